/*
 * Builds the seller-side order detail request and describes its reply. The order number comes
 * through a chained setter rather than a constructor, and getApi returns a fixed path without it.
 * The reply Bean matches IdleOrderDetailApi.Bean field for field and reuses that class's nested
 * holders, so the two detail replies share one model and change together.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

// 闲置-卖家-订单详情
public class IdleSaleOrderDetailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/mc-xz-sell-order/detail";
    }

    /**
     * Null until setOrder_no is called, and nothing here requires it to be set before the request
     * is built.
     */
    private String order_no;

    public IdleSaleOrderDetailApi setOrder_no(String order_no) {
        this.order_no = order_no;
        return this;
    }

    // 详情
    public class Bean {
        // 订单详情信息
        private IdleOrderDetailApi.IdleOrderDetailModel orderDetail;
        /**
         * Each of the three parts is null until set, so callers check them before use.
         */
        private List<IdleOrderDetailApi.IdleOrderLogModel> orderLog;
        // 订单退货信息
        private IdleOrderDetailApi.IdleOrderRefundModel orderRefundDetail;


        public IdleOrderDetailApi.IdleOrderDetailModel getOrderDetail() {
            return orderDetail;
        }

        public List<IdleOrderDetailApi.IdleOrderLogModel> getOrderLog() {
            return orderLog;
        }

        public IdleOrderDetailApi.IdleOrderRefundModel getOrderRefundDetail() {
            return orderRefundDetail;
        }

        public void setOrderDetail(IdleOrderDetailApi.IdleOrderDetailModel orderDetail) {
            this.orderDetail = orderDetail;
        }

        public void setOrderLog(List<IdleOrderDetailApi.IdleOrderLogModel> orderLog) {
            this.orderLog = orderLog;
        }

        public void setOrderRefundDetail(IdleOrderDetailApi.IdleOrderRefundModel orderRefundDetail) {
            this.orderRefundDetail = orderRefundDetail;
        }
    }
}
