/*
 * Request that cancels the order whose id is passed to the constructor.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 取消订单
 */
public class CancelOrderApi extends ShopApi implements IRequestApi {
    private String id;

    public CancelOrderApi(String id) {
        this.id = id;
    }

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/orders/cancel";
    }
}
