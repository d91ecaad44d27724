/*
 * Request that deletes a seller order. order_no goes into the query string, and is_confirm is an
 * int that stays 0 unless set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleDeleteSellOrderApi  删除卖家订单
 */
public class IdleDeleteSellOrderApi implements IRequestApi {

    @Override
    public String getApi() {
        // order_no is read at call time, so setOrder_no must run before the request is built.
        return "/mc-xz-sell-order/order-delete?order_no=" + order_no;
    }

    private int is_confirm;

    private String order_no;

    public IdleDeleteSellOrderApi setIs_confirm(int is_confirm) {
        this.is_confirm = is_confirm;
        return this;
    }

    public IdleDeleteSellOrderApi setOrder_no(String order_no) {
        this.order_no = order_no;
        return this;
    }
}
