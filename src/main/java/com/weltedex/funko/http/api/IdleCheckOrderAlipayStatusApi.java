/*
 * Request that asks for the Alipay trade state of an item order. The order is identified by
 * out_trade_no, which is set through a chainable setter and is null until set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleCheckOrderAlipayStatusApi  闲置 查询支付宝 订单支付结果
 */
public class IdleCheckOrderAlipayStatusApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/xz-order/get-order-alipay-app-trade-state";
    }

    private String out_trade_no;

    public IdleCheckOrderAlipayStatusApi setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
        return this;
    }
}
