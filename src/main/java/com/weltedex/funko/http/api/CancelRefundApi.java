/*
 * Request that withdraws a refund application for the order set through setOrderid.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 取消退款申请
 */
public class CancelRefundApi implements IRequestApi {
    private String orderid;

    @Override
    public String getApi() {
        return "/mc-order/order-refund-cancel-post";
    }

    public CancelRefundApi setOrderid(String orderid) {
        this.orderid = orderid;
        return this;
    }
}
