/*
 * Request for the Alipay payment settings of item orders, keyed by order_nos. This is one string,
 * not a list, and is set through a chainable setter.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    GetIdleAlipayApi  获取支付宝参数
 */
public class GetIdleAlipayApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/xz-order/get-order-alipay-payment-app-config";
    }

    private String order_nos;

    public GetIdleAlipayApi setOrder_nos(String order_nos) {
        this.order_nos = order_nos;
        return this;
    }
}
