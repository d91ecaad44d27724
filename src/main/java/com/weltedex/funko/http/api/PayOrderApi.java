/*
 * Points at the payment path and holds one order id, which is set through a chained setter that
 * returns this.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class PayOrderApi extends ShopApi implements IRequestApi {

    private String id;

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/payment";
    }

    public PayOrderApi setId(String id) {
        this.id = id;
        return this;
    }
}
