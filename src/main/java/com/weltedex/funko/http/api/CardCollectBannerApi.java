/*
 * Fetches the card collection page banners. Each has an image address and an Android link string.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 集卡页 Banner
 */
public class CardCollectBannerApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/collection-card/index";
    }

    public static final class Bean {
        private List<BannerModel> bannerList;

        public List<BannerModel> getBannerList() {
            return bannerList;
        }
    }

    public static final class BannerModel {
        private String adImgUrl;
        /**
         * A separate link field for Android, read only through its getter.
         */
        private String android_url;

        public String getAdImgUrl() {
            return adImgUrl;
        }

        public String getAndroid_url() {
            return android_url;
        }
    }
}
