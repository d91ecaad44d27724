/*
 * Requests the order list at a fixed path. page and status are held in fields whose setters return
 * this, so the calls can be chained.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class OrderListApi extends ShopApi implements IRequestApi {

    private int page;
    private String status;

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/orders";
    }

    public OrderListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public OrderListApi setStatus(String status) {
        this.status = status;
        return this;
    }
}
