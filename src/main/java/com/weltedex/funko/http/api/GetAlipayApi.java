/*
 * Request for the Alipay payment settings of one order, keyed by order_id through a chainable
 * setter. The id is null until it is set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    GetAlipayApi  获取支付宝参数
 */
public class GetAlipayApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/mc-payment/get-order-alipay-payment-app-config";
    }

    private String order_id;

    public GetAlipayApi setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }
}
