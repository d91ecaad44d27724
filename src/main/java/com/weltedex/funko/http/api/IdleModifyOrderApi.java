/*
 * Request with which a seller changes an order's price and freight. order_no goes into the query
 * string, and the new values are held as doubles.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleModifyOrderApi  订单改价
 */
public class IdleModifyOrderApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/mc-xz-sell-order/order-change-price-post?order_no=" + order_no;
    }

    /**
     * Both amounts default to 0.0 when their setter is never called.
     */
    private double new_freight;

    private double new_price;

    private String order_no;

    public IdleModifyOrderApi setNew_freight(double new_freight) {
        this.new_freight = new_freight;
        return this;
    }

    public IdleModifyOrderApi setNew_price(double new_price) {
        this.new_price = new_price;
        return this;
    }

    public IdleModifyOrderApi setOrder_no(String order_no) {
        this.order_no = order_no;
        return this;
    }
}
