/*
 * Models a request to the cart coupon path, carrying a buy-now value, a coupon code and two points
 * flags that are set through chained setters; the path comes from getApi, and anything else comes
 * from ShopApi.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class UseCouponApi extends ShopApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/cart/coupon";
    }

    private String buynow;
    private String coupon_code;
    /**
     * Both flags stay false, and both strings stay null, until their setters run.
     */
    private boolean use_points_discount;
    private boolean without_points;

    public UseCouponApi setBuynow(String buynow) {
        this.buynow = buynow;
        return this;
    }

    public UseCouponApi setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
        return this;
    }

    public UseCouponApi setUse_points_discount(boolean use_points_discount) {
        this.use_points_discount = use_points_discount;
        return this;
    }

    public UseCouponApi setWithout_points(boolean without_points) {
        this.without_points = without_points;
        return this;
    }
}
