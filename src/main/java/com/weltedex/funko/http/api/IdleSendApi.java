/*
 * Request that posts delivery details for one sale order: delivery type, logistics code and
 * logistics number. The order number travels in the URL query that getApi builds, so setOrder_no
 * has to run before the path is read.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class IdleSendApi implements IRequestApi {
    private String order_no;
    private String delivery_type;
    private String logistics_code;
    private String logistics_no;

    @Override
    public String getApi() {
        // The value is concatenated as given; with order_no unset, the query reads order_no=null.
        return "/mc-xz-sell-order/order-delivery-post?order_no=" + order_no;
    }

    public IdleSendApi setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
        return this;
    }

    public IdleSendApi setLogistics_code(String logistics_code) {
        this.logistics_code = logistics_code;
        return this;
    }

    public IdleSendApi setLogistics_no(String logistics_no) {
        this.logistics_no = logistics_no;
        return this;
    }

    public IdleSendApi setOrder_no(String order_no) {
        this.order_no = order_no;
        return this;
    }
}
