/*
 * Request to claim a coupon by its code. The code is given through a chainable setter and is null
 * until set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    GetCouponApi  获取优惠券
 */
public class GetCouponApi extends ShopApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/customers/coupon";
    }

    private String code;

    public GetCouponApi setCode(String code) {
        this.code = code;
        return this;
    }
}
