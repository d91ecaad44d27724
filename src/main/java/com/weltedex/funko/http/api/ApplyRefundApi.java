/*
 * Refund request for an order. It carries the order id, amount, subject, reason and products, all
 * as strings set through chained setters.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 申请售后退款
 */
public class ApplyRefundApi implements IRequestApi {
    private String orderid;
    /**
     * Kept as a string, so no number formatting or rounding happens on the client.
     */
    private String amount;
    private String subject;
    private String reason;
    private String products;

    @Override
    public String getApi() {
        return "/mc-order/order-refund-post";
    }

    public ApplyRefundApi setOrderid(String orderid) {
        this.orderid = orderid;
        return this;
    }

    public ApplyRefundApi setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public ApplyRefundApi setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ApplyRefundApi setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public ApplyRefundApi setProducts(String products) {
        this.products = products;
        return this;
    }
}
