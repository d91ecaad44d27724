/*
 * Shows one shop order's details and its after-sale state, fetching the order from the shop
 * backend and rebuilding the screen from it on every load. requestOrderDetail stores the order in
 * orderDetail and calls setupData. setupData resets each section to a base visibility, then opens
 * sections, footer buttons and countdowns according to the order's status string.
 * requestOrderDetail also starts requestWooOrderDetail, whose meta data feeds setupOtherData for
 * the refund date, reason, images, return logistics number and return deadline. Clicks on layout
 * views and on footer buttons built at runtime both go through onClick, and a successful action
 * reloads the order.
 */
package com.weltedex.funko.ui.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeButton;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.AdvanceOrderDateApi;
import com.weltedex.funko.http.api.CancelOrderApi;
import com.weltedex.funko.http.api.CancelRefundApi;
import com.weltedex.funko.http.api.ConfirmReceiptApi;
import com.weltedex.funko.http.api.GetRefundAddressApi;
import com.weltedex.funko.http.api.InputRefundLogisticsApi;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.http.api.WechatServiceUrlApi;
import com.weltedex.funko.http.api.WooOrderDetailApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.other.AppConfig;
import com.weltedex.funko.ui.adapter.LogisticsAdapter;
import com.weltedex.funko.ui.adapter.OrderProductAdapter;
import com.weltedex.funko.ui.adapter.RefundImageAdapter;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.ui.popup.LogisticsPopup;
import com.weltedex.funko.ui.popup.WechatServicePopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.OrderStateListener;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the item click listener for both the product list and the refund image list, and as
 * the OrderStateListener that CommonUtils calls with new order models.
 */
public class ModelOrderDetailActivity extends AppActivity implements OrderStateListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;

    private OrderProductAdapter adapter;

    private RecyclerView refundRecycleView;

    private RefundImageAdapter refundAdapter;

    private RecyclerView logisticsRecycleView;

    private LogisticsAdapter logisticsAdapter;

    /**
     * Order id read from the launch params; every request and every screen launched from here is
     * keyed on it.
     */
    private String orderId;

    /**
     * When this equals "logistics", setupData hides the address, the top status and the footer and
     * keeps the logistics block. Any other value, including null, hides the logistics block
     * instead.
     */
    private String showType;
    /**
     * Latest order model, set by the detail request or by onChangeState, and patched by
     * requestPreOrderDate. It stays null until the first load succeeds, and onResume relies on
     * that.
     */
    private OrderDetailApi.OrderDetailModel orderDetail;

    /**
     * meta_data list from the second order endpoint. Each entry is a map with "key" and "value"
     * that setupOtherData reads; it stays null until that request succeeds.
     */
    private List<Map> metaData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_model_order_detail;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new OrderProductAdapter();
        recyclerView.setAdapter(adapter);
        refundRecycleView = findViewById(R.id.recycler_view_refund);
        refundAdapter = new RefundImageAdapter();
        refundRecycleView.setAdapter(refundAdapter);
        logisticsRecycleView = findViewById(R.id.recycler_view_logistics);
        logisticsAdapter = new LogisticsAdapter();
        logisticsRecycleView.setAdapter(logisticsAdapter);
        setOnClickListener(R.id.tv_copy, R.id.btn_cancel, R.id.b_pay, R.id.ll_contact, R.id.b_after_sale,
                R.id.b_copy_refund, R.id.ll_input_log_num, R.id.b_modify_address, R.id.b_copy_logistics,
                R.id.ll_show_logistics, R.id.ll_logistics_status);
        // Paired with the removal in onDestroy, so CommonUtils stops calling this activity once it
        // is destroyed.
        CommonUtils.addOrderStateListener(this);
        // Both lists share one item click handler, which tells them apart by comparing adapter
        // references.
        refundAdapter.setOnItemClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.removeOrderStateListener(this);
    }

    @Override
    protected void initData() {
        // The casts need String values under "order_id" and "showType". The launches in onClick
        // that open this kind of screen put both keys as strings.
        Map passedParams = getPassedParams();
        orderId = (String) passedParams.get("order_id");
        showType = (String) passedParams.get("showType");
        requestOrderDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh until a first load has succeeded, because the request started from
        // initData may still be in flight. After that, every return to the screen reloads the
        // order, so changes made on the pay, after-sale or address screens appear.
        if (orderDetail != null) {
            // Refreshes pass null as the callback host, while the first load and post-action
            // reloads pass the activity.
            requestOrderDetail(null);
        }
    }

    /**
     * Used for the first load and for reloads after confirm, cancel and cancel-refund actions; it
     * passes this activity as the callback host.
     */
    private void requestOrderDetail() {
        requestOrderDetail(this);
    }


    /**
     * Fetches the order through ShopRequestInterceptor and at the same time fetches the meta data
     * through requestWooOrderDetail. The two responses can arrive in either order, so
     * setupOtherData runs from both paths and renders whatever pieces are already present.
     */
    private void requestOrderDetail(AppActivity _activity) {
        EasyHttp.get(this)
                .api(new OrderDetailApi(orderId))
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<OrderDetailApi.OrderDetailModel>(_activity) {

                    @Override
                    public void onHttpSuccess(OrderDetailApi.OrderDetailModel result) {
                        // The field is replaced before setupData, because setupData reads only the
                        // field and takes no argument.
                        orderDetail = result;
                        setupData();
                        // The content stays hidden until a response has been rendered.
                        setGone(R.id.scroll_view, false);
                        setGone(R.id.fl_footer, false);
                        //查询预接单时间
                        if ("pre-ordered".equals(orderDetail.getStatus())) {
                            // Sends one date request per line item. Each response re-runs
                            // setupData, so with several products the response that arrives last
                            // decides the date shown.
                            for (OrderDetailApi.ProductModel productModel : orderDetail.getLine_items()) {
                                requestPreOrderDate(productModel.getProduct_id());
                            }
                        }
                    }
                });
        requestWooOrderDetail();
    }

    /**
     * Rebuilds the whole screen from orderDetail. The resets at the top let a re-render after a
     * status change drop rows and texts left by the previous status. Called on each reload, each
     * pre-order date response and each pushed state change.
     */
    private void setupData() {
        if (orderDetail == null) {
            return;
        }
        setText(R.id.tv_status, orderDetail.getStatus_name());
        // Base state: footer and address shown, and every status-specific row, button and refund
        // section hidden. The branches below only reveal what their status needs.
        setGone(R.id.fl_footer, false);
        setGone(R.id.btn_cancel, true);
        setGone(R.id.b_pay, true);
        setGone(R.id.tv_time, true);
        setGone(R.id.ll_pay_way, true);
        setGone(R.id.ll_pay_time, true);
        setGone(R.id.ll_contact, true);
        setGone(R.id.b_after_sale, true);
        setGone(R.id.v_line, true);
        setGone(R.id.ll_total, true);
        setGone(R.id.ll_bottom_total, true);
        setGone(R.id.ll_deliver_time, true);
        setGone(R.id.ll_completed_time, true);
        setGone(R.id.ll_refund_num, true);
        setGone(R.id.ll_refund_time, true);
        setGone(R.id.ll_refund_reason, true);
        setGone(R.id.ll_refund_desc, true);
        setGone(R.id.recycler_view_refund, true);
        setText(R.id.tv_refund_time, "-");
        setGone(R.id.ll_address, false);
        setGone(R.id.ll_refund_address, true);
        setGone(R.id.ll_input_log_num, false);
        setGone(R.id.tv_refund_tip, true);
        setGone(R.id.ll_refund_log_num, true);
        setGone(R.id.ll_refund_detail, true);
        setGone(R.id.ll_product_detail, false);
        setGone(R.id.b_modify_address,true);
        setGone(R.id.ll_logistics,true);
        setGone(R.id.ll_logistics_status,true);
        setGone(R.id.ll_top_status, false);
        // Stops a payment countdown left over from an earlier render, so timers do not pile up all
        // writing to tv_time.
        if (leavePayTimer != null) {
            leavePayTimer.cancel();
            leavePayTimer = null;
        }

        if ("pending".equals(orderDetail.getStatus())) {
            // The creation time is parsed with the same pattern the server uses for date_created
            // and is taken as device-local time.
            Date dateCreate = TimeUtil.parseDate(orderDetail.getDate_created(), "yyyy-MM-dd HH:mm:ss");
            Date now=new Date();
            long time=now.getTime()-dateCreate.getTime();
            TextView tvTime = findViewById(R.id.tv_time);
            // The payment window is 90 minutes, which is 5,400,000 ms from creation. An order
            // created 30 minutes ago has time = 1,800,000, so the timer gets 3,600,000 ms and
            // first shows "60:00".
            startCountdown(tvTime, (long)(90*60*1000-time));
            setGone(R.id.btn_cancel, false);
            setGone(R.id.b_pay, false);
            setGone(R.id.tv_time, false);
            setGone(R.id.ll_bottom_total, false);
            setGone(R.id.b_modify_address,false);
        } else if ("cancelled".equals(orderDetail.getStatus())) {
            setGone(R.id.ll_bottom_total, false);
        } else if ("processing".equals(orderDetail.getStatus()) || "pre-ordered".equals(orderDetail.getStatus())||
        "shipped".equals(orderDetail.getStatus())||"return-requested".equals(orderDetail.getStatus())||
        "return-approved".equals(orderDetail.getStatus())||"completed".equals(orderDetail.getStatus())||
        "refunded".equals(orderDetail.getStatus())) {
            // All paid states share the payment rows, totals and item count. Each status below
            // then adds its own texts and footer buttons.
            setGone(R.id.tv_time, false);
            setGone(R.id.ll_pay_way, false);
            setGone(R.id.ll_pay_time, false);
            // The contact row appears only while the order is not yet shipped, meaning processing
            // or pre-ordered.
            if("processing".equals(orderDetail.getStatus()) || "pre-ordered".equals(orderDetail.getStatus())){
                setGone(R.id.ll_contact, false);
            }else{
                setGone(R.id.ll_contact, true);
            }
            setGone(R.id.v_line, false);
            setGone(R.id.ll_total, false);
            // Counts quantities, not lines. Two lines with quantities 1 and 3 give 4 in tv_count.
            int count = 0;
            for (OrderDetailApi.ProductModel productModel : orderDetail.getLine_items()) {
                count += productModel.getQuantity();
            }
            LinearLayout layout = findViewById(R.id.fl_footer);
            List<View> removeViews=new ArrayList<>();
            for (int i=0;i<layout.getChildCount();i++){
                View view=layout.getChildAt(i);
                if(view.getId()!=R.id.ll_bottom_total&&view.getId()!=R.id.b_pay){
                    removeViews.add(view);
                }
            }
            // Drops every footer child after the first two, which removes the buttons createButton
            // added on an earlier render. Without this, each reload would append another copy of
            // every button.
            if(layout.getChildCount()>2){
                layout.removeViews(2,layout.getChildCount()-2);
            }
            // The tracking button is added before any status button, so it sits first among the
            // added buttons.
            if(orderDetail.getShipper()!=null){
                layout.addView(createButton("查看物流","materialFlow"));
            }
            if ("processing".equals(orderDetail.getStatus())) {
                setText(R.id.tv_time, "平台将在24小时内发货");
                setGone(R.id.b_after_sale, false);
                setGone(R.id.fl_footer, true);
                setGone(R.id.b_modify_address,false);
            } else if ("pre-ordered".equals(orderDetail.getStatus())) {
                // The pre-order date is in seconds, hence the multiplication by 1000 for Date.
                // Zero means no date response has arrived yet, and tv_time keeps its previous
                // text.
                if (orderDetail.getPreOrderDate() > 0) {
                    setText(R.id.tv_time, "预计" + TimeUtil.formatDateByFormat(new Date(orderDetail.getPreOrderDate() * 1000), "yyyy-MM-dd") + "前发货");
                }
                setGone(R.id.b_after_sale, false);
                setGone(R.id.fl_footer, true);
                setGone(R.id.b_modify_address,false);
            } else if ("shipped".equals(orderDetail.getStatus())) {
                setText(R.id.tv_time, "-");
                setGone(R.id.b_after_sale, false);
                // Only shipped orders get the receipt button; its tag type "confirmReceipt" is
                // what onClick matches.
                layout.addView(createButton("确认收货","confirmReceipt"));
            } else if ("return-requested".equals(orderDetail.getStatus())) {
                setText(R.id.tv_time, "等待平台处理售后问题");
                // Return-requested orders get two added buttons, contact service and cancel
                // refund, both handled through the tag branch of onClick.
                layout.addView(createButton("联系客服","service"));
                layout.addView(createButton("取消退款","cancel-refund"));
                setGone(R.id.ll_refund_time,false);
                setGone(R.id.ll_refund_reason,false);
                setGone(R.id.ll_refund_desc,false);
                setGone(R.id.recycler_view_refund,false);
                // Fills the refund date, reason, description and images if meta data has already
                // arrived. Otherwise the woo response fills them later.
                setupOtherData();

            } else if ("return-approved".equals(orderDetail.getStatus())) {
                setText(R.id.tv_time, "等待平台处理售后问题");
                layout.addView(createButton("取消退款","cancel-refund"));
                setGone(R.id.ll_completed_time, true);
                setGone(R.id.ll_refund_time,false);
                setGone(R.id.ll_refund_reason,false);
                setGone(R.id.ll_refund_desc,false);
                setGone(R.id.recycler_view_refund,false);
                setupOtherData();
                // Only an approved return asks for the return address, which decides whether the
                // buyer must ship the goods back.
                requestRefundAddress();
            }else if ("refunded".equals(orderDetail.getStatus())) {
                setText(R.id.tv_time, "售后问题已处理完成");
                setGone(R.id.ll_refund_detail, false);
                setGone(R.id.ll_address, true);
                setGone(R.id.ll_product_detail, true);
                // Refunded orders swap the product and address blocks for the refund detail: the
                // refunded total plus points.
                CommonUtils.setSmallPriceIntoTextView(findViewById(R.id.tv_refund_price), orderDetail.getRefunded_total());
                TextView tv_refund_points=findViewById(R.id.tv_refund_points);
                // discount_points is cast to String from the order's points map; an empty or
                // missing value shows "0".
                String discount_points =(String) orderDetail.getPoints().get("discount_points");
                tv_refund_points.setText(StringUtil.isEmpty(discount_points)?"0":discount_points);
                setupOtherData();
                setGone(R.id.fl_footer, true);
                setGone(R.id.ll_refund_time, false);
                setGone(R.id.ll_refund_reason, false);
                setGone(R.id.ll_refund_desc, false);
                setGone(R.id.recycler_view_refund, false);
            }else if ("completed".equals(orderDetail.getStatus())) {
                setText(R.id.tv_time, "恭喜您已收到商品，来分享您的喜悦吧");
                setGone(R.id.b_after_sale, false);
                setGone(R.id.ll_completed_time, false);
                setText(R.id.tv_completed_time,orderDetail.getDate_completed());
                // Completed orders show the completion date and get an evaluate button that opens
                // EvaluateActivity.
                layout.addView(createButton("评价","evaluate"));

            }
            if(orderDetail.getShipping_detail()!=null){
                Map shippingDetail=orderDetail.getShipping_detail();
                List<Map> order = (List<Map>) shippingDetail.get("order");
                if (order != null) {
                    if (order.size() > 0) {
                        // Scans the "order" events for the one whose AcceptStation marks shipping.
                        // That event carries a month-day "date" and a "time" with no year, so the
                        // year is taken from date_modified: year Y, date D and time T show as "Y-D
                        // T".
                        for (Map map : order) {
                            String AcceptStation = (String) map.get("AcceptStation");
                            if(AcceptStation.equals("发货")){
                                String created = orderDetail.getDate_modified();
                                //yyyy-MM-dd HH:mm:ss
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(TimeUtil.parseDate(created,"yyyy-MM-dd HH:mm:ss"));
                                int year=calendar.get(Calendar.YEAR);
                                setText(R.id.tv_deliver_time,year+"-"+map.get("date")+" "+map.get("time"));
                                setGone(R.id.ll_deliver_time,false);
                            }
                        }
                    }
                }
                // "shipping" holds the courier tracking events listed in the logistics block.
                List<Map> shipping = (List<Map>) shippingDetail.get("shipping");
                if (shipping != null) {
                    if (shipping.size() > 0) {
                        setGone(R.id.ll_logistics,false);
                        //加一个收货地址
                        shipping.add(new HashMap(){
                            {
                                put("name",orderDetail.getBilling().getFirst_name());
                                put("phone",orderDetail.getBilling().getPhone());
                                put("address",orderDetail.getBilling().getCity()+" "+orderDetail.getBilling().getAddress_1());
                            }
                        });
                        // logisticsList is the same list held inside the model's shipping_detail
                        // map, and it now ends with the billing address entry. The collapsed view,
                        // which shows the first and last entries, therefore ends with the
                        // receiver.
                        logisticsList=shipping;
                        // Re-applies the current expanded or collapsed choice to the new list.
                        setShowLogistics(showLogistics);
                    }
                }
            }
            // A shipper means a tracking number exists. The header shows the courier icon, name
            // and code, and the status row opens the full tracking screen.
            if(orderDetail.getShipper()!=null){
                setGone(R.id.ll_logistics,false);
                ImageView ivLogistics = findViewById(R.id.iv_logistics);
                GlideApp.loadImage(this, orderDetail.getShipper().getShipper_icon(), ivLogistics);
                setText(R.id.tv_logistics_name, orderDetail.getShipper().getShipper_name() + " " + orderDetail.getShipper().getCode());
                setGone(R.id.ll_logistics_status,false);
                if(orderDetail.getShipping_detail()!=null){
                    List<Map> shipping = (List<Map>) orderDetail.getShipping_detail().get("shipping");
                    if (shipping != null) {
                        if (shipping.size() > 0) {
                            // The first shipping entry is treated as the latest event. If its text
                            // contains the signed-for marker, the status reads as signed;
                            // otherwise it reads as shipped. With no detail, no list or an empty
                            // list, the row falls back to the waiting-for-pickup text.
                            String AcceptStation = (String) shipping.get(0).get("AcceptStation");
                            if(AcceptStation.contains("已签收")){
                                setText(R.id.tv_logistics_status, "已签收");
                            }else{
                                setText(R.id.tv_logistics_status, "已发货");
                            }
                            setText(R.id.tv_logistics_status_detail,AcceptStation);
                        }else{
                            setText(R.id.tv_logistics_status, "已发货");
                            setText(R.id.tv_logistics_status_detail,  "包裹正在等待揽收");
                        }
                    }else{
                        setText(R.id.tv_logistics_status, "已发货");
                        setText(R.id.tv_logistics_status_detail,  "包裹正在等待揽收");
                    }
                }else{
                    setText(R.id.tv_logistics_status, "已发货");
                    setText(R.id.tv_logistics_status_detail,  "包裹正在等待揽收");
                }
            }
            setText(R.id.tv_pay_way, orderDetail.getPayment_method_title());
            setText(R.id.tv_pay_time, orderDetail.getDate_paid());
            setText(R.id.tv_count, "共 " + count + " 件商品 实付款:");
            CommonUtils.setSmallPriceIntoTextView(findViewById(R.id.tv_real_price), orderDetail.getReal_total());
        } else {
            setGone(R.id.btn_cancel, true);
            setGone(R.id.b_pay, true);
            setGone(R.id.tv_time, false);
        }
        // The address line joins state label, city and address_1 with single spaces.
        setText(R.id.tv_address, orderDetail.getBilling().getState_label() + " " + orderDetail.getBilling().getCity() + " " + orderDetail.getBilling().getAddress_1());

        setText(R.id.tv_name, orderDetail.getBilling().getFirst_name() + " " + orderDetail.getBilling().getPhone());
        // The logistics view of this screen shows only tracking, so it drops address, status
        // header and footer. The normal view hides tracking, which overrides the reveal done in
        // the shipper block above.
        if("logistics".equals(showType)){
            setGone(R.id.ll_address,true);
            setGone(R.id.ll_top_status,true);
            setGone(R.id.fl_footer,true);
        }else{
            setGone(R.id.ll_logistics,true);
        }
        // The whole product list is replaced and redrawn on each render.
        adapter.setItems(orderDetail.getLine_items());
        adapter.notifyDataSetChanged();
        CommonUtils.setSmallPriceIntoTextView(findViewById(R.id.tv_price), orderDetail.getSubtotal());
        CommonUtils.setSmallPriceIntoTextView(findViewById(R.id.tv_poster), orderDetail.getShipping_total());
        CommonUtils.setSmallDiscountPriceIntoTextView(findViewById(R.id.tv_discount), orderDetail.getDiscount_total());
        TextView tv_points=findViewById(R.id.tv_points);
        // Defaults to "0" so that parseDouble below always gets a number when the order has no
        // points fee line.
        String feePoints="0";
        if(orderDetail.getFee_lines()!=null&&orderDetail.getFee_lines().size()>0){
            for (Map fee_line:orderDetail.getFee_lines()){
                String name=(String) fee_line.get("name");
                // The last fee line with the points name wins. Its total_abs goes through
                // String.valueOf, so a numeric value such as 5.0 becomes "5.0" and parses back to
                // 5.0.
                if("积分抵扣".equals(name)){
                    feePoints=String.valueOf(fee_line.get("total_abs"));
                }
            }
        }
        CommonUtils.setSmallDiscountPriceIntoTextView(tv_points, Double.parseDouble(feePoints));
        setText(R.id.tv_order_num, orderDetail.getOrder_number());
        setText(R.id.tv_create_time, orderDetail.getDate_created());
        CommonUtils.setPriceIntoTextView(findViewById(R.id.tv_total_price), orderDetail.getReal_total());
        setText(R.id.tv_total_discount, "已优惠：" + orderDetail.getDiscount_total());
        //显示或者隐藏费用项
        setGone(R.id.ll_advance,true);
        if(orderDetail.getFee_lines()!=null&&orderDetail.getFee_lines().size()>0){
            //显示费用项
            for (Map fee_line:orderDetail.getFee_lines()){
                String name=(String) fee_line.get("name");
                // The advance fee row shows only when a fee line has this name. Its total is cast
                // to Double, so the JSON value must arrive as a decimal.
                if("预购费".equals(name)){
                    setGone(R.id.ll_advance,false);
                    CommonUtils.setSmallPriceIntoTextView(findViewById(R.id.tv_advance_price), (Double) fee_line.get("total"));
                }
            }
        }
    }

    /**
     * leavePayTimer runs the payment window for pending orders, and leaveRefundTimer runs the
     * deadline for sending back returned goods. Both write to tv_time, and each is cancelled
     * before a replacement is made.
     */
    private CountDownTimer leavePayTimer, leaveRefundTimer;

    /**
     * Ticks once a second. The timer is kept in leavePayTimer so the next setupData can cancel it.
     */
    private void startCountdown(TextView textView, long timeLeftInMilliseconds) {
        leavePayTimer = new CountDownTimer(timeLeftInMilliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateTimeText(textView, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateTimeText(textView, 0);
            }
        }.start();
    }

    /**
     * Shows minutes and zero-padded seconds between fixed prefix and suffix texts, with only the
     * time part colored. For example, 125,000 ms gives 125 s, which is 2 minutes and 5 seconds and
     * shows as "2:05". onFinish passes 0, which shows "0:00".
     */
    private void updateTimeText(TextView textView, long millisUntilFinished) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("支付剩余时间 ");
        int start = builder.length();
        int leftSeconds=(int) (millisUntilFinished / 1000);
        int minutes=leftSeconds/60;
        int seconds=leftSeconds%60;
        builder.append(minutes +":"+(seconds<10?"0":"")+seconds);
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5757")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 超时订单关闭");
        textView.setText(builder);
    }

    /**
     * Layout view ids are matched first. Anything else is treated as a button from createButton
     * and dispatched on the "type" in its tag map.
     */
    @Override
    @SingleClick
    public void onClick(View view) {
        if (view.getId() == R.id.tv_copy) {
            CommonUtils.copyToClipBoard(orderDetail.getOrder_number(), "已复制到粘贴板");
        } else if (view.getId() == R.id.btn_cancel) {
            CustomMessageDialog.show(getContext(), "提示", "确定取消订单？", "取消", "确定", new CustomMessageDialog.OnConfirmFunction() {
                @Override
                public void onConfirm(int button) {
                    // Only button index 1, the confirm option, sends the request; the other option
                    // just closes the dialog.
                    if(button==1) {
                        EasyHttp.post(ModelOrderDetailActivity.this)
                                .api(new CancelOrderApi(orderId))
                                .interceptor(new ShopRequestInterceptor())
                                .request(new HttpCallbackProxy<Map>(ModelOrderDetailActivity.this) {
                                    @Override
                                    public void onHttpSuccess(Map result) {
                                        // The success flag is checked for presence before
                                        // unboxing. A response without it, or with false, leaves
                                        // the screen as it is.
                                        if (result.containsKey("success")) {
                                            boolean success = (boolean) result.get("success");
                                            if (success) {
                                                requestOrderDetail();
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
        } else if (view.getId() == R.id.b_pay) {
            startActivityWithMap(PayOrderActivity.class, new HashMap<String, String>() {
                {
                    put("order_id", orderId);
                }
            });
        } else if (view.getId() == R.id.ll_contact) {
            requestServiceUrl();
        } else if (view.getId() == R.id.b_after_sale) {
            startActivityWithMap(ApplyAfterSaleActivity.class, new HashMap<String, String>() {
                {
                    put("order_id", orderId);
                }
            });
        } else if (view.getId() == R.id.b_copy_refund) {
            TextView tv_refund_address = findViewById(R.id.tv_refund_address);
            TextView tv_refund_name = findViewById(R.id.tv_refund_name);
            TextView tv_refund_phone = findViewById(R.id.tv_refund_phone);
            // Copies the return address, receiver and phone exactly as requestRefundAddress put
            // them into the text views.
            CommonUtils.copyToClipBoard("收件地址：" + tv_refund_address.getText().toString() + " 收件人：" + tv_refund_name.getText().toString() + " 手机号：" + tv_refund_phone.getText().toString(), "复制成功！");
        } else if (view.getId() == R.id.ll_input_log_num) {
            // The popup hands back the entered tracking number. On success only the meta data is
            // re-fetched, because the return logistics number lives in meta_data. setupOtherData
            // then swaps the input row for the number row.
            LogisticsPopup.show(this, logistics -> {
                EasyHttp.post(this).api(new InputRefundLogisticsApi().setOrderid(orderId).setLogistics(logistics)).request(new HttpCallbackProxy<InputRefundLogisticsApi.Bean>(this) {
                    @Override
                    public void onHttpSuccess(InputRefundLogisticsApi.Bean result) {
                        if (!StringUtil.isEmpty(result.getId())) {
                            toast("退货单号提交成功！");
                            requestWooOrderDetail();
                        }
                    }
                });
            });
        } else if (view.getId() == R.id.b_modify_address) {
            startActivityWithMap(ChangeAddressActivity.class, new HashMap<String, String>() {
                {
                    // The billing model is passed as a JSON string, because the launch map carries
                    // only strings.
                    put("model", JSON.toJSONString(orderDetail.getBilling()));
                    put("orderId", orderId);
                }
            });
        } else if (view.getId() == R.id.b_copy_logistics) {
            CommonUtils.copyToClipBoard(orderDetail.getShipper().getCode(), "复制成功！");
        } else if(view.getId()==R.id.ll_show_logistics){
            // The header toggles between the collapsed first-and-last view and the full tracking
            // list.
            setShowLogistics(!showLogistics);
        } else if(view.getId()==R.id.ll_logistics_status){
            startActivityWithMap(ModelOrderLogisticsDetailActivity.class,new HashMap(){
                {
                    put("order_id", orderId);
                    put("showType", "logistics");
                }
            });
        } else {
            // A view without a tag map does nothing here.
            Map map = (Map) view.getTag();
            if(map!=null){
                String type = (String) map.get("type");
                if ("confirmReceipt".equals(type)) {
                    CustomMessageDialog.show(getContext(), "提示", "确认收货？", "取消", "确定", new CustomMessageDialog.OnConfirmFunction() {
                        @Override
                        public void onConfirm(int button) {
                            if(button==1){
                                EasyHttp.post(ModelOrderDetailActivity.this)
                                        .api(new ConfirmReceiptApi(orderId))
                                        .interceptor(new ShopRequestInterceptor())
                                        .request(new HttpCallbackProxy<Map>(ModelOrderDetailActivity.this) {
                                            @Override
                                            public void onHttpSuccess(Map result) {
                                                if (result.containsKey("success")) {
                                                    boolean success = (boolean) result.get("success");
                                                    if (success) {
                                                        requestOrderDetail();
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    });
                }else if("evaluate".equals(type)){
                    startActivityWithMap(EvaluateActivity.class, new HashMap<String, String>() {
                        {
                            put("order_id", orderId);
                        }
                    });
                } else if("cancel-refund".equals(type)){
                    // The confirm option is the second button; onConfirm receives 1 for it, which
                    // is what triggers the refund cancellation.
                    CustomMessageDialog.show(getContext(), "取消退款", "取消后，售后流程将关闭\n如有需要可再次申请", "取消", "取消退款", new CustomMessageDialog.OnConfirmFunction() {
                        @Override
                        public void onConfirm(int button) {
                            if(button==1){
                                EasyHttp.post(ModelOrderDetailActivity.this)
                                        .api(new CancelRefundApi().setOrderid(orderId))
                                        .request(new HttpCallbackProxy<OrderDetailApi.OrderDetailModel>(ModelOrderDetailActivity.this) {

                                            @Override
                                            public void onHttpSuccess(OrderDetailApi.OrderDetailModel result) {
                                                requestOrderDetail();
                                            }
                                        });
                            }
                        }
                    });

                } else if("service".equals(type)) {
                    requestServiceUrl();
                } else if("materialFlow".equals(type)){
                    startActivityWithMap(ModelOrderLogisticsDetailActivity.class,new HashMap(){
                        {
                            put("order_id", orderId);
                            put("showType", "logistics");
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds one footer button whose tag map holds the action type that onClick dispatches on.
     * Size, margin and corner radius come from dimension resources and are applied in pixels.
     * Buttons of type pay, confirmReceipt and cancel-refund get a filled background; evaluate gets
     * a dark outline; every other type gets a hint-colored outline.
     */
    private ShapeButton createButton(String text, String type) {
        ShapeButton b = new ShapeButton(getContext());
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.sp_13));
        b.setText(text);
        b.setTag(new HashMap() {
            {
                put("type", type);
            }
        });
        b.setGravity(Gravity. CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.dp_84), (int)getContext().getResources().getDimension(R.dimen.dp_34));
        lp.setMarginEnd((int)getContext().getResources().getDimension(R.dimen.dp_16));
        b.setLayoutParams(lp);
        ShapeDrawableBuilder builder = b.getShapeDrawableBuilder();
        builder.setRadius((int)getContext().getResources().getDimension(R.dimen.dp_25));
        if("pay".equals(type)||"confirmReceipt".equals(type)||"cancel-refund".equals(type)){
            builder.setSolidColor(getContext().getResources().getColor(R.color.common_text_color));
            b.setTextColor(getContext().getResources().getColor(R.color.white));
        }else if("evaluate".equals(type)) {
            builder.setStrokeSize((int)getContext().getResources().getDimension(R.dimen.dp_1));
            builder.setStrokeColor(getContext().getResources().getColor(R.color.common_text_color));
            b.setTextColor(getContext().getResources().getColor(R.color.common_text_color));
        } else{
            builder.setStrokeSize((int)getContext().getResources().getDimension(R.dimen.dp_1));
            builder.setStrokeColor(getContext().getResources().getColor(R.color.common_text_hint_color));
            b.setTextColor(getContext().getResources().getColor(R.color.common_text_hint_color));
        }
        builder.intoBackground();

        // Sends the click back to this activity's onClick, which reads the tag because the view
        // has no layout id.
        b.setOnClickListener(this);
        return b;
    }

    /**
     * Re-renders from the pushed model without any network call. Unlike requestOrderDetail, it
     * neither fetches meta data nor requests pre-order dates.
     */
    @Override
    public void onChangeState(OrderDetailApi.OrderDetailModel orderDetail) {
        this.orderDetail = orderDetail;
        setupData();
    }

    private void requestWooOrderDetail() {
        // Only meta_data is kept from this response. The null host makes this a background refresh
        // next to the main order request.
        EasyHttp.get(this).api(new WooOrderDetailApi().setOrder_id(orderId)).request(new HttpCallbackProxy<OrderDetailApi.OrderDetailModel>(null) {
            @Override
            public void onHttpSuccess(OrderDetailApi.OrderDetailModel result) {
                metaData = result.getMeta_data();
                setupOtherData();
            }
        });
    }

    /**
     * Renders the after-sale pieces kept in meta data: the return deadline, the refund date,
     * reason and description, the return tracking number, and the refund images. It depends on
     * both orderDetail and metaData, and it runs after either response, so it quietly skips
     * whatever has not arrived yet.
     */
    private void setupOtherData() {
        // Stops any earlier deadline timer before possibly starting a new one from the current
        // meta data.
        if (leaveRefundTimer != null) {
            leaveRefundTimer.cancel();
            leaveRefundTimer = null;
        }
        if (orderDetail != null && "return-approved".equals(orderDetail.getStatus())) {

            if (metaData != null && metaData.size() > 0) {
                for (Map map : metaData) {
                    String key = (String) map.get("key");
                    if ("ced_rnx_return_time".equals(key)) {
                        String value = (String) map.get("value");
                        // The stored deadline is in epoch seconds. A deadline 3,600 s ahead of now
                        // gives a delay of 3,600,000 ms and second = 3600, which is passed to the
                        // timer.
                        long time = Long.parseLong(value);
                        long delay = new Date(time * 1000).getTime() - new Date().getTime();
                        long second = delay / 1000;
                        TextView tvTime = findViewById(R.id.tv_time);
                        startLeaveRefundTimeOut(tvTime,second);
                    }
                }
            }
        }
        if (metaData != null && metaData.size() > 0) {
            String productNo=null;
            for (Map map : metaData) {
                String key = (String) map.get("key");
                if ("ced_rnx_return_product".equals(key)) {
                    // The value map is keyed by the return date in dd-MM-yyyy form. Its first key
                    // is both shown as the refund date and kept as productNo, which selects the
                    // matching entry in the attachment meta data.
                    Map value = (Map) map.get("value");
                    if(!value.keySet().isEmpty()){
                        Object timeKey = value.keySet().toArray()[0];
                        productNo=(String)timeKey;
                        Date refundTime = TimeUtil.parseDate(productNo, "dd-MM-yyyy");
                        setText(R.id.tv_refund_time, TimeUtil.formatDateByFormat(refundTime, "yyyy-MM-dd"));
                        Map reasonMap = (Map) value.get(timeKey);
                        String reason = (String) reasonMap.get("subject");
                        String desc = (String) reasonMap.get("reason");
                        setText(R.id.tv_refund_reason, reason);
                        setText(R.id.tv_refund_desc, desc);
                    }
                }else if("ced_rnx_return_logistics".equals(key)){
                    // Once a return tracking number exists, the input row gives way to the number
                    // row. For an approved return, both countdowns stop, and the status and time
                    // texts change to the waiting-for-refund wording.
                    setGone(R.id.ll_input_log_num, true);
                    setGone(R.id.tv_refund_tip, false);
                    setGone(R.id.ll_refund_log_num, false);
                    String logistics = (String) map.get("value");
                    setText(R.id.tv_refund_log_num, logistics);
                    if (orderDetail != null && "return-approved".equals(orderDetail.getStatus())) {
                        setText(R.id.tv_status, "待退款");
                        if (leavePayTimer != null) {
                            leavePayTimer.cancel();
                        }
                        if (leaveRefundTimer != null) {
                            leaveRefundTimer.cancel();
                        }
                        setText(R.id.tv_time, "平台收取货物后(检查无误)将即时为您进行退款");
                        setGone(R.id.fl_footer, true);
                    }

                }

                }
            // Attachments are read only when a return entry gave a key to match them against.
            if(!StringUtil.isEmpty(productNo)){
                for (Map map : metaData) {
                    String key = (String) map.get("key");
                    if ("ced_rnx_return_attachment".equals(key)) {
                        // A missing or mistyped attachment entry lands in the catch, and the image
                        // list keeps its previous items.
                        try {
                            Map value = (Map) map.get("value");
                            Map attach = (Map) value.get(productNo);
                            List<String> files = (List<String>) attach.get("files");
                            List<String> fullImages=new ArrayList<>();
                            for(String file:files){
                                // Stored file names are relative, so each one is prefixed with the
                                // store host and the attachment path.
                                fullImages.add(AppConfig.getStoreHost() + "/wp-content/attachment/" + file);
                            }
                            refundAdapter.setItems(fullImages);
                            refundAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                        }
                    }
                }
            }
            GridLayoutManager layoutManager=(GridLayoutManager)refundRecycleView.getLayoutManager();
            // One to four images get one column each, so 3 images fill a row of 3. Zero images, or
            // more than four, use 4 columns: 7 images lay out as two rows of 4 and 3.
            if(refundAdapter.getItemCount()<=4&&refundAdapter.getItemCount()>0){
                layoutManager.setSpanCount(refundAdapter.getItemCount());
            }else{
                layoutManager.setSpanCount(4);
            }

        }

    }

    private void startLeaveRefundTimeOut(TextView textView, long timeLeftInSeconds) {
        // The deadline arrives in seconds and is converted to milliseconds, ticking once a second.
        leaveRefundTimer = new CountDownTimer(timeLeftInSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateLeaveRefundText(textView, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateLeaveRefundText(textView, 0);
            }
        }.start();
    }

    private void updateLeaveRefundText(TextView textView, long millisUntilFinished) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("请在 ");
        int start = builder.length();

        // The remaining milliseconds are cut to whole seconds and formatted by CommonUtils; only
        // the formatted time is colored.
        long second = millisUntilFinished / 1000;
        String timeStr = CommonUtils.parseTimeIntervalToTimeString(second);
        builder.append(timeStr);
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5757")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 内填写退货物流订单");
        textView.setText(builder);
    }


    private void requestRefundAddress() {
        // need_logistics decides whether the buyer must ship goods back. If true, the return
        // address replaces the buyer's address. If false, the buyer's address stays, the deadline
        // timer stops and tv_time shows the refund text instead.
        EasyHttp.get(this).api(new GetRefundAddressApi().setOrderid(orderId)).request(new HttpCallbackProxy<HttpData<GetRefundAddressApi.Bean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<GetRefundAddressApi.Bean> result) {
                if (result.getData().isNeed_logistics()) {
                    setGone(R.id.ll_address, true);
                    setGone(R.id.ll_refund_address, false);
                    setText(R.id.tv_refund_address, result.getData().getAddress());
                    setText(R.id.tv_refund_name, result.getData().getName());
                    setText(R.id.tv_refund_phone, result.getData().getMobile());
                } else {
                    setGone(R.id.ll_address, false);
                    setGone(R.id.ll_refund_address, true);
                    if (leaveRefundTimer != null) {
                        leaveRefundTimer.cancel();
                    }
                    setText(R.id.tv_time, "平台将为您进行退款");
                }
            }
        });
    }

    private void requestServiceUrl() {
        // Asks for the customer service entry stored under the name "zskf_img". The popup opens
        // only when a non-empty upload_url comes back.
        EasyHttp.get(this).api(new WechatServiceUrlApi().setName("zskf_img")).request(new HttpCallbackProxy<HttpData<Map>>(this) {
            @Override
            public void onHttpSuccess(HttpData<Map> result) {
                String url = (String) result.getData().get("upload_url");
                if(!StringUtil.isEmpty(url)){
                    WechatServicePopup.show(getContext(),url);
                }
            }
        });
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        if(adapter==refundAdapter){
            // A tap on a refund image opens the preview on the full image list, starting at the
            // tapped position.
            ImagePreviewActivity.start( this, adapter.getItems(), position);
        }else if(adapter==this.adapter){
            // A product tap looks up the line at the same position in orderDetail. productId is
            // passed as an int parsed from the string product id.
            OrderDetailApi.ProductModel productModel = orderDetail.getLine_items().get(position);
            startActivityWithMap(ProductDetailActivity.class, new HashMap(){{
                put("productId", Integer.parseInt(productModel.getProduct_id()));
            }});
        }
    }

    /**
     * Whether the tracking list is expanded. It survives reloads, because setupData calls
     * setShowLogistics with the current value.
     */
    private boolean showLogistics=false;
    /**
     * Tracking events plus the appended receiver entry, set only when the shipping list is
     * non-empty.
     */
    private List<Map> logisticsList;

    /**
     * The flag is stored even when there is no list yet, so the next render applies it. Expanded,
     * or a list with one entry, shows every entry; collapsed shows only the first and last, so 5
     * entries collapsed show entries 0 and 4. The arrow turns from 0 to 180 degrees on expand and
     * back on collapse.
     */
    public void setShowLogistics(boolean show) {
        showLogistics = show;
        if(logisticsList==null||logisticsList.size()==0){
            return;
        }
        if (show || logisticsList.size() == 1) {
            logisticsAdapter.setItems(logisticsList);
        } else {
            Map first = logisticsList.get(0);
            Map last = logisticsList.get(logisticsList.size() - 1);
            logisticsAdapter.setItems(new ArrayList<Map>() {
                {
                    add(first);
                    add(last);
                }
            });
        }
        logisticsAdapter.notifyDataSetChanged();
        ImageView ivArrow = findViewById(R.id.iv_arrow);
        if(show){
            ObjectAnimator anim = ObjectAnimator.ofFloat(ivArrow, "rotation", 0,180);
            anim.setDuration(30);
            anim.start();
        }else{
            ObjectAnimator anim = ObjectAnimator.ofFloat(ivArrow, "rotation", 180,0);
            anim.setDuration(30);
            anim.start();
        }
    }

    private void requestPreOrderDate(String id) {
        // Writes the product's pre-order date into the current model and re-renders. It assumes
        // orderDetail is still set, which holds because the request starts only after a successful
        // detail load.
        EasyHttp.get(this).api(new AdvanceOrderDateApi().setId(id)).request(new HttpCallbackProxy<HttpData<AdvanceOrderDateApi.Bean>>(null) {
            @Override
            public void onHttpSuccess(HttpData<AdvanceOrderDateApi.Bean> result) {
                orderDetail.setPreOrderDate(result.getData().getPre_orders_availability_datetime());
                setupData();
            }
        });
    }
}
