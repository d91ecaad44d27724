/*
 * A parameterless request for the store coupon list. It extends ShopApi like the other shop
 * requests, returns a fixed path and declares no reply type here.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 查询优惠券列表（优惠券中心）
 */
public class CouponCenterApi extends ShopApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/store/coupons";
    }
}
