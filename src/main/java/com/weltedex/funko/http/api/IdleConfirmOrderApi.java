/*
 * Request with which a buyer confirms receipt of an order. order_no goes into the query string,
 * and is_confirm is a string.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleConfirmOrderApi  确认订单
 */
public class IdleConfirmOrderApi implements IRequestApi {

    @Override
    public String getApi() {
        // order_no is read when getApi runs, so set it first. If it is unset, the path ends in
        // order_no=null.
        return "/mc-xz-buy-order/order-recipient-post?order_no=" + order_no;
    }

    private String is_confirm;

    private String order_no;

    public IdleConfirmOrderApi setIs_confirm(String is_confirm) {
        this.is_confirm = is_confirm;
        return this;
    }

    public IdleConfirmOrderApi setOrder_no(String order_no) {
        this.order_no = order_no;
        return this;
    }
}
