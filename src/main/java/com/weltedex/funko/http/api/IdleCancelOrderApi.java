/*
 * Request that cancels a buyer order. The order number goes into the query string, and is_confirm
 * is held as a string.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleCancelOrderApi  取消订单
 */
public class IdleCancelOrderApi implements IRequestApi {

    @Override
    public String getApi() {
        // The path is built at call time, so for order_no 42 it ends in ?order_no=42. Call
        // setOrder_no first.
        return "/mc-xz-buy-order/cancel-order-post?order_no=" + order_no;
    }

    private String is_confirm;

    private String order_no;

    public IdleCancelOrderApi setIs_confirm(String is_confirm) {
        this.is_confirm = is_confirm;
        return this;
    }

    public IdleCancelOrderApi setOrder_no(String order_no) {
        this.order_no = order_no;
        return this;
    }
}
