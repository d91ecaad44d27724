/*
 * Request with which a buyer cancels a refund. refund_id goes into the query string, and
 * is_confirm is an int that defaults to 0.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleCancelRefundApi  买家取消退款
 */
public class IdleCancelRefundApi implements IRequestApi {

    @Override
    public String getApi() {
        // Set refund_id before this runs, or the query ends in refund_id=null.
        return "/mc-xz-buy-order/order-refund-cancel-post?refund_id=" + refund_id;
    }

    private int is_confirm;

    private String refund_id;

    public IdleCancelRefundApi setIs_confirm(int is_confirm) {
        this.is_confirm = is_confirm;
        return this;
    }

    public IdleCancelRefundApi setRefund_id(String refund_id) {
        this.refund_id = refund_id;
        return this;
    }
}
