/*
 * Request for the WeChat Pay settings of one order, keyed by order_id through a chainable setter.
 * The id is null until it is set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    GetWechatPayApi  获取微信支付参数
 */
public class GetWechatPayApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/mc-payment/get-order-wechat-app-payment-config";
    }

    private String order_id;

    public GetWechatPayApi setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }
}
