/*
 * Request that attaches a logistics string to an order's refund, sending it together with the
 * order id. Bean models one returned record with an id, creation time in two forms, note text and
 * author, all kept as strings.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 提交物流单号
 */
public class InputRefundLogisticsApi implements IRequestApi {
    private String orderid;
    private String logistics;

    @Override
    public String getApi() {
        return "/mc-order/order-refund-logistics-post";
    }

    public InputRefundLogisticsApi setLogistics(String logistics) {
        this.logistics = logistics;
        return this;
    }

    public InputRefundLogisticsApi setOrderid(String orderid) {
        this.orderid = orderid;
        return this;
    }

    /**
     * Static nested, so it can be built without a request instance. Every value is a string,
     * including both timestamps, and callers must parse them themselves.
     */
    public final static class Bean{
        private String id;
        /**
         * date_created and date_created_gmt are two separate string forms of the creation time;
         * nothing here converts one into the other.
         */
        private String date_created;
        private String date_created_gmt;
        private String note;
        private String author;

        public String getAuthor() {
            return author;
        }

        public String getDate_created() {
            return date_created;
        }

        public String getDate_created_gmt() {
            return date_created_gmt;
        }

        public String getId() {
            return id;
        }

        public String getNote() {
            return note;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setDate_created(String date_created) {
            this.date_created = date_created;
        }

        public void setDate_created_gmt(String date_created_gmt) {
            this.date_created_gmt = date_created_gmt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
