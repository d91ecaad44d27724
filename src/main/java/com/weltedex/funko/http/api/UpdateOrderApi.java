/*
 * Updates one order's status and payment method on the store host. The order id comes from the
 * constructor and goes into the path, not a parameter field.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 更新订单状态
 */
public class UpdateOrderApi extends ShopApi implements IRequestApi {
    /**
     * Required by the constructor, so every instance targets exactly one order.
     */
    private String id;
    private String payment_method;
    private String payment_method_title;
    private String status;

    public UpdateOrderApi(String id) {
        this.id = id;
    }

    @Override
    public String getApi() {
        // Concatenated directly: a null id yields a path ending in "/null", and the id is not
        // URL-encoded.
        return "/wp-json/wc/v3/orders/" + id;
    }

    /**
     * These setters return this so status and payment fields can be chained after construction.
     */
    public UpdateOrderApi setPayment_method(String payment_method) {
        this.payment_method = payment_method;
        return this;
    }

    public UpdateOrderApi setPayment_method_title(String payment_method_title) {
        this.payment_method_title = payment_method_title;
        return this;
    }

    public UpdateOrderApi setStatus(String status) {
        this.status = status;
        return this;
    }
}
