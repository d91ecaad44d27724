/*
 * Builds a seller's refund rejection. Chained setters store the form values, and getApi puts the
 * refund id into the path as a query value.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

// 闲置-退货-卖家拒绝退货
public class IdleRejectRefundApi implements IRequestApi {

    @Override
    public String getApi() {
        // refund_id must be set before the path is built, because an unset id is written as the
        // text null and the value is appended without encoding.
        return "/mc-xz-sell-order/order-refund-reject-post" + "?refund_id=" + refund_id;
    }


    private String refund_id;
    private String content;
    private String add_images_json;
    private String remark;

    public IdleRejectRefundApi setAdd_images_json(String add_images_json) {
        this.add_images_json = add_images_json;
        return this;
    }

    public IdleRejectRefundApi setContent(String content) {
        this.content = content;
        return this;
    }

    public IdleRejectRefundApi setRefund_id(String refund_id) {
        this.refund_id = refund_id;
        return this;
    }

    public IdleRejectRefundApi setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}
