/*
 * Request that asks for the WeChat trade state of an item order. The order is identified by
 * out_trade_no, which stays null until its setter runs.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleCheckOrderStatusApi  检查是否支付成功
 */
public class IdleCheckOrderStatusApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/xz-order/get-order-wechat-app-trade-state";
    }

    private String out_trade_no;

    public IdleCheckOrderStatusApi setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
        return this;
    }
}
