/*
 * Describes the request for one buy order's detail and the shape of its reply. The constructor
 * fixes the order number, and getApi returns a fixed path. The nested classes are plain holders
 * filled from the reply: Bean is the root and holds the order, its log entries and a refund
 * record. The seller-side detail request and the order list reuse the order and refund holders, so
 * changing a field here also changes how those replies are read. Only
 * IdleOrderRefundModel.getRefundProcess does any work beyond storing and returning values.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.UserInfoModel;

import java.util.List;
import java.util.Map;

/**
 * 闲置-买单-详情
 */
public class IdleOrderDetailApi implements IRequestApi {

    /** 订单号 */
    private String order_no;

    /**
     * The order number is the only request value this class holds, and there is no setter for it,
     * so each order needs a new instance. The field has no getter and is left for the request
     * library to read from the object.
     */
    public IdleOrderDetailApi(String order_no) {
        this.order_no = order_no;
    }

    /**
     * Returns a constant path. Unlike the refund and reject requests, nothing is appended here, so
     * the order number is not part of this string.
     */
    @Override
    public String getApi() {
        return "/mc-xz-buy-order/detail";
    }


    /** 详情 */
    public class Bean {
        // 订单详情信息
        private IdleOrderDetailModel orderDetail;
        /**
         * Nothing here gives orderDetail, orderLog or orderRefundDetail a starting value, so each
         * is null until set and callers check each one before use.
         */
        private List<IdleOrderLogModel> orderLog;
        // 订单退货信息
        private IdleOrderRefundModel orderRefundDetail;


        /**
         * These getters and setters only store and return references, so a list passed to
         * setOrderLog is kept as given, not copied.
         */
        public IdleOrderDetailModel getOrderDetail() {
            return orderDetail;
        }

        public List<IdleOrderLogModel> getOrderLog() {
            return orderLog;
        }

        public IdleOrderRefundModel getOrderRefundDetail() {
            return orderRefundDetail;
        }

        public void setOrderDetail(IdleOrderDetailModel orderDetail) {
            this.orderDetail = orderDetail;
        }

        public void setOrderLog(List<IdleOrderLogModel> orderLog) {
            this.orderLog = orderLog;
        }

        public void setOrderRefundDetail(IdleOrderRefundModel orderRefundDetail) {
            this.orderRefundDetail = orderRefundDetail;
        }
    }

    /** 订单详情 */
    public class IdleOrderDetailModel {

        /**
         * Read through isSeller, and false when never set. Every unset primitive in these holders
         * behaves the same way, so 0, 0.0 and false can mean either a real value or a missing one.
         */
        private boolean seller;
        /** 状态标签 */
        private int status;
        // 状态文案
        private Map orderStatusDetail;
        /**
         * The order id is kept as a String, separate from order_no below, and nothing here ties
         * the two together.
         */
        private String id;
        /** 流程节点 */
        private int process;
        /**
         * Step details for this order, described in OrderProcessModel. The int process above is a
         * separate value, and nothing here keeps the two in step.
         */
        private OrderProcessModel processDetail;
        /** 订单总价 */
        private double total;
        /** 商品数量 */
        private int qty;
        /** 状态 */
        private String state;
        /** 运费 */
        private double freight;
        /** 买家id */
        private String buy_mid;
        /** 订单号 */
        private String order_no;
        /** 支付价格 */
        private double payment_price;
        /** 支付时间 */
        private double payment_time;
        /** 简单地址 */
        private String first_name;
        /** 订单完成倒计时 */
        private double over_time;
        /** 订单创建时间 */
        private double itime;
        /** 卖家id */
        private String sell_mid;
        /** 详细地址 */
        private String address_1;
        /**
         * Delivery fields are plain strings, and nothing here checks their format or that they are
         * present.
         */
        private String city;
        private String country;
        private String phone;
        /**
         * Null when never set.
         */
        private String logistics_no;
        /** 买家信息 */
        private UserInfoModel buyerDetail;
        /** 卖家信息 */
        private UserInfoModel sellerDetail;

        /** 商品列表 */
        private List<OrderProductModel> orderItems;

        public String getAddress_1() {
            return address_1;
        }

        public String getBuy_mid() {
            return buy_mid;
        }

        /**
         * Buyer and seller are separate UserInfoModel objects, and either may be null when never
         * set.
         */
        public UserInfoModel getBuyerDetail() {
            return buyerDetail;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getFirst_name() {
            return first_name;
        }

        /**
         * Order-level freight, held apart from the per-item freight in OrderProductModel. Nothing
         * here adds the two, or adds either into total.
         */
        public double getFreight() {
            return freight;
        }

        public String getId() {
            return id;
        }

        /**
         * The time fields in this holder (itime, payment_time and over_time) are doubles, while
         * the refund holders keep itime as a long. A caller turning either into a date must use
         * the matching type.
         */
        public double getItime() {
            return itime;
        }

        public String getLogistics_no() {
            return logistics_no;
        }

        /**
         * Returns the stored list itself, so any change a caller makes to it is seen by every
         * later reader of this holder.
         */
        public List<OrderProductModel> getOrderItems() {
            return orderItems;
        }

        /**
         * Returns the raw, untyped Map as stored. Key names and value types come from whatever
         * filled it, so callers must cast, the way getRefundProcess reads the name key of the
         * refund map.
         */
        public Map getOrderStatusDetail() {
            return orderStatusDetail;
        }

        public String getOrder_no() {
            return order_no;
        }

        public double getOver_time() {
            return over_time;
        }

        /**
         * payment_price and total are stored separately, and nothing here derives either one from
         * the other, from qty or from freight.
         */
        public double getPayment_price() {
            return payment_price;
        }

        public double getPayment_time() {
            return payment_time;
        }

        public String getPhone() {
            return phone;
        }

        public int getProcess() {
            return process;
        }

        public OrderProcessModel getProcessDetail() {
            return processDetail;
        }

        public int getQty() {
            return qty;
        }

        public String getSell_mid() {
            return sell_mid;
        }

        public UserInfoModel getSellerDetail() {
            return sellerDetail;
        }

        public String getState() {
            return state;
        }

        /**
         * status is an int and state is a String. They are separate fields, and nothing here keeps
         * them consistent.
         */
        public int getStatus() {
            return status;
        }

        public double getTotal() {
            return total;
        }

        public boolean isSeller() {
            return seller;
        }

        public void setAddress_1(String address_1) {
            this.address_1 = address_1;
        }

        public void setBuy_mid(String buy_mid) {
            this.buy_mid = buy_mid;
        }

        public void setBuyerDetail(UserInfoModel buyerDetail) {
            this.buyerDetail = buyerDetail;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItime(double itime) {
            this.itime = itime;
        }

        public void setLogistics_no(String logistics_no) {
            this.logistics_no = logistics_no;
        }

        public void setOrderItems(List<OrderProductModel> orderItems) {
            this.orderItems = orderItems;
        }

        /**
         * Stores the given raw Map without copying it, so later changes to that map show through
         * the getter.
         */
        public void setOrderStatusDetail(Map orderStatusDetail) {
            this.orderStatusDetail = orderStatusDetail;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public void setOver_time(double over_time) {
            this.over_time = over_time;
        }

        public void setPayment_price(double payment_price) {
            this.payment_price = payment_price;
        }

        public void setPayment_time(double payment_time) {
            this.payment_time = payment_time;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProcess(int process) {
            this.process = process;
        }

        public void setProcessDetail(OrderProcessModel processDetail) {
            this.processDetail = processDetail;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public void setSell_mid(String sell_mid) {
            this.sell_mid = sell_mid;
        }

        public void setSeller(boolean seller) {
            this.seller = seller;
        }

        public void setSellerDetail(UserInfoModel sellerDetail) {
            this.sellerDetail = sellerDetail;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTotal(double total) {
            this.total = total;
        }
    }


    /** 订单日志 */
    public class IdleOrderLogModel {

        /**
         * Every field of this log entry except itime is a String, including process, whereas the
         * order holder keeps process as an int, so convert one side before comparing them.
         */
        private String id;
        /**
         * The entry time is a double, like the order holder's times.
         */
        private double itime;
        private String mid;
        private String order_id;
        private String process;
        private String remark;

        public String getId() {
            return id;
        }

        public double getItime() {
            return itime;
        }

        public String getMid() {
            return mid;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getProcess() {
            return process;
        }

        public String getRemark() {
            return remark;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItime(double itime) {
            this.itime = itime;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setProcess(String process) {
            this.process = process;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }


    /** 订单商品信息 */
    public class OrderProductModel {

        /**
         * One item line of an order. product_unit and unit are two prices kept side by side, and
         * nothing here multiplies either by qty.
         */
        private String id;
        /** 境内原价 */
        private double product_unit;
        /** 商品id */
        private String product_id;
        /**
         * product_img and productImgUrl are stored independently, and nothing here builds one from
         * the other.
         */
        private String product_img;
        private String order_id;
        private String productImgUrl;
        /** 商品名称 */
        private String product_title;
        /**
         * Per-item freight, distinct from the order's freight. No sum of the two is kept here.
         */
        private double freight;
        private int qty;
        /** 价格 */
        private double unit;

        public double getFreight() {
            return freight;
        }

        public String getId() {
            return id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getProductImgUrl() {
            return productImgUrl;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_img() {
            return product_img;
        }

        public String getProduct_title() {
            return product_title;
        }

        public double getProduct_unit() {
            return product_unit;
        }

        public int getQty() {
            return qty;
        }

        public double getUnit() {
            return unit;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setProductImgUrl(String productImgUrl) {
            this.productImgUrl = productImgUrl;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_img(String product_img) {
            this.product_img = product_img;
        }

        public void setProduct_title(String product_title) {
            this.product_title = product_title;
        }

        public void setProduct_unit(double product_unit) {
            this.product_unit = product_unit;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public void setUnit(double unit) {
            this.unit = unit;
        }
    }


    /** 支付流程状态 */
    public class OrderProcessModel {
        /**
         * The buyer, seller and system step names are free strings, and nothing here restricts
         * them to a fixed set.
         */
        private String buy_next_steps;
        /**
         * Read through isBuy_cancel, and false when never set.
         */
        private boolean buy_cancel;
        private String sell_next_steps;
        private String steps;
        /**
         * A double, like the order holder's over_time.
         */
        private double next_over_time;
        private String system_next_steps;
        private String now_steps;
        private String description;
        public String getBuy_next_steps() {
            return buy_next_steps;
        }

        public String getDescription() {
            return description;
        }

        public double getNext_over_time() {
            return next_over_time;
        }

        public String getNow_steps() {
            return now_steps;
        }

        public String getSell_next_steps() {
            return sell_next_steps;
        }

        public String getSteps() {
            return steps;
        }

        public String getSystem_next_steps() {
            return system_next_steps;
        }

        public boolean isBuy_cancel() {
            return buy_cancel;
        }

        public void setBuy_cancel(boolean buy_cancel) {
            this.buy_cancel = buy_cancel;
        }

        public void setBuy_next_steps(String buy_next_steps) {
            this.buy_next_steps = buy_next_steps;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setNext_over_time(double next_over_time) {
            this.next_over_time = next_over_time;
        }

        public void setNow_steps(String now_steps) {
            this.now_steps = now_steps;
        }

        public void setSell_next_steps(String sell_next_steps) {
            this.sell_next_steps = sell_next_steps;
        }

        public void setSteps(String steps) {
            this.steps = steps;
        }

        public void setSystem_next_steps(String system_next_steps) {
            this.system_next_steps = system_next_steps;
        }
    }


    /** 订单退货信息 */
    public class IdleOrderRefundModel {
        
        /** 退货日志 */
        private List<IdleOrderRejectRefundModel> orderRefundLog;

        /**
         * In this refund record, id and order_id are Strings while type and process are ints. No
         * mapping for those ints is kept here.
         */
        private String id;
        private String order_id;
        private int type;
        /** 状态 */
        private int process;
        private String remark;
        /** 收件人姓 */
        private String first_name;
        /** 收件人名 */
        private String last_name;
        /** 地址 */
        private String address_1;
        private String address_2;
        /** 城市 */
        private String city;
        /** 国家 */
        private String country;
        private String state;
        private String content;
        /**
         * The refund amount is a double here, while IdleRefundApi sends money as a String, so
         * converting between the two is left to callers.
         */
        private double money;
        /** 时间 */
        private long itime;
        private String logistics_no;
        private String phone;
        /** 图片url */
        private List<String> refundImgsUrl;
        // 订单状态
        private Map orderRefundProcessDetail;

        /**
         * Reads the name entry of orderRefundProcessDetail. If the map holds the key name with the
         * value X, this returns X; for a null map, or one without a name key, it returns the empty
         * string.
         */
        public String getRefundProcess() {
            // The null check stops an absent map from throwing before containsKey is reached.
            if (getOrderRefundProcessDetail() != null && getOrderRefundProcessDetail() instanceof Map) {
                if (getOrderRefundProcessDetail().containsKey("name")) {
                    // The stored value must be a String or the cast throws ClassCastException. A
                    // name key mapped to null returns null, not the empty string.
                    return (String) getOrderRefundProcessDetail().get("name");
                }
            }
            // The same fallback covers both the missing-map case and the missing-key case, so
            // those two cases never return null.
            return "";
        }


        public String getAddress_1() {
            return address_1;
        }

        public String getAddress_2() {
            return address_2;
        }

        public String getCity() {
            return city;
        }

        public String getContent() {
            return content;
        }

        public String getCountry() {
            return country;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getId() {
            return id;
        }

        public long getItime() {
            return itime;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getLogistics_no() {
            return logistics_no;
        }

        public double getMoney() {
            return money;
        }

        /**
         * Returns the stored list itself, or null when never set.
         */
        public List<IdleOrderRejectRefundModel> getOrderRefundLog() {
            return orderRefundLog;
        }

        /**
         * getRefundProcess is the only method here that interprets this raw map.
         */
        public Map getOrderRefundProcessDetail() {
            return orderRefundProcessDetail;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getPhone() {
            return phone;
        }

        public int getProcess() {
            return process;
        }

        public List<String> getRefundImgsUrl() {
            return refundImgsUrl;
        }

        public String getRemark() {
            return remark;
        }

        public String getState() {
            return state;
        }

        public int getType() {
            return type;
        }

        public void setAddress_1(String address_1) {
            this.address_1 = address_1;
        }

        public void setAddress_2(String address_2) {
            this.address_2 = address_2;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItime(long itime) {
            this.itime = itime;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public void setLogistics_no(String logistics_no) {
            this.logistics_no = logistics_no;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setOrderRefundLog(List<IdleOrderRejectRefundModel> orderRefundLog) {
            this.orderRefundLog = orderRefundLog;
        }

        public void setOrderRefundProcessDetail(Map orderRefundProcessDetail) {
            this.orderRefundProcessDetail = orderRefundProcessDetail;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProcess(int process) {
            this.process = process;
        }

        /**
         * Stores the list as given, without copying it.
         */
        public void setRefundImgsUrl(List<String> refundImgsUrl) {
            this.refundImgsUrl = refundImgsUrl;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


    /** 退货日志 */
    public class IdleOrderRejectRefundModel {
        
        /**
         * One refund log entry. Its process int and its refundImgsUrl list are separate from those
         * on the refund record itself.
         */
        private String id;
        private String refund_id;
        private String remark;
        /** 时间 */
        private long itime;
        /** 状态 */
        private int process;
        /** 图片url */
        private List<String> refundImgsUrl;

        public String getId() {
            return id;
        }

        public long getItime() {
            return itime;
        }

        public int getProcess() {
            return process;
        }

        /**
         * Returns the stored list itself, or null when never set.
         */
        public List<String> getRefundImgsUrl() {
            return refundImgsUrl;
        }

        public String getRefund_id() {
            return refund_id;
        }

        public String getRemark() {
            return remark;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItime(long itime) {
            this.itime = itime;
        }

        public void setProcess(int process) {
            this.process = process;
        }

        public void setRefundImgsUrl(List<String> refundImgsUrl) {
            this.refundImgsUrl = refundImgsUrl;
        }

        public void setRefund_id(String refund_id) {
            this.refund_id = refund_id;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
