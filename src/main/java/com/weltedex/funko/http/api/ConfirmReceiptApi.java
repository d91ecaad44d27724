/*
 * Confirms receipt of one order. The id is fixed when the object is built, getApi returns a
 * constant path, and no reply type is declared here.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 确认收货
 */
public class ConfirmReceiptApi extends ShopApi implements IRequestApi {

    private String id;

    public ConfirmReceiptApi(String id) {
        this.id = id;
    }

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/orders/confirm";
    }
}
