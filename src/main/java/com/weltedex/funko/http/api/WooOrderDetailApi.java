/*
 * Models an order-detail request whose one field, order_id, is set through a chained setter and
 * stays null until then.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class WooOrderDetailApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/mc-order/get-order-detail";
    }

    private String order_id;
    public WooOrderDetailApi setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }
}
