/*
 * Posts return-shipment details (logistics_code, logistics_no) for one refund to the default
 * server. Unlike the other fields, refundId is not only a parameter: it is built into the query
 * string of the path itself.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class RefundInputLogisticsApi implements IRequestApi {
    private String logistics_code;
    private String logistics_no;
    private String refundId;

    @Override
    public String getApi() {
        // Plain string concatenation: if setRefundId was not called first, the path ends in
        // "refund_id=null"; the value is not URL-encoded.
        return "/mc-xz-buy-order/order-refund-delivery-post?refund_id="+refundId;
    }

    public RefundInputLogisticsApi setLogistics_code(String logistics_code) {
        this.logistics_code = logistics_code;
        return this;
    }

    public RefundInputLogisticsApi setLogistics_no(String logistics_no) {
        this.logistics_no = logistics_no;
        return this;
    }

    public RefundInputLogisticsApi setRefundId(String refundId) {
        this.refundId = refundId;
        return this;
    }
}
