/*
 * Request for the WeChat Pay settings of item orders, keyed by order_nos. It is held as a single
 * string and set through a chainable setter.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    GetIdleWechatPayApi  获取微信支付参数
 */
public class GetIdleWechatPayApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/xz-order/get-order-wechat-app-payment-config";
    }

    private String order_nos;

    public GetIdleWechatPayApi setOrder_nos(String order_nos) {
        this.order_nos = order_nos;
        return this;
    }
}
