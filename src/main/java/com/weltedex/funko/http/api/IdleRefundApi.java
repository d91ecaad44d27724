/*
 * Builds a refund submission for an order. Chained setters store the form values, and getApi
 * builds the path with the order number as a query value.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 闲置-退款-买家-提交信息
 */
public class IdleRefundApi implements IRequestApi {

    /** 订单号 */
    private String order_no;

    /** 类型 */
    private String type;
    /** 备注 */
    private String remark;
    /** 内容 */
    private String content;
    /** 图片json */
    private String add_images_json;

    /**
     * The amount is held as a String, so no number format is checked here.
     */
    private String money;

    @Override
    public String getApi() {
        // order_no is read when the path is built, so setOrder_no must be called first. If it was
        // never set, concatenation writes the text null, giving ?order_no=null, and the value is
        // appended as is, without encoding.
        return "/mc-xz-buy-order/order-refund-post" + "?order_no=" + this.order_no;
    }

    public IdleRefundApi setAdd_images_json(String add_images_json) {
        this.add_images_json = add_images_json;
        return this;
    }

    public IdleRefundApi setContent(String content) {
        this.content = content;
        return this;
    }



    public IdleRefundApi setMoney(String money) {
        this.money = money;
        return this;
    }

    public IdleRefundApi setOrder_no(String order_no) {
        this.order_no = order_no;
        return this;
    }

    public IdleRefundApi setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public IdleRefundApi setType(String type) {
        this.type = type;
        return this;
    }
}
