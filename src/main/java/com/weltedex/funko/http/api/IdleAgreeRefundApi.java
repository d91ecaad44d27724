/*
 * Request for the seller's refund agree step. The refund id goes into the query string, and
 * is_confirm and recipient are set through chained setters.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleAgreeRefundApi  卖家同意退款
 */
public class IdleAgreeRefundApi implements IRequestApi {

    @Override
    public String getApi() {
        // getApi reads refund_id when it is called, so setRefund_id must run first. Otherwise the
        // path ends in refund_id=null.
        return "/mc-xz-sell-order/order-refund-agree-post?refund_id=" + refund_id;
    }

    private int is_confirm;

    private String recipient;

    private String refund_id;

    public IdleAgreeRefundApi setIs_confirm(int is_confirm) {
        this.is_confirm = is_confirm;
        return this;
    }

    public IdleAgreeRefundApi setRecipient(String recipient) {
        this.recipient = recipient;
        return this;
    }

    public IdleAgreeRefundApi setRefund_id(String refund_id) {
        this.refund_id = refund_id;
        return this;
    }
}
