/*
 * Request to open an intervention on a refund, sending content, a remark and images as a JSON
 * string. The type field picks the buyer or seller endpoint.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleInterventionApi  买家卖家售后介入
 */
public class IdleInterventionApi implements IRequestApi {

    @Override
    public String getApi() {
        // A type of 0 picks the buy-order path, and any other value picks the sell-order path.
        // type defaults to 0, so an unset type with refund_id 42 gives
        // /mc-xz-buy-order/order-refund-interfere-post?refund_id=42.
        return (type == 0 ? "/mc-xz-buy-order/order-refund-interfere-post?refund_id=" : "/mc-xz-sell-order/order-refund-interfere-post?refund_id=") + refund_id;
    }

    private String add_images_json;

    private String content;

    private String refund_id;

    private String remark;

    private int type;

    public IdleInterventionApi setAdd_images_json(String add_images_json) {
        this.add_images_json = add_images_json;
        return this;
    }

    public IdleInterventionApi setContent(String content) {
        this.content = content;
        return this;
    }

    public IdleInterventionApi setRefund_id(String refund_id) {
        this.refund_id = refund_id;
        return this;
    }

    public IdleInterventionApi setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public IdleInterventionApi setType(int type) {
        this.type = type;
        return this;
    }
}
