/*
 * Loads the product index from the default server. Its reply holds a banner list whose element
 * type is borrowed from CardCollectBannerApi.BannerModel.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class ShopBannerApi implements IRequestApi {
    /**
     * bannerList is null, not empty, when the reply omits it.
     */
    public static final class Bean {
        private List<CardCollectBannerApi.BannerModel> bannerList;

        public List<CardCollectBannerApi.BannerModel> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<CardCollectBannerApi.BannerModel> bannerList) {
            this.bannerList = bannerList;
        }
    }

    @Override
    public String getApi() {
        return "/product/index";
    }
}
