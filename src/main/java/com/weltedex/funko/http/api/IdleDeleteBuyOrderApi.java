/*
 * Request that deletes a buyer order. order_no goes into the query string, and is_confirm is an
 * int that stays 0 unless set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleDeleteBuyOrderApi  删除买家订单
 */
public class IdleDeleteBuyOrderApi implements IRequestApi {

    @Override
    public String getApi() {
        // For order_no 42, this yields /mc-xz-buy-order/order-delete?order_no=42.
        return "/mc-xz-buy-order/order-delete?order_no=" + order_no;
    }

    private int is_confirm;

    private String order_no;

    public IdleDeleteBuyOrderApi setIs_confirm(int is_confirm) {
        this.is_confirm = is_confirm;
        return this;
    }

    public IdleDeleteBuyOrderApi setOrder_no(String order_no) {
        this.order_no = order_no;
        return this;
    }
}
