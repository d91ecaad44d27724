/*
 * Request for the seller's refund recipient step. refund_id goes into the query string, and
 * is_confirm is an int that defaults to 0 when never set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleConfirmRefundExpressApi  卖家确认收到退货
 */
public class IdleConfirmRefundExpressApi implements IRequestApi {

    @Override
    public String getApi() {
        // The refund id is read here at call time, so setRefund_id must come first. Otherwise the
        // path ends in refund_id=null.
        return "/mc-xz-sell-order/order-refund-recipient-post?refund_id=" + refund_id;
    }

    private int is_confirm;

    private String refund_id;

    public IdleConfirmRefundExpressApi setIs_confirm(int is_confirm) {
        this.is_confirm = is_confirm;
        return this;
    }

    public IdleConfirmRefundExpressApi setRefund_id(String refund_id) {
        this.refund_id = refund_id;
        return this;
    }
}
