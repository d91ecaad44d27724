/*
 * Shows one second-hand order to either its buyer or its seller and lets that party act on it. The
 * order id and the viewer's role come in through the passed parameters, and onResume fetches the
 * detail. Each network result (order detail, tracking entries, courier name, state list) is stored
 * in a field and triggers a full redraw through setupData, which resets every conditional section
 * before filling it again. Footer buttons are built at run time with a tag naming their action,
 * and onClick dispatches on that tag to dialogs, other screens or requests, most of which end by
 * fetching the detail again. Chat actions first log in to the Tencent IM SDK when no IM session
 * exists.
 */
package com.weltedex.funko.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeButton;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CheckIMRegisterApi;
import com.weltedex.funko.http.api.CountriesApi;
import com.weltedex.funko.http.api.GeneralIMUserSignApi;
import com.weltedex.funko.http.api.IdleAgreeRefundApi;
import com.weltedex.funko.http.api.IdleCancelOrderApi;
import com.weltedex.funko.http.api.IdleCancelRefundApi;
import com.weltedex.funko.http.api.IdleConfirmOrderApi;
import com.weltedex.funko.http.api.IdleConfirmRefundExpressApi;
import com.weltedex.funko.http.api.IdleDeleteBuyOrderApi;
import com.weltedex.funko.http.api.IdleDeleteSellOrderApi;
import com.weltedex.funko.http.api.IdleModifyOrderApi;
import com.weltedex.funko.http.api.IdleOrderDetailApi;
import com.weltedex.funko.http.api.IdleSaleOrderDetailApi;
import com.weltedex.funko.http.api.IdleSendApi;
import com.weltedex.funko.http.api.QueryLogisticsApi;
import com.weltedex.funko.http.api.QueryLogisticsDetailApi;
import com.weltedex.funko.http.api.RefundInputLogisticsApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.AddressModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.ui.adapter.IdleOrderRefundAdapter;
import com.weltedex.funko.ui.adapter.LogisticsAdapter;
import com.weltedex.funko.ui.adapter.RefundImageAdapter;
import com.weltedex.funko.ui.chat.CustomDeliverMessageBean;
import com.weltedex.funko.ui.fragment.IdleOrderListFragment;
import com.weltedex.funko.ui.popup.AgreeRefundPopup;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.ui.popup.DeliverChoosePopup;
import com.weltedex.funko.ui.popup.DeliverProductPopup;
import com.weltedex.funko.ui.popup.InputLogisticsPopup;
import com.weltedex.funko.ui.popup.ModifyOrderPricePopup;
import com.weltedex.funko.ui.popup.RefundTypePopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.TimeUtil;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.C2CChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for the order-detail screen. It also receives item taps from its image and timeline
 * adapters through BaseQuickAdapter.OnItemClickListener, handled in onClick(BaseQuickAdapter,
 * View, int).
 */
public class IdleOrderDetailActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    // Tencent IM SDKAppID
    private static final int IM_SDK_APP_ID = 0;

    /**
     * Role of the viewer, read from the "type" parameter. It picks the buyer or seller endpoint in
     * requestOrderDetail, the wording of the status texts, which footer buttons appear, which
     * delete endpoint is used and which party is the chat peer.
     */
    private int type = 0; // 0: 买家， 1： 卖家

    /**
     * Order number passed by the caller. The two detail endpoints and the delete requests use it,
     * while the other actions read order_no from the loaded detail.
     */
    private String orderId;

    /**
     * Latest order detail. It is null until the first detail response arrives, and setupData
     * returns at once while it is null, so early redraws from the state callback do nothing.
     */
    private IdleOrderDetailApi.IdleOrderDetailModel detailModel;
    /**
     * Refund record from the same detail response, replaced on every reload; null when the order
     * has no refund, which the status 0 branches of setupData check before reading it.
     */
    private IdleOrderDetailApi.IdleOrderRefundModel orderRefund;

    /**
     * Order event log from the detail response; setupData scans the remark texts of its entries to
     * find the ship, cancel and end times shown in the info rows.
     */
    private List<IdleOrderDetailApi.IdleOrderLogModel> orderLogs;

    private RecyclerView refundRecyclerView;
    /**
     * Timeline of refund events (seller agreement entries, then the application entry), rebuilt as
     * a list of maps in each setupData run.
     */
    private IdleOrderRefundAdapter refundAdapter;

    private RecyclerView refundRejectRecyclerView;
    /**
     * Images attached to the first rejection entry of the refund log; tapping one opens the
     * full-screen preview.
     */
    private RefundImageAdapter refundRejectAdapter;

    private RecyclerView refundInterveneRecyclerView;
    /**
     * Images attached to the first platform-intervention entry (log process 4) of the refund log.
     */
    private RefundImageAdapter refundInterveneAdapter;

    private RecyclerView logisticsRecycleView;
    /**
     * Tracking entries followed by one address entry, filled by setShowLogistics according to the
     * expanded state.
     */
    private LogisticsAdapter logisticsAdapter;

    /**
     * Whether the tracking list is expanded; toggled by the ll_show_logistics row and reapplied at
     * the end of every redraw so a refresh keeps the user's choice.
     */
    private boolean showLogistics = false;

    /**
     * Drives the countdown in tv_time for the unpaid and shipped steps. Each redraw cancels and
     * may replace it, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    /**
     * True when this instance was opened from the logistics row of another detail screen; it then
     * shows the tracking block and hides the delivery address block.
     */
    private boolean isLogistics = false;

    /**
     * Scroll container of the footer buttons; scrolled to its right end after each redraw so the
     * last-added action is in view.
     */
    private HorizontalScrollView horizontalScrollView;

    /**
     * Result of the tracking query; its first data entry supplies the latest-status line, and all
     * entries feed the tracking list.
     */
    private QueryLogisticsDetailApi.QueryLogisticsDetailModel logisticsDetailModel;

    /**
     * Courier name from the logistics lookup; when set it is printed before the tracking number.
     */
    private String logisticsName;

    /**
     * State list used to turn state ids into labels. It is shared through CommonUtils, so once any
     * screen has loaded it, later calls skip the request.
     */
    private List<CountriesApi.Bean.CountryState> states;

    private List<String> rejectRefundReasons = new ArrayList<String>() {{
        add("买家无理由砍价");
        add("未沟通协商一致");
        add("商品已发出");
    }};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_order_detail;
    }

    @Override
    protected void initView() {
        // These fixed views have their clicks handled in onClick(View) by id; the runtime footer
        // buttons register separately in createButton.
        setOnClickListener(R.id.ll_product,
                R.id.ll_input_log_num,
                R.id.ll_logistics,
                R.id.b_copy_logistics,
                R.id.ll_show_logistics,
                R.id.ll_contact);
        // Each list gets its adapter once here; setupData only replaces the items, so adapters and
        // click listeners outlive every redraw.
        refundRecyclerView = findViewById(R.id.recycler_view_refund);
        refundAdapter = new IdleOrderRefundAdapter();
        refundRecyclerView.setAdapter(refundAdapter);
        refundAdapter.setOnItemClickListener(this);

        refundRejectAdapter = new RefundImageAdapter();
        refundRejectRecyclerView = findViewById(R.id.recycler_view_refund_reject);
        refundRejectRecyclerView.setAdapter(refundRejectAdapter);
        refundRejectAdapter.setOnItemClickListener(this);

        refundInterveneAdapter = new RefundImageAdapter();
        refundInterveneRecyclerView = findViewById(R.id.recycler_view_refund_intervene);
        refundInterveneRecyclerView.setAdapter(refundInterveneAdapter);
        refundInterveneAdapter.setOnItemClickListener(this);

        logisticsRecycleView = findViewById(R.id.recycler_view_logistics);
        logisticsAdapter = new LogisticsAdapter();
        logisticsRecycleView.setAdapter(logisticsAdapter);

        horizontalScrollView = findViewById(R.id.horizontal_scroll);
    }

    @Override
    protected void initData() {
        // Parameters come from the launching screen through startActivityWithMap. Each key is
        // optional; a missing key keeps the field default, which is the buyer role, a null order
        // id and the normal (non-logistics) view.
        Map<String, Object> map = getPassedParams();
        if (map != null && map.containsKey("type")) {
            // String.valueOf lets the role arrive either as an Integer or as a String; both 1 and
            // "1" give the seller role. A non-numeric value throws NumberFormatException.
            type = Integer.parseInt(String.valueOf(map.get("type")));
        }
        if (map != null && map.containsKey("order_id")) {
            orderId = (String) map.get("order_id");
        }
        if (map != null && map.containsKey("isLogistics")) {
            // The value must be a Boolean, as put by the logistics-row click in onClick; a value
            // of any other type fails the cast.
            isLogistics = (boolean) map.get("isLogistics");
        }

        // Loads or reuses the state list and then redraws. If the detail has not arrived yet,
        // setupData returns at once and the later detail response redraws with the states already
        // in place, so the two requests may finish in either order.
        getCountryState((data) -> setupData());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than once at creation refreshes the screen whenever the user
        // returns from the payment, refund, rejection or intervention screens started by the
        // footer buttons.
        requestOrderDetail();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer write to views of the destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Redraws the whole screen from detailModel, orderRefund, orderLogs, states and the logistics
     * fields. It runs after the detail, tracking, courier name and state responses, so each
     * section is reset before being rebuilt. Steps go in this order: status texts, address,
     * countdown and section visibility, refund panels, tracking summary, refund timeline, product
     * block, info rows, footer buttons and tracking list.
     */
    private void setupData() {
        if (detailModel == null) {
            return;
        }

        // Hidden first so only the branches below that need the second status line show it again.
        setGone(R.id.tv_arrive, true);

        setGone(R.id.ll_logistics_detail, !isLogistics);

        // Status texts: status 0 is a closed order, split by whether its refund completed; status
        // 5 is an open refund, described by the step name in its process detail; any other status
        // falls to the process code of the normal flow. Buyer and seller see different wording for
        // the same step.
        if (detailModel.getStatus() == 0) {
            if (orderRefund != null && orderRefund.getRefundProcess().equals("COMPLETE")) {
                setText(R.id.tv_status, "退款成功");
                setGone(R.id.tv_arrive, false);
                setText(R.id.tv_arrive, type == 0 ? "退款已退回到您的账号" : "退款已退回到买家账号");
            } else {
                setText(R.id.tv_status, "订单关闭");
            }
        } else if (detailModel.getStatus() == 5) {
            if (type == 0) {
                // The step name comes from the refund's process-detail map; without a "name" key
                // the status text keeps whatever it showed before. Buyer wording covers APPLY
                // (split by refund type, 0 being refund only and any other value return and
                // refund), REJECT, AGREE, DELIVERY, intervention requested by either side, and
                // COMPLETE.
                if (orderRefund.getOrderRefundProcessDetail().containsKey("name")) {
                    String name = (String) orderRefund.getOrderRefundProcessDetail().get("name");
                    if ("APPLY".equals(name)) {
                        if (orderRefund.getType() == 0) {
                            setText(R.id.tv_status, "已申请仅退款，待卖家处理");
                        } else {
                            setText(R.id.tv_status, "已申请退货退款，待卖家处理");
                        }
                    } else if ("REJECT".equals(name)) {
                        setText(R.id.tv_status, "卖家已拒绝" + (orderRefund.getType() == 0 ? "退 款" : "退货退款") + "申请");
                    } else if ("AGREE".equals(name)) {
                        setText(R.id.tv_status, "卖家已同意退货退款");
                    } else if ("DELIVERY".equals(name)) {
                        setText(R.id.tv_status, "等待卖家退款");
                    } else if ("BUYER_INTERFERE".equals(name)) {
                        setText(R.id.tv_status, "买家申请平台介入");
                    } else if ("SELLER_INTERFERE".equals(name)) {
                        setText(R.id.tv_status, "卖家申请平台介入");
                    } else if ("COMPLETE".equals(name)) {
                        setText(R.id.tv_status, "退款成功");
                    }
                }
            } else {
                // Same steps worded for the seller: APPLY reads as the buyer asking and urges a
                // quick reply, and DELIVERY reads as the buyer having entered a return tracking
                // number.
                if (orderRefund.getOrderRefundProcessDetail().containsKey("name")) {
                    String name = (String) orderRefund.getOrderRefundProcessDetail().get("name");
                    if ("APPLY".equals(name)) {
                        if (orderRefund.getType() == 0) {
                            setText(R.id.tv_status, "买家申请仅退款，请尽快处理");
                        } else {
                            setText(R.id.tv_status, "买家申请退货退款，请尽快处理");
                        }
                    } else if ("REJECT".equals(name)) {
                        setText(R.id.tv_status, "已拒绝" + (orderRefund.getType() == 0 ? "退款" : "退货退款") + "申请");
                    } else if ("AGREE".equals(name)) {
                        setText(R.id.tv_status, "已同意买家退款");
                    } else if ("DELIVERY".equals(name)) {
                        setText(R.id.tv_status, "买家已填写退货物流单号");
                    } else if ("BUYER_INTERFERE".equals(name)) {
                        setText(R.id.tv_status, "买家申请平台介入");
                    } else if ("SELLER_INTERFERE".equals(name)) {
                        setText(R.id.tv_status, "卖家申请平台介入");
                    } else if ("COMPLETE".equals(name)) {
                        setText(R.id.tv_status, "退款成功");
                    }
                }
            }
        } else if (detailModel.getProcess() == 10101) {
            setText(R.id.tv_status, type == 0 ? "请您尽快付款" : "等待买家付款");
        } else if (detailModel.getProcess() == 10103) {
            setText(R.id.tv_status, type == 0 ? "已付款，等待卖家发货" : "买家已付款");
        } else if (detailModel.getProcess() == 10105) {
            setText(R.id.tv_status, type == 0 ? "卖家已发货，待确认收货" : "已发货，等待买家确认收货");
        } else if (detailModel.getProcess() == 10107) {
            // A completed trade also shows the second status line saying the money has reached the
            // seller.
            setText(R.id.tv_status, "交易完成");

            setGone(R.id.tv_arrive, false);
            setText(R.id.tv_arrive, "款项已到达卖家账户");
        }

        // A positive payment time means the order was paid, so the amount is labelled as paid;
        // otherwise the buyer sees an amount to pay and the seller an amount awaiting payment.
        if (detailModel.getPayment_time() > 0) {
            setText(R.id.tv_pay_title, "实付款");
        } else {
            setText(R.id.tv_pay_title, type == 0 ? "需付款" : "待付款");
        }

        // The loop has no break, so the last state whose id matches supplies the label; when none
        // matches, stateName stays null and string concatenation prints it as the text null.
        // Before the state list loads, the address is shown without a state.
        if (states != null) {
            String stateName = null;
            for (CountriesApi.Bean.CountryState state : states) {
                if (state.getId().equals(detailModel.getState())) {
                    stateName = state.getLabel();
                }
            }
            setText(R.id.tv_address, stateName + " " + detailModel.getCity() + " " + detailModel.getAddress_1());
        } else {
            setText(R.id.tv_address, detailModel.getCity() + " " + detailModel.getAddress_1());
        }
        setText(R.id.tv_name, detailModel.getFirst_name() + " " + detailModel.getPhone());

        // Each redraw may start a new countdown, so the previous one is cancelled first; otherwise
        // two timers would write to tv_time in turn.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Baseline visibility for every section a branch below may show. Because setupData reruns
        // on each response, a section shown for one state must be hidden again when the order
        // moves to another state.
        setGone(R.id.ll_address, isLogistics);
        setGone(R.id.ll_refund_address, true);
        setGone(R.id.ll_logistics, true);
        setGone(R.id.v_logistics_line, true);
        setGone(R.id.ll_refund_log_num, true);
        setGone(R.id.tv_refund_tip, true);
        setGone(R.id.ll_input_log_num, true);
        setGone(R.id.ll_poster_explain, true);
        setGone(R.id.ll_refund, true);
        setGone(R.id.ll_refund_reject, true);

        // Second pass over the status, now for tv_time and the sections. A refunded closed order
        // shows the buyer the refunded amount: a money of 12.5 prints as ¥12.5 and 12.0 as ¥12,
        // because the pattern 0.## drops trailing zeros.
        if (detailModel.getStatus() == 0) {
            if (orderRefund != null && orderRefund.getRefundProcess().equals("COMPLETE")) {
                DecimalFormat decimalFormat = new DecimalFormat("0.##");
                setText(R.id.tv_time, type == 0 ? ("¥" + decimalFormat.format(orderRefund.getMoney()) + " 退款项已原路退回") : "您已同意退款，款项已退回给买家");
            } else {
                setText(R.id.tv_time, "-");
            }
        } else if (detailModel.getStatus() == 5) {
            // Refund orders hide the delivery address block and blank the time line; the postage
            // note is shown only when the refund type is not 0, that is, when goods are returned.
            setGone(R.id.ll_address, true);
            setText(R.id.tv_time, "-");

            if (orderRefund.getType() == 0) {
                setGone(R.id.ll_poster_explain, true);
            } else {
                setGone(R.id.ll_poster_explain, false);
            }

            // The note is built as two spans: the first clause, about settling postage with the
            // seller, in orange bold, and the rest in near-black. end1 marks the boundary, so the
            // colour spans meet without overlapping.
            TextView explainTextView = findViewById(R.id.tv_poster_explain);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
            int start = spannableStringBuilder.length();
            spannableStringBuilder.append("邮费与卖家协商处理");
            int end1 = spannableStringBuilder.length();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")), start, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append("，默认不支持无理由退，商品存在实质问题可退。");
            int end2 = spannableStringBuilder.length();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#161615")), end1, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            explainTextView.setText(spannableStringBuilder);

            // The reject and intervention panels are filled only while the refund is rejected or
            // under intervention by either side, and only when the refund log has entries.
            if (orderRefund.getOrderRefundLog() != null && orderRefund.getOrderRefundLog().size() > 0) {
                if ((orderRefund.getRefundProcess().equals("REJECT") || orderRefund.getRefundProcess().equals("BUYER_INTERFERE") || orderRefund.getRefundProcess().equals("SELLER_INTERFERE")) && orderRefund.getOrderRefundLog() instanceof List) {
                    IdleOrderDetailApi.IdleOrderRejectRefundModel orderRejectRefundModel = null;
                    IdleOrderDetailApi.IdleOrderRejectRefundModel orderInterveneRefundModel = null;
                    // Only the first log entry with process 1 feeds the rejection panel and only
                    // the first with process 4 feeds the intervention panel; later entries of the
                    // same kind are skipped by the null checks.
                    for (IdleOrderDetailApi.IdleOrderRejectRefundModel refundModel : orderRefund.getOrderRefundLog()) {
                        if (refundModel.getProcess() == 1 && orderRejectRefundModel == null) {
                            orderRejectRefundModel = refundModel;
                        } else if (refundModel.getProcess() == 4 && orderInterveneRefundModel == null) {
                            orderInterveneRefundModel = refundModel;
                        }
                    }

                    if (orderRejectRefundModel != null) {
                        setGone(R.id.ll_refund_reject, false);
                        setText(R.id.tv_refund_remark_reject, orderRejectRefundModel.getRemark());
                        // The urls are copied into a fresh list, so a null url list becomes an
                        // empty grid rather than an error.
                        List<String> images = new ArrayList<>();
                        if (orderRejectRefundModel.getRefundImgsUrl() != null) {
                            for (String img : orderRejectRefundModel.getRefundImgsUrl()) {
                                images.add(img);
                            }
                        }
                        refundRejectAdapter.setItems(images);
                        // The grid uses one column per image up to four: 3 images give 3 columns
                        // in one row, 6 images give 4 columns in two rows. With no images the span
                        // falls back to 4 and the list is hidden.
                        GridLayoutManager layoutManager = (GridLayoutManager) refundRejectRecyclerView.getLayoutManager();
                        if (refundRejectAdapter.getItemCount() <= 4 && refundRejectAdapter.getItemCount() > 0) {
                            layoutManager.setSpanCount(refundRejectAdapter.getItemCount());
                        } else {
                            layoutManager.setSpanCount(4);
                        }
                        refundRejectRecyclerView.setVisibility(refundRejectAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    }

                    // Same procedure as the rejection panel, applied to the intervention entry and
                    // its own adapter and grid.
                    if (orderInterveneRefundModel != null) {
                        setGone(R.id.ll_refund_intervene, false);
                        setText(R.id.tv_refund_remark_intervene, orderInterveneRefundModel.getRemark());
                        List<String> images = new ArrayList<>();
                        if (orderInterveneRefundModel.getRefundImgsUrl() != null) {
                            for (String img : orderInterveneRefundModel.getRefundImgsUrl()) {
                                images.add(img);
                            }
                        }
                        refundInterveneAdapter.setItems(images);
                        GridLayoutManager layoutManager = (GridLayoutManager) refundInterveneRecyclerView.getLayoutManager();
                        if (refundInterveneAdapter.getItemCount() <= 4 && refundInterveneAdapter.getItemCount() > 0) {
                            layoutManager.setSpanCount(refundInterveneAdapter.getItemCount());
                        } else {
                            layoutManager.setSpanCount(4);
                        }
                        refundInterveneRecyclerView.setVisibility(refundInterveneAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    }
                }
            }

            // Sections shown for each refund step. For an APPLY with refund type 1, or for a
            // REJECT, nothing beyond the baseline set above changes.
            if (orderRefund.getOrderRefundProcessDetail().containsKey("name")) {
                String name = (String) orderRefund.getOrderRefundProcessDetail().get("name");

                if (("APPLY".equals(name) && orderRefund.getType() == 1) || "REJECT".equals(name)) {
                    // nothing
                } else if ("AGREE".equals(name)) {
                    // Once the seller agrees, the return address is shown to the buyer and hidden
                    // from the seller (type 1), and the buyer also gets the row for entering the
                    // return tracking number.
                    setGone(R.id.ll_refund_address, type == 1);

                    // The postage note is hidden for refund type 0 and for refund type 1 viewed by
                    // the buyer, and shown in every other case, such as a return-and-refund viewed
                    // by the seller.
                    if ((orderRefund.getType() == 0) || (orderRefund.getType() == 1 && type == 0)) {
                        setGone(R.id.ll_poster_explain, true);
                    } else {
                        setGone(R.id.ll_poster_explain, false);
                    }

                    setGone(R.id.ll_refund, type == 0);

                    // The return address needs the state label, so it is filled inside the state
                    // callback: at once when the list is cached, otherwise after the request. The
                    // lambda reads the states field, which getCountryState sets before calling
                    // back.
                    getCountryState((data) -> {
                        String stateName = null;
                        for (CountriesApi.Bean.CountryState state : states) {
                            if (state.getId().equals(orderRefund.getState())) {
                                stateName = state.getLabel();
                            }
                        }

                        setText(R.id.tv_refund_address, stateName + " " + orderRefund.getCity() + " " + orderRefund.getAddress_1());
                    });

                    setText(R.id.tv_refund_name, orderRefund.getFirst_name());
                    setText(R.id.tv_refund_phone, orderRefund.getPhone());

                    setGone(R.id.ll_refund_log_num, true);
                    setGone(R.id.tv_refund_tip, true);

                    // Shows the row that opens InputLogisticsPopup, where the buyer enters the
                    // return tracking number.
                    setGone(R.id.ll_input_log_num, false);

                } else if ("DELIVERY".equals(name)) {
                    // The DELIVERY step changes the view only for the buyer: the return address
                    // stays shown, and the entered tracking number with its tip replaces the input
                    // row.
                    if (type == 0) { // 买家
                        setGone(R.id.ll_refund_address, false);

                        // Inside this buyer-only branch type is 0, so the note is hidden for
                        // refund types 0 and 1.
                        if ((orderRefund.getType() == 0) || (orderRefund.getType() == 1 && type == 0)) {
                            setGone(R.id.ll_poster_explain, true);
                        } else {
                            setGone(R.id.ll_poster_explain, false);
                        }

                        setGone(R.id.ll_refund, type == 0);

                        getCountryState((data) -> {
                            String stateName = null;
                            for (CountriesApi.Bean.CountryState state : states) {
                                if (state.getId().equals(orderRefund.getState())) {
                                    stateName = state.getLabel();
                                }
                            }

                            setText(R.id.tv_refund_address, stateName + " " + orderRefund.getCity() + " " + orderRefund.getAddress_1());
                        });

                        setText(R.id.tv_refund_name, orderRefund.getFirst_name());
                        setText(R.id.tv_refund_phone, orderRefund.getPhone());

                        setGone(R.id.ll_refund_log_num, false);
                        setGone(R.id.tv_refund_tip, false);

                        setGone(R.id.ll_input_log_num, true);
                        setText(R.id.tv_refund_log_num, orderRefund.getLogistics_no());
                    }

                } else if ("INTERFERE".equals(name)) {
                    // nothing
                } else if ("COMPLETE".equals(name)) {
                    // A completed refund replaces the time line, applies the same postage-note
                    // rule and restores the delivery address block.
                    setText(R.id.tv_time, "所有退款项已原路退回");

                    if ((orderRefund.getType() == 0) || (orderRefund.getType() == 1 && type == 0)) {
                        setGone(R.id.ll_poster_explain, true);
                    } else {
                        setGone(R.id.ll_poster_explain, false);
                    }

                    setGone(R.id.ll_refund, type == 0);
                    setGone(R.id.ll_address, false);
                }
            } else if (orderRefund.getOrderRefundProcessDetail().containsKey("name") && type == 1 && "COMPLETE".equals((String) orderRefund.getOrderRefundProcessDetail().get("name"))) {
                setText(R.id.tv_time, "您已同意退款，款项已退回给买家");
                if ((orderRefund.getType() == 0) || (orderRefund.getType() == 1 && type == 0)) {
                    setGone(R.id.ll_poster_explain, true);
                } else {
                    setGone(R.id.ll_poster_explain, false);
                }

                setGone(R.id.ll_refund, type == 0);
                setGone(R.id.ll_address, false);
            }
        } else if (detailModel.getStatus() == 1) {
            if (detailModel.getProcess() == 10101) {
                // over_time is in seconds, so it is scaled to milliseconds before the current time
                // is subtracted. An over_time 90 seconds ahead gives 90,000 ms, and the first tick
                // shows 01分30秒. If the time has already passed, the difference is zero or negative
                // and CountDownTimer calls onFinish at once, which shows 00分00秒.
                long targetTime = new Date(((long) detailModel.getOver_time()) * 1000L).getTime();
                Date currentDate = new Date();
                double timeDifference = targetTime - currentDate.getTime();

                // Ticks once per second. onFinish sets the display to zero instead of leaving the
                // last tick's value, which can be up to a second above zero.
                countDownTimer = new CountDownTimer((long) timeDifference, 1000) {
                    public void onTick(long millisUntilFinished) {
                        updateTimeText(millisUntilFinished, "内未付款 订单将自动关闭");
                    }

                    public void onFinish() {
                        updateTimeText(0, "内未付款 订单将自动关闭");
                    }
                };
                countDownTimer.start();
            } else if (detailModel.getProcess() == 10103) {
                setText(R.id.tv_time, type == 0 ? "已完成付款，请耐心等待卖家发货" : "买家已完成付款，请尽快发货勿让买家等太久");
            } else if (detailModel.getProcess() == 10105) {
                // Same countdown for the shipped step, ending with the text about automatic
                // receipt confirmation.
                long targetTime = new Date(((long) detailModel.getOver_time()) * 1000L).getTime();
                Date currentDate = new Date();
                double timeDifference = targetTime - currentDate.getTime();

                countDownTimer = new CountDownTimer((long) timeDifference, 1000) {
                    public void onTick(long millisUntilFinished) {
                        updateTimeText(millisUntilFinished, "后将自动确认收货");
                    }

                    public void onFinish() {
                        updateTimeText(0, "后将自动确认收货");
                    }
                };
                countDownTimer.start();
            } else if (detailModel.getProcess() == 10107) {
                setText(R.id.tv_time, "商品已收货成功，订单交易完成");
            }
        }

        // With a tracking number the logistics row appears. The first tracking entry supplies the
        // status and detail once the query has returned entries; before that, or when it returned
        // none, placeholder texts say the parcel was shipped and is waiting for pickup.
        if (!StringUtil.isEmpty(detailModel.getLogistics_no())) {
            setGone(R.id.ll_logistics, false);
            setGone(R.id.v_logistics_line, false);
            if (logisticsDetailModel != null
                    && logisticsDetailModel.getData() != null
                    && logisticsDetailModel.getData().size() > 0) {
                QueryLogisticsDetailApi.QueryLogisticsDetailLogModel logModel = logisticsDetailModel.getData().get(0);
                setText(R.id.tv_logistics_status, logModel.getStatus());
                setText(R.id.tv_logistics_status_detail, logModel.getContext());
            } else {
                setText(R.id.tv_logistics_status, "已发货");
                setText(R.id.tv_logistics_status_detail, "包裹正在等待揽收");
            }
        }

        // Both adapters redraw here; the timeline items are replaced further down when a refund
        // exists.
        refundAdapter.notifyDataSetChanged();
        refundRejectAdapter.notifyDataSetChanged();

        // Any refund record makes the timeline section visible, overriding the step-based
        // visibility set above. The timeline holds one entry per log entry whose remark equals the
        // seller-agreed text, and the application entry last.
        if (orderRefund != null) {
            setGone(R.id.ll_refund, false);
            List<Map<String, Object>> list = new ArrayList<>();
            // The remark must equal the text exactly. Log times are in seconds and are scaled to
            // milliseconds for TimeUtil.getSmartDate.
            for (IdleOrderDetailApi.IdleOrderRejectRefundModel refundModel : orderRefund.getOrderRefundLog()) {
                if ("卖家同意退款".equals(refundModel.getRemark())) {
                    list.add(new HashMap<String, Object>() {{
                        put("title", "卖家同意退款");
                        put("time", TimeUtil.getSmartDate((long) refundModel.getItime() * 1000L));
                    }});
                }
            }
            // The desc of the application entry joins the refund kind, the shipped state, the
            // amount and the reason with slashes. Type 0 with money 12.5 and reason X gives
            // 仅退款/未发货/¥12.5/X; the shipped part follows the refund type, not the order process.
            list.add(new HashMap<String, Object>() {{
                put("title", "买家已发起了退货退款申请");
                put("time", TimeUtil.getSmartDate((long) orderRefund.getItime() * 1000L));

                DecimalFormat decimalFormat = new DecimalFormat("0.##");
                put("desc", (orderRefund.getType() == 0 ? "仅退款" : "退货退款") + "/" + (orderRefund.getType() == 0 ? "未发货" : "已发货") + "/¥" + decimalFormat.format(orderRefund.getMoney()) + "/" + orderRefund.getContent());

                // desc2 and urls are put only when the remark is non-empty or the url list has
                // entries, so in other cases the map lacks those keys.
                if (!StringUtil.isEmpty(orderRefund.getRemark())) {
                    put("desc2", orderRefund.getRemark());
                }

                if (orderRefund.getRefundImgsUrl() != null && orderRefund.getRefundImgsUrl() instanceof List && orderRefund.getRefundImgsUrl().size() > 0) {
                    put("urls", orderRefund.getRefundImgsUrl());
                }
            }});

            refundAdapter.setItems(list);
        }

        // Only the first order item is displayed; its prices and the order total and freight go
        // through CommonUtils.setSmallPriceIntoTextView. With no items the product block keeps its
        // earlier content.
        if (detailModel.getOrderItems().size() > 0) {
            IdleOrderDetailApi.OrderProductModel orderItem = detailModel.getOrderItems().get(0);
            ImageView productImage = findViewById(R.id.iv_product_image);
            GlideApp.loadImage(getContext(), orderItem.getProductImgUrl(), productImage);
            setText(R.id.tv_product_name, orderItem.getProduct_title());

            CommonUtils.setSmallPriceIntoTextView((TextView) findViewById(R.id.tv_product_price), orderItem.getProduct_unit());
            CommonUtils.setSmallPriceIntoTextView((TextView) findViewById(R.id.tv_real_price), detailModel.getTotal());
            CommonUtils.setSmallPriceIntoTextView((TextView) findViewById(R.id.tv_poster), detailModel.getFreight());
        }

        CommonUtils.setSmallPriceIntoTextView((TextView) findViewById(R.id.tv_pay_price), detailModel.getPayment_price());

        // Info rows are rebuilt on every redraw by removing the old rows and inflating 14 new
        // ones. Each index has a fixed meaning, and rows without data are hidden rather than
        // skipped, so the display order never changes.
        ShapeLinearLayout orderInfoLayout = findViewById(R.id.ll_order_info);
        orderInfoLayout.removeAllViews();
        for (int i = 0; i < 14; i++) {
            // Inflated without a parent, so layout params are set by hand: full width and 8dp
            // margins above and below.
            @SuppressLint("InflateParams") LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_order_info_one, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, (int) getContext().getResources().getDimension(R.dimen.dp_8), 0, (int) getContext().getResources().getDimension(R.dimen.dp_8));
            layout.setLayoutParams(layoutParams);
            orderInfoLayout.addView(layout);

            TextView titleView = layout.findViewById(R.id.tv_title);
            TextView contentView = layout.findViewById(R.id.tv_content);
            TextView copyView = layout.findViewById(R.id.tv_copy);
            // The copy button is hidden by default; only the refund number, order number and
            // tracking number rows show it.
            copyView.setVisibility(View.GONE);
            if (i == 0) {
                // Rows 0 to 4 describe the refund: type, reason, amount, refund number with copy,
                // and application time. They are shown for an open refund (status 5) or for a
                // closed order whose refund completed.
                if (detailModel.getStatus() == 5 || (detailModel.getStatus() == 0 && orderRefund != null && orderRefund.getRefundProcess().equals("COMPLETE"))) {
                    titleView.setText("退款类型：");
                    if (orderRefund.getType() == 0) {
                        contentView.setText("仅退款");
                    } else {
                        contentView.setText("退款退货");
                    }
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (i == 1) {
                if (detailModel.getStatus() == 5 || (detailModel.getStatus() == 0 && orderRefund != null && orderRefund.getRefundProcess().equals("COMPLETE"))) {
                    titleView.setText("退款原因：");
                    contentView.setText(orderRefund.getContent());
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (i == 2) {
                if (detailModel.getStatus() == 5 || (detailModel.getStatus() == 0 && orderRefund != null && orderRefund.getRefundProcess().equals("COMPLETE"))) {
                    titleView.setText("退款金额：");
                    CommonUtils.setSmallPriceIntoTextView(contentView, orderRefund.getMoney());
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (i == 3) {
                if (detailModel.getStatus() == 5 || (detailModel.getStatus() == 0 && orderRefund != null && orderRefund.getRefundProcess().equals("COMPLETE"))) {
                    titleView.setText("退款编号：");
                    contentView.setText(orderRefund.getId());
                    copyView.setVisibility(View.VISIBLE);
                    copyView.setOnClickListener(v -> {
                        CommonUtils.copyToClipBoard(orderRefund.getId(), "复制成功！");
                    });
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (i == 4) {
                if (detailModel.getStatus() == 5 || (detailModel.getStatus() == 0 && orderRefund != null && orderRefund.getRefundProcess().equals("COMPLETE"))) {
                    titleView.setText("申请时间：");
                    contentView.setText(TimeUtil.formatDateByFormat(new Date(((long) orderRefund.getItime()) * 1000), "yyyy-MM-dd HH:mm:ss"));
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (i == 5) {
                // Row 5, the order number, is always shown, with a copy action.
                copyView.setVisibility(View.VISIBLE);
                titleView.setText("订单编号：");
                contentView.setText(detailModel.getOrder_no());
                copyView.setOnClickListener(v -> {
                    CommonUtils.copyToClipBoard(detailModel.getOrder_no(), "复制成功！");
                });
            } else if (i == 6) {
                // Row 6 names the other party: the seller's nickname for the buyer, the buyer's
                // nickname for the seller.
                titleView.setText(type == 0 ? "卖家昵称：" : "买家昵称：");
                if (type == 0) {
                    contentView.setText(detailModel.getSellerDetail().getFirst_name());
                } else {
                    contentView.setText(detailModel.getBuyerDetail().getFirst_name());
                }
            } else if (i == 7) {
                // Row 7 shows the delivery address with name and phone, only for refund orders,
                // since the address block above is hidden for them.
                if (detailModel.getStatus() == 5) {
                    layout.setVisibility(View.VISIBLE);
                    titleView.setText("收货地址：");

                    String stateName = null;
                    if (states != null) {
                        for (CountriesApi.Bean.CountryState state : states) {
                            if (state.getId().equals(detailModel.getState())) {
                                stateName = state.getLabel();
                            }
                        }
                        contentView.setText(detailModel.getFirst_name() + " " + detailModel.getPhone() + " " + stateName + " " + detailModel.getCity() + " " + detailModel.getAddress_1());
                    } else {
                        contentView.setText(detailModel.getFirst_name() + " " + detailModel.getPhone() + " " + detailModel.getCity() + " " + detailModel.getAddress_1());
                    }
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (i == 8) {
                titleView.setText("下单时间：");
                // Row 8 shows the order time; itime is in seconds and is scaled to milliseconds
                // for Date.
                contentView.setText(TimeUtil.formatDateByFormat(new Date(((long) detailModel.getItime()) * 1000), "yyyy-MM-dd HH:mm:ss"));
            } else if (i == 9) {
                // Row 9 shows the payment time, only once a positive payment time exists.
                if (detailModel.getPayment_time() > 0) {
                    layout.setVisibility(View.VISIBLE);
                    titleView.setText("付款时间：");
                    contentView.setText(TimeUtil.formatDateByFormat(new Date(((long) detailModel.getPayment_time()) * 1000), "yyyy-MM-dd HH:mm:ss"));
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (i == 10) {
                // Row 10 shows the tracking number with a copy action whenever the order has one.
                if (!StringUtil.isEmpty(detailModel.getLogistics_no())) {
                    layout.setVisibility(View.VISIBLE);
                    copyView.setVisibility(View.VISIBLE);
                    titleView.setText("物流单号：");
                    contentView.setText(detailModel.getLogistics_no());
                    copyView.setOnClickListener(v -> {
                        CommonUtils.copyToClipBoard(detailModel.getLogistics_no(), "复制成功！");
                    });
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (i == 11) {
                // Row 11 is the ship time. The loop scans every log and keeps the last entry whose
                // remark contains the shipped text, so with two such entries the later one in the
                // list wins.
                Date sendTime = null;
                for (IdleOrderDetailApi.IdleOrderLogModel logModel : orderLogs) {
                    if (logModel.getRemark().contains("已发货")) {
                        sendTime = new Date(((long) logModel.getItime()) * 1000);
                    }
                }

                if (sendTime != null) {
                    layout.setVisibility(View.VISIBLE);
                    titleView.setText("发货时间：");
                    contentView.setText(TimeUtil.formatDateByFormat(sendTime, "yyyy-MM-dd HH:mm:ss"));
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (i == 12) {
                // Row 12 is the cancel time, shown only for closed orders. The row is made visible
                // first and hidden again when no log remark mentions cancelling the order.
                if (detailModel.getStatus() == 0 && orderLogs != null) {
                    layout.setVisibility(View.VISIBLE);
                    titleView.setText("取消时间：");

                    Date cancelTime = null;
                    for (IdleOrderDetailApi.IdleOrderLogModel logModel : orderLogs) {
                        if (logModel.getRemark().contains("取消订单")) {
                            cancelTime = new Date(((long) logModel.getItime()) * 1000);
                        }
                    }

                    if (cancelTime != null) {
                        contentView.setText(TimeUtil.formatDateByFormat(cancelTime, "yyyy-MM-dd HH:mm:ss"));
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (i == 13) {
                // Row 13 is the end time, taken from the last log entry mentioning that the trade
                // ended. It is titled as the deal time for a completed normal order (status 1,
                // process 10107) and as the closing time in every other case.
                Date endTime = null;
                for (IdleOrderDetailApi.IdleOrderLogModel orderLogModel : orderLogs) {
                    if (orderLogModel.getRemark().contains("交易结束")) {
                        endTime = new Date(((long) orderLogModel.getItime()) * 1000);
                    }
                }

                if (endTime != null) {
                    layout.setVisibility(View.VISIBLE);
                    titleView.setText((detailModel.getStatus() == 1 && detailModel.getProcess() == 10107) ? "成交时间：" : "交易关闭时间：");
                    contentView.setText(TimeUtil.formatDateByFormat(endTime, "yyyy-MM-dd HH:mm:ss"));
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else {
                copyView.setVisibility(View.GONE);
                if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6 || i == 7) {

                } else if (i == 8) {
                    Date endTime = null;
                    for (IdleOrderDetailApi.IdleOrderLogModel orderLogModel : orderLogs) {
                        if (orderLogModel.getRemark().contains("交易结束")) {
                            endTime = new Date(((long) orderLogModel.getItime()) * 1000);
                        }
                    }
                    if (endTime != null) {
                        layout.setVisibility(View.VISIBLE);
                        titleView.setText("成交时间：");
                        contentView.setText(TimeUtil.formatDateByFormat(endTime, "yyyy-MM-dd HH:mm:ss"));
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                } else if (i == 9) {
                    if (detailModel.getStatus() == 5) {
                        Date applyTime = null;
                        for (IdleOrderDetailApi.IdleOrderLogModel orderLogModel : orderLogs) {
                            if (orderLogModel.getRemark().contains("买家申请退款")) {
                                applyTime = new Date(((long) orderLogModel.getItime()) * 1000);
                            }
                        }

                        layout.setVisibility(View.VISIBLE);
                        titleView.setText("申请时间：");
                        if (applyTime != null) {
                            contentView.setText(TimeUtil.formatDateByFormat(applyTime, "yyyy-MM-dd HH:mm:ss"));
                        } else {
                            layout.setVisibility(View.GONE);
                        }
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                } else if (i == 10) {
                    if (detailModel.getStatus() == 5) {
                        layout.setVisibility(View.VISIBLE);
                        titleView.setText("退款编号：");
                        contentView.setText(orderRefund.getId());
                        copyView.setVisibility(View.VISIBLE);
                        copyView.setOnClickListener(v -> {
                            CommonUtils.copyToClipBoard(orderRefund.getId(), "复制成功！");
                        });
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                } else if (i == 11) {
                    if (detailModel.getStatus() == 5 && orderRefund != null) {
                        if (!StringUtil.isEmpty(orderRefund.getLogistics_no())) {
                            layout.setVisibility(View.VISIBLE);
                            titleView.setText("退货单号：");
                            contentView.setText(orderRefund.getLogistics_no());
                            copyView.setVisibility(View.VISIBLE);
                            copyView.setOnClickListener(v -> {
                                CommonUtils.copyToClipBoard(orderRefund.getLogistics_no(), "复制成功！");
                            });
                        } else {
                            layout.setVisibility(View.GONE);
                        }
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                } else if (i == 12) {
                    Date refundAgreeTime = null;
                    for (IdleOrderDetailApi.IdleOrderLogModel orderLogModel : orderLogs) {
                        if (orderLogModel.getRemark().contains("卖家同意退款")) {
                            refundAgreeTime = new Date(((long) orderLogModel.getItime()) * 1000);
                        }
                    }
                    if (refundAgreeTime != null) {
                        layout.setVisibility(View.VISIBLE);
                        titleView.setText("退款时间：");
                        contentView.setText(TimeUtil.formatDateByFormat(refundAgreeTime, "yyyy-MM-dd HH:mm:ss"));
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Footer buttons are rebuilt on every redraw. The order of addView sets the left-to-right
        // order, and the main action is added last so it lands at the right end.
        LinearLayout footerLayout = findViewById(R.id.ll_footer);
        footerLayout.removeAllViews();
        // Buyer buttons by state: a closed order can be deleted; unpaid, cancelled or paid; paid,
        // refund requested or shipment reminded; shipped, refund requested or receipt confirmed;
        // completed, deleted.
        if (type == 0) {
            setText(R.id.tv_contact, "联系卖家");

            if (detailModel.getStatus() == 0) {
                ShapeButton button = createButton("删除订单", "delete");
                footerLayout.addView(button);
            } else if (detailModel.getStatus() == 1) {
                if (detailModel.getProcess() == 10101) {
                    ShapeButton button = createButton("取消订单", "cancel");
                    footerLayout.addView(button);
                    button = createButton("立即支付", "pay");
                    footerLayout.addView(button);
                } else if (detailModel.getProcess() == 10103) {
                    ShapeButton button = createButton("我要退款", "refund");
                    footerLayout.addView(button);
                    button = createButton("提醒发货", "remind");
                    footerLayout.addView(button);
                } else if (detailModel.getProcess() == 10105) {
                    ShapeButton button = createButton("我要退款", "refund");
                    footerLayout.addView(button);
                    button = createButton("确认收货", "confirm");
                    footerLayout.addView(button);
                } else if (detailModel.getProcess() == 10107) {
                    ShapeButton button = createButton("删除订单", "delete");
                    footerLayout.addView(button);
                }
            } else if (detailModel.getStatus() == 5) {
                ShapeButton button;
                // Refund orders for the buyer: negotiation history when the log has entries, then
                // delete once the refund completed, intervention plus withdraw after a rejection,
                // and withdraw in any other step.
                if (orderRefund != null && orderRefund.getOrderRefundLog() != null && orderRefund.getOrderRefundLog().size() > 0) {
                    button = createButton("协商历史", "negotiation");
                    footerLayout.addView(button);
                }

                if ("COMPLETE".equals(orderRefund.getRefundProcess())) {
                    button = createButton("删除订单", "delete");
                    footerLayout.addView(button);
                } else if ("REJECT".equals(orderRefund.getRefundProcess())) {
                    button = createButton("平台介入", "intervention");
                    footerLayout.addView(button);

                    button = createButton("撤销退款", "cancel-refund");
                    footerLayout.addView(button);
                } else {
                    button = createButton("撤销退款", "cancel-refund");
                    footerLayout.addView(button);
                }
            }
        } else {
            // Seller buttons by state: delete when closed or completed, modify price while unpaid,
            // ship once paid, and remind receipt after shipping.
            setText(R.id.tv_contact, "联系买家");

            if (detailModel.getStatus() == 0) {
                ShapeButton button = createButton("删除订单", "delete");
                footerLayout.addView(button);
            } else if (detailModel.getStatus() == 1) {
                if (detailModel.getProcess() == 10101) {
                    ShapeButton button = createButton("修改价格", "modify");
                    footerLayout.addView(button);
                } else if (detailModel.getProcess() == 10103) {
                    ShapeButton button = createButton("去发货", "send");
                    footerLayout.addView(button);
                } else if (detailModel.getProcess() == 10105) {
                    ShapeButton button = createButton("提醒收货", "remind");
                    footerLayout.addView(button);
                } else if (detailModel.getProcess() == 10107) {
                    ShapeButton button = createButton("删除订单", "delete");
                    footerLayout.addView(button);
                }
            } else if (detailModel.getStatus() == 5) {
                if (orderRefund != null && orderRefund.getOrderRefundLog() != null && orderRefund.getOrderRefundLog().size() > 0) {
                    ShapeButton button = createButton("协商历史", "negotiation");
                    footerLayout.addView(button);
                }

                // Seller refund actions follow the step name: intervention, reject or agree on
                // APPLY; confirm refund after the buyer ships the return; delete once complete;
                // agree while under intervention. A step with no match adds no action button.
                if (orderRefund != null && orderRefund.getOrderRefundProcessDetail().containsKey("name")) {
                    String name = (String) orderRefund.getOrderRefundProcessDetail().get("name");
                    if ("APPLY".equals(name)) {
                        ShapeButton button = createButton("平台介入", "intervention");
                        footerLayout.addView(button);

                        button = createButton("拒绝申请", "reject");
                        footerLayout.addView(button);

                        button = createButton("同意退款", "agree");
                        footerLayout.addView(button);
                    } else if ("DELIVERY".equals(name)) {
                        ShapeButton button = createButton("确认退款", "agree_refund");
                        footerLayout.addView(button);
                    } else if ("COMPLETE".equals(name)) {
                        ShapeButton button = createButton("删除订单", "delete");
                        footerLayout.addView(button);
                    } else if ("BUYER_INTERFERE".equals(name) || "SELLER_INTERFERE".equals(name)) {
                        ShapeButton button = createButton("同意退款", "agree");
                        footerLayout.addView(button);
                    }
                }
            }
        }

        // Reapplies the current expanded state, so the courier line and tracking list reflect
        // fields that may have changed since the last redraw.
        setShowLogistics(showLogistics);

        // Posted so it runs after the new buttons are laid out; scrolling at once would use the
        // old content width and might stop short of the new right end.
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Builds a footer button whose tag is a map with key "type" holding the action; the fallback
     * branch of onClick reads that tag to dispatch. The parameter type shadows the role field, so
     * inside this method type means the action key.
     */
    private ShapeButton createButton(String title, String type) {
        ShapeButton button = new ShapeButton(getContext());
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.sp_13));
        button.setText(title);
        button.setTag(new HashMap<String, Object>() {{
            put("type", type);
        }});
        button.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.dp_84), (int) getContext().getResources().getDimension(R.dimen.dp_34));
        layoutParams.setMarginStart((int) getContext().getResources().getDimension(R.dimen.dp_16));
        button.setLayoutParams(layoutParams);

        ShapeDrawableBuilder builder = button.getShapeDrawableBuilder();
        builder.setRadius((int) getContext().getResources().getDimension(R.dimen.dp_25));
        // Three looks: dark fill for the main actions listed, theme-coloured fill for pay, and an
        // outlined grey button for the rest, such as cancel, delete, refund, reject, intervention
        // and negotiation.
        if ("modify".equals(type) || "send".equals(type) || "remind".equals(type) || "confirm".equals(type) || "cancel-refund".equals(type) || "agree".equals(type) || "agree_refund".equals(type)) {
            builder.setSolidColor(getContext().getResources().getColor(R.color.common_text_color));
            button.setTextColor(getContext().getResources().getColor(R.color.white));
        } else if ("pay".equals(type)) {
            builder.setSolidColor(getContext().getResources().getColor(R.color.common_theme_color));
            button.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            builder.setStrokeSize((int) getContext().getResources().getDimension(R.dimen.dp_1));
            builder.setStrokeColor(getContext().getResources().getColor(R.color.common_text_hint_color));
            button.setTextColor(getContext().getResources().getColor(R.color.common_text_hint_color));
        }
        // Applies the radius, fill and stroke configured above as the button's background.
        builder.intoBackground();
        // Clicks reach onClick(View), which matches no fixed id for these buttons and falls
        // through to the tag branch.
        button.setOnClickListener(this);
        return button;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        // Fixed views are handled by id first and footer buttons by their tag in the final else,
        // so a view whose id matches an earlier check never reaches the tag dispatch.
        if (view.getId() == R.id.b_delete) {
            CustomMessageDialog.show(this,
                    "提示",
                    "确定删除该订单？",
                    "取消",
                    "确定",
                    btn -> {

                    });
        } else if (view.getId() == R.id.ll_product) {
            // Opens the product page for the first item, only when the order has items.
            if (detailModel.getOrderItems() != null && detailModel.getOrderItems().size() > 0) {
                IdleOrderDetailApi.OrderProductModel productModel = detailModel.getOrderItems().get(0);
                startActivityWithMap(IdleProductDetailActivity.class, new HashMap<String, Object>() {{
                    put("productId", productModel.getProduct_id());
                }});
            }
        } else if (view.getId() == R.id.ll_input_log_num) {
            // The buyer enters the return tracking number and courier code. On success the popup
            // closes and the detail reloads, which moves the screen to the next refund step.
            InputLogisticsPopup.show(this, new InputLogisticsPopup.OnInputLogisticsListener() {
                @Override
                public void onConfirmInputLogistics(InputLogisticsPopup popup, String log_num, String log_company) {
                    ((PostRequest) EasyHttp.post(IdleOrderDetailActivity.this)
                            .api(new RefundInputLogisticsApi().setRefundId(orderRefund.getId())
                                    .setLogistics_no(log_num)
                                    .setLogistics_code(log_company)))
                            .request(new HttpCallbackProxy<HttpData>(IdleOrderDetailActivity.this) {
                                @Override
                                public void onHttpSuccess(HttpData result) {
                                    toast("提交成功！");
                                    popup.dismiss();
                                    requestOrderDetail();
                                }
                            });
                }
            });
        } else if (view.getId() == R.id.ll_logistics) {
            // Opens another instance of this screen in logistics mode, for the same order and
            // role; that instance shows the tracking block in place of the address.
            startActivityWithMap(IdleOrderDetailActivity.class, new HashMap<String, Object>() {{
                put("isLogistics", true);
                put("type", type);
                put("order_id", orderId);
            }});
        } else if (view.getId() == R.id.b_copy_logistics) {
            CommonUtils.copyToClipBoard(detailModel.getLogistics_no(), "快递单号复制成功！");
        } else if (view.getId() == R.id.ll_show_logistics) {
            setShowLogistics(!showLogistics);
        } else if (view.getId() == R.id.ll_contact) {
            // Opens a one-to-one chat with the other party: the buyer's peer is sell_mid, the
            // seller's is buy_mid. With no IM session it checks the IM registration, fetches a
            // user signature and logs in before opening the chat; an empty signature ends the flow
            // with no chat.
            if (TUILogin.isUserLogined()) {
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 1);

                bundle.putString("chatId", type == 0 ? detailModel.getSell_mid() : detailModel.getBuy_mid());

                bundle.putString("chatName", type == 0 ? detailModel.getSellerDetail().getFirst_name() : detailModel.getBuyerDetail().getFirst_name());
                bundle.putString("faceUrl", type == 0 ? detailModel.getSellerDetail().getAvatar_url() : detailModel.getBuyerDetail().getAvatar_url());

                Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ((GetRequest) EasyHttp.get(this)
                        .api(new CheckIMRegisterApi()))
                        .request(new HttpCallbackProxy<HttpData>(this) {
                            @Override
                            public void onHttpSuccess(HttpData result) {
                                ((GetRequest) EasyHttp.get(IdleOrderDetailActivity.this)
                                        .api(new GeneralIMUserSignApi()))
                                        .request(new HttpCallbackProxy<HttpData<GeneralIMUserSignApi.Bean>>(this) {
                                            @Override
                                            public void onHttpSuccess(HttpData<GeneralIMUserSignApi.Bean> result1) {
                                                if (!StringUtil.isEmpty(result1.getData().getUserSig())) {
                                                    TUILogin.login(getContext(), IM_SDK_APP_ID, CommonUtils.getUserId(), result1.getData().getUserSig(), new TUICallback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            Bundle bundle = new Bundle();
                                                            bundle.putInt("chatType", 1);

                                                            bundle.putString("chatId", type == 0 ? detailModel.getSell_mid() : detailModel.getBuy_mid());

                                                            bundle.putString("chatName", type == 0 ? detailModel.getSellerDetail().getFirst_name() : detailModel.getBuyerDetail().getFirst_name());
                                                            bundle.putString("faceUrl", type == 0 ? detailModel.getSellerDetail().getAvatar_url() : detailModel.getBuyerDetail().getAvatar_url());

                                                            Intent intent = new Intent(getContext(), ChatActivity.class);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                        }

                                                        @Override
                                                        public void onError(int errorCode, String errorMsg) {

                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }
                        });
            }
        } else {
            // Footer buttons carry a map tag; a view without a tag gives null and the click is
            // ignored.
            Map<String, Object> map = (Map<String, Object>) view.getTag();
            if (map != null) {
                String name = (String) map.get("type");
                // The contact action runs the same chat flow as the contact row above.
                if ("contact".equals(name)) {
                    if (TUILogin.isUserLogined()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("chatType", 1);

                        bundle.putString("chatId", type == 0 ? detailModel.getSell_mid() : detailModel.getBuy_mid());

                        bundle.putString("chatName", type == 0 ? detailModel.getSellerDetail().getFirst_name() : detailModel.getBuyerDetail().getFirst_name());
                        bundle.putString("faceUrl", type == 0 ? detailModel.getSellerDetail().getAvatar_url() : detailModel.getBuyerDetail().getAvatar_url());

                        Intent intent = new Intent(getContext(), ChatActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        ((GetRequest) EasyHttp.get(this)
                                .api(new CheckIMRegisterApi()))
                                .request(new HttpCallbackProxy<HttpData>(this) {
                                    @Override
                                    public void onHttpSuccess(HttpData result) {
                                        ((GetRequest) EasyHttp.get(IdleOrderDetailActivity.this)
                                                .api(new GeneralIMUserSignApi()))
                                                .request(new HttpCallbackProxy<HttpData<GeneralIMUserSignApi.Bean>>(this) {
                                                    @Override
                                                    public void onHttpSuccess(HttpData<GeneralIMUserSignApi.Bean> result1) {
                                                        if (!StringUtil.isEmpty(result1.getData().getUserSig())) {
                                                            TUILogin.login(getContext(), IM_SDK_APP_ID, CommonUtils.getUserId(), result1.getData().getUserSig(), new TUICallback() {
                                                                @Override
                                                                public void onSuccess() {
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putInt("chatType", 1);

                                                                    bundle.putString("chatId", type == 0 ? detailModel.getSell_mid() : detailModel.getBuy_mid());

                                                                    bundle.putString("chatName", type == 0 ? detailModel.getSellerDetail().getFirst_name() : detailModel.getBuyerDetail().getFirst_name());
                                                                    bundle.putString("faceUrl", type == 0 ? detailModel.getSellerDetail().getAvatar_url() : detailModel.getBuyerDetail().getAvatar_url());

                                                                    Intent intent = new Intent(getContext(), ChatActivity.class);
                                                                    intent.putExtras(bundle);
                                                                    startActivity(intent);
                                                                }

                                                                @Override
                                                                public void onError(int errorCode, String errorMsg) {

                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                    }
                                });
                    }
                } else if ("cancel".equals(name)) {
                    CustomMessageDialog.show(this,
                            "提示",
                            "确定取消订单？",
                            "取消",
                            "确定",
                            btn -> {
                                // Only button 1, the confirm button, sends the cancel request; the
                                // detail is then reloaded to show the new state.
                                if (btn == 1) {
                                    ((PostRequest) EasyHttp.post(this)
                                            .api(new IdleCancelOrderApi().setOrder_no(detailModel.getOrder_no()).setIs_confirm("1")))
                                            .request(new HttpCallbackProxy<HttpData>(this) {
                                                @Override
                                                public void onHttpSuccess(HttpData result) {
                                                    requestOrderDetail();
                                                }
                                            });
                                }
                            });
                } else if ("pay".equals(name)) {
                    // Payment happens on IdlePayOrderActivity; onResume reloads the detail when
                    // the user returns.
                    startActivityWithMap(IdlePayOrderActivity.class, new HashMap<String, Object>() {{
                        put("order_id", detailModel.getOrder_no());
                    }});
                } else if ("modify".equals(name)) {
                    // The seller edits total and freight, starting from the current values; the
                    // new pair goes to the modify API and the screen reloads.
                    ModifyOrderPricePopup.show(getContext(), detailModel.getTotal(), detailModel.getFreight(), new ModifyOrderPricePopup.OnModifyPriceListener() {
                        @Override
                        public void onConfirm(double new_price, double new_freight) {
                            ((PostRequest) EasyHttp.post(IdleOrderDetailActivity.this)
                                    .api(new IdleModifyOrderApi().setOrder_no(detailModel.getOrder_no()).setNew_price(new_price).setNew_freight(new_freight)))
                                    .request(new HttpCallbackProxy<HttpData>(IdleOrderDetailActivity.this) {
                                        @Override
                                        public void onHttpSuccess(HttpData result) {
                                            requestOrderDetail();
                                        }
                                    });
                        }
                    });
                } else if ("remind".equals(name)) {
                    // Remind sends a custom IM card, not an API request: the buyer sends a
                    // pay-type card to the seller, the seller a send-type card to the buyer.
                    // CommonUtils.loginIM runs onLogin once an IM session is available.
                    if (type == 0) {
                        CommonUtils.loginIM(this, new CommonUtils.OnLoginIMListener() {
                            @Override
                            public void onLogin() {
                                CustomDeliverMessageBean.CustomDeliverMessage deliverMessage = new CustomDeliverMessageBean.CustomDeliverMessage();
                                deliverMessage.title = "我已付款，等待你发货";
                                deliverMessage.desc = "请双方沟通及时确认价格";
                                deliverMessage.type = "pay";
                                deliverMessage.orderId = detailModel.getOrder_no();
                                // The card is serialized with Gson and wrapped by
                                // ChatMessageBuilder, with its title serving as both the
                                // description and the extension bytes.
                                String jsonString = new Gson().toJson(deliverMessage);
                                TUIMessageBean message = ChatMessageBuilder.buildCustomMessage(jsonString, deliverMessage.title, deliverMessage.title.getBytes());
                                C2CChatPresenter c2CChatPresenter = new C2CChatPresenter();
                                c2CChatPresenter.initListener();

                                C2CChatInfo mC2CChatInfo = new C2CChatInfo();
                                mC2CChatInfo.setId(type == 0 ? detailModel.getSell_mid() : detailModel.getBuy_mid());
                                c2CChatPresenter.setChatInfo(mC2CChatInfo);

                                // Sent straight to the seller's id through TUIChatService.
                                TUIChatService.getInstance().sendMessage(message, detailModel.getSell_mid(), 1, false);

                                toast("提醒发货成功！");
                            }
                        });
                    } else {
                        CommonUtils.loginIM(this, new CommonUtils.OnLoginIMListener() {
                            @Override
                            public void onLogin() {
                                CustomDeliverMessageBean.CustomDeliverMessage deliverMessage = new CustomDeliverMessageBean.CustomDeliverMessage();
                                deliverMessage.title = "我已发货，请及时确认收货";
                                deliverMessage.desc = "请仔细检查商品信息无误，再确认收货";
                                deliverMessage.type = "send";
                                deliverMessage.orderId = detailModel.getOrder_no();
                                String jsonString = new Gson().toJson(deliverMessage);
                                TUIMessageBean message = ChatMessageBuilder.buildCustomMessage(jsonString, deliverMessage.title, deliverMessage.title.getBytes());
                                C2CChatPresenter c2CChatPresenter = new C2CChatPresenter();
                                c2CChatPresenter.initListener();

                                C2CChatInfo mC2CChatInfo = new C2CChatInfo();
                                mC2CChatInfo.setId(type == 0 ? detailModel.getSell_mid() : detailModel.getBuy_mid());
                                c2CChatPresenter.setChatInfo(mC2CChatInfo);

                                // Sent straight to the buyer's id through TUIChatService.
                                TUIChatService.getInstance().sendMessage(message, detailModel.getBuy_mid(), 1, false);

                                toast("提醒收货成功！");
                            }
                        });

                    }
                } else if ("refund".equals(name)) {
                    // Passes whether the order is past the paid-not-shipped step. The same flag
                    // goes to the apply screen as refundReturn, together with the payment amount,
                    // order number and chosen refund type.
                    RefundTypePopup.show(this, detailModel.getProcess() != 10103, 0, refundType -> {
                        startActivityWithMap(IdleApplyRefundActivity.class, new HashMap<String, Object>() {{
                            put("price", detailModel.getPayment_price());
                            put("orderId", detailModel.getOrder_no());
                            put("refundType", refundType);
                            put("refundReturn", detailModel.getProcess() != 10103);
                        }});
                    });
                } else if ("send".equals(name)) {
                    // Shipping choice: position 0 ships by courier after company and tracking
                    // number are collected in DeliverProductPopup, which needs the state label and
                    // so waits for the state list. Any other position ships with delivery_type 0
                    // and no tracking. Both paths reload and then send the shipped card to the
                    // buyer.
                    DeliverChoosePopup.show(getContext(), new DeliverChoosePopup.OnClickItemListener() {
                        @Override
                        public void onClickItem(int position) {
                            if (position == 0) {
                                getCountryState((states) -> {
                                    String stateName = null;
                                    for (CountriesApi.Bean.CountryState state : states) {
                                        if (state.getId().equals(detailModel.getState())) {
                                            stateName = state.getLabel();
                                        }
                                    }

                                    DeliverProductPopup.show(getContext(), stateName + " " + detailModel.getCity() + " " + detailModel.getAddress_1(), detailModel.getFirst_name(), detailModel.getPhone(), new DeliverProductPopup.OnClickListener() {
                                        @Override
                                        public void onClickConfirm(DeliverProductPopup popup, String companyId, String logisticsNum) {
                                            ((PostRequest) EasyHttp.post(IdleOrderDetailActivity.this)
                                                    .api(new IdleSendApi().setOrder_no(detailModel.getOrder_no()).setDelivery_type("1").setLogistics_no(companyId).setLogistics_code(logisticsNum)))
                                                    .request(new HttpCallbackProxy<HttpData>(IdleOrderDetailActivity.this) {
                                                        @Override
                                                        public void onHttpSuccess(HttpData result) {
                                                            popup.dismiss();
                                                            requestOrderDetail();
                                                            sendRemindMessageToBuyer();
                                                        }
                                                    });
                                        }
                                    });
                                });
                            } else {
                                ((PostRequest) EasyHttp.post(IdleOrderDetailActivity.this)
                                        .api(new IdleSendApi().setOrder_no(detailModel.getOrder_no()).setDelivery_type("0")))
                                        .request(new HttpCallbackProxy<HttpData>(IdleOrderDetailActivity.this) {
                                            @Override
                                            public void onHttpSuccess(HttpData result) {
                                                requestOrderDetail();
                                                sendRemindMessageToBuyer();
                                            }
                                        });
                            }
                        }
                    });
                } else if ("confirm".equals(name)) {
                    // Warning text whose middle clause is red: after confirming, the money goes to
                    // the seller and no refund or after-sales request can be made.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append("确认收货后钱款将打入卖家账号，");
                    int start = spannableStringBuilder.length();
                    spannableStringBuilder.append("您将无法再发起退款等售后申请");
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5757")), start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append("，请谨慎操作");

                    CustomMessageDialog.show(getContext(),
                            "请确认您已收到货并验收无误",
                            spannableStringBuilder,
                            "取消",
                            "确认",
                            new CustomMessageDialog.OnConfirmFunction() {
                                @Override
                                public void onConfirm(int btn) {
                                    // Only button 1, the confirm button, sends the confirmation;
                                    // the detail reloads on success.
                                    if (btn == 1) {
                                        ((PostRequest) EasyHttp.post(IdleOrderDetailActivity.this)
                                                .api(new IdleConfirmOrderApi().setOrder_no(detailModel.getOrder_no()).setIs_confirm("1")))
                                                .request(new HttpCallbackProxy<HttpData>(IdleOrderDetailActivity.this) {
                                                    @Override
                                                    public void onHttpSuccess(HttpData result) {
                                                        requestOrderDetail();
                                                    }
                                                });
                                    }
                                }
                            });
                } else if ("delete".equals(name)) {
                    CustomMessageDialog.show(getContext(),
                            "提示",
                            "确定删除该订单？",
                            "取消",
                            "确定",
                            btn -> {
                                if (btn == 1) {
                                    // Deletion uses the buyer or seller endpoint according to the
                                    // role, with the passed orderId. On success the screen closes
                                    // and the CommonUtils delete listener is given the id, so
                                    // screens listening through it can drop the order.
                                    if (type == 0) {
                                        ((PostRequest) EasyHttp.post(this)
                                                .api(new IdleDeleteBuyOrderApi().setIs_confirm(1).setOrder_no(orderId)))
                                                .request(new HttpCallbackProxy<HttpData>(this) {
                                                    @Override
                                                    public void onHttpSuccess(HttpData result) {
                                                        toast("删除成功！");
                                                        finish();
                                                        CommonUtils.executeDeleteIdleOrderListener(orderId);
                                                    }
                                                });
                                    } else {
                                        ((PostRequest) EasyHttp.post(this)
                                                .api(new IdleDeleteSellOrderApi().setIs_confirm(1).setOrder_no(orderId)))
                                                .request(new HttpCallbackProxy<HttpData>(this) {
                                                    @Override
                                                    public void onHttpSuccess(HttpData result) {
                                                        toast("删除成功！");
                                                        finish();
                                                        CommonUtils.executeDeleteIdleOrderListener(orderId);
                                                    }
                                                });
                                    }
                                }
                            });
                } else if ("cancel-refund".equals(name)) {
                    CustomMessageDialog.show(getContext(),
                            "撤销申请",
                            "是否需要撤销您的退款申请？\n请谨慎处理",
                            "取消",
                            "确认撤销",
                            new CustomMessageDialog.OnConfirmFunction() {
                                @Override
                                public void onConfirm(int btn) {
                                    // Withdraws the refund application after confirmation, then
                                    // reloads the detail.
                                    if (btn == 1) {
                                        ((PostRequest) EasyHttp.post(IdleOrderDetailActivity.this)
                                                .api(new IdleCancelRefundApi().setRefund_id(orderRefund.getId()).setIs_confirm(1)))
                                                .request(new HttpCallbackProxy<HttpData>(IdleOrderDetailActivity.this) {
                                                    @Override
                                                    public void onHttpSuccess(HttpData result) {
                                                        requestOrderDetail();
                                                    }
                                                });
                                    }
                                }
                            });
                } else if ("reject".equals(name)) {
                    // The rejection is completed on IdleRejectRefundActivity; onResume reloads on
                    // return.
                    startActivityWithMap(IdleRejectRefundActivity.class, new HashMap<String, Object>() {{
                        put("refundId", orderRefund.getId());
                    }});
                } else if ("agree".equals(name)) {
                    // Refund type 0 needs only a confirmation. Other types need a return address
                    // chosen in AgreeRefundPopup, sent as a JSON recipient string built from the
                    // address fields, with state and country given by their ids.
                    if (orderRefund.getType() == 0) {
                        CustomMessageDialog.show(this,
                                "提示",
                                "确定同意退款？",
                                "取消",
                                "确定",
                                btn -> {
                                    if (btn == 1) {
                                        ((PostRequest) EasyHttp.post(this)
                                                .api(new IdleAgreeRefundApi().setRefund_id(orderRefund.getId()).setIs_confirm(1)))
                                                .request(new HttpCallbackProxy<HttpData>(this) {
                                                    @Override
                                                    public void onHttpSuccess(HttpData result) {
                                                        requestOrderDetail();
                                                    }
                                                });
                                    }
                                });
                    } else {
                        AgreeRefundPopup.show(this, new AgreeRefundPopup.OnAgreeRefundListener() {
                            @Override
                            public void onConfirmAgreeRefund(AddressModel addressModel) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("first_name", addressModel.getBilling_first_name());
                                jsonObject.put("phone", addressModel.getBilling_phone());
                                jsonObject.put("address_1", addressModel.getBilling_address_1());
                                jsonObject.put("address_2", addressModel.getBilling_address_1());
                                jsonObject.put("city", addressModel.getBilling_city());
                                jsonObject.put("state", addressModel.getBilling_state().getId());
                                jsonObject.put("postcode", addressModel.getBilling_postcode());
                                jsonObject.put("country", addressModel.getBilling_country().getId());
                                jsonObject.put("email", "1");
                                ((PostRequest) EasyHttp.post(IdleOrderDetailActivity.this)
                                        .api(new IdleAgreeRefundApi().setRefund_id(orderRefund.getId()).setIs_confirm(1).setRecipient(JSONObject.toJSONString(jsonObject))))
                                        .request(new HttpCallbackProxy<HttpData>(IdleOrderDetailActivity.this) {
                                            @Override
                                            public void onHttpSuccess(HttpData result) {
                                                requestOrderDetail();
                                            }
                                        });
                            }
                        });
                    }
                } else if ("agree_refund".equals(name)) {
                    // After the buyer ships the return, the seller confirms receipt; the dialog
                    // shows the refund money as a plain number before the request is sent.
                    CustomMessageDialog.show(this,
                            "已收到货同意退款",
                            "同意后将会立即退款" + orderRefund.getMoney() + "元 请确认！货物无任何问题。",
                            "取消",
                            "确认退款",
                            btn -> {
                                if (btn == 1) {
                                    ((PostRequest) EasyHttp.post(this)
                                            .api(new IdleConfirmRefundExpressApi().setRefund_id(orderRefund.getId()).setIs_confirm(1)))
                                            .request(new HttpCallbackProxy<HttpData>(this) {
                                                @Override
                                                public void onHttpSuccess(HttpData result) {
                                                    requestOrderDetail();
                                                    toast("已确认退款！");
                                                }
                                            });
                                }
                            });
                } else if ("intervention".equals(name)) {
                    // The intervention screen gets the refund id and the role, so it can tell
                    // which side is asking.
                    startActivityWithMap(IdleInterventionActivity.class, new HashMap<String, Object>() {{
                        put("refundId", orderRefund.getId());
                        put("type", type);
                    }});
                } else if ("negotiation".equals(name)) {
                    // The negotiation history screen receives the refund log list through the
                    // parameter map.
                    startActivityWithMap(NegotiationHistoryActivity.class, new HashMap<String, Object>() {{
                        put("list", orderRefund.getOrderRefundLog());
                    }});
                }
            }
        }
    }

    /**
     * Fetches the detail from the buyer or seller endpoint by role, stores the detail, logs and
     * refund, and redraws. The activity is passed as the callback target only while detailModel is
     * null, on the first load; later refreshes pass null.
     */
    private void requestOrderDetail() {
        if (type == 0) {
            ((GetRequest) EasyHttp.get(this)
                    .api(new IdleOrderDetailApi(orderId)))
                    .request(new HttpCallbackProxy<HttpData<IdleOrderDetailApi.Bean>>(detailModel == null ? this : null) {
                        @Override
                        public void onHttpSuccess(HttpData<IdleOrderDetailApi.Bean> result) {
                            detailModel = result.getData().getOrderDetail();
                            // Marks the model as a buyer's copy before it reaches the CommonUtils
                            // listeners.
                            detailModel.setSeller(false);

                            orderLogs = result.getData().getOrderLog();
                            orderRefund = result.getData().getOrderRefundDetail();
                            // Redraws before the tracking requests, so placeholders show first;
                            // each tracking response triggers another redraw.
                            setupData();

                            if (!StringUtil.isEmpty(detailModel.getLogistics_no())) {
                                requestQueryLogistics();
                                requestQueryLogisticsCompanyName();
                            }

                            // Hands the refreshed detail to the listener registered in
                            // CommonUtils, so other screens can update their copy of this order.
                            CommonUtils.executeIdleOrderStateListener(detailModel);
                        }
                    });
        } else {
            ((GetRequest) EasyHttp.get(this)
                    .api(new IdleSaleOrderDetailApi().setOrder_no(orderId)))
                    .request(new HttpCallbackProxy<HttpData<IdleSaleOrderDetailApi.Bean>>(detailModel == null ? this : null) {
                        @Override
                        public void onHttpSuccess(HttpData<IdleSaleOrderDetailApi.Bean> result) {
                            detailModel = result.getData().getOrderDetail();
                            // Marks the model as the seller's copy before it reaches the
                            // CommonUtils listeners.
                            detailModel.setSeller(true);

                            orderLogs = result.getData().getOrderLog();
                            orderRefund = result.getData().getOrderRefundDetail();
                            setupData();

                            if (!StringUtil.isEmpty(detailModel.getLogistics_no())) {
                                requestQueryLogistics();
                                requestQueryLogisticsCompanyName();
                            }

                            CommonUtils.executeIdleOrderStateListener(detailModel);
                        }
                    });
        }
    }

    /**
     * Queries tracking entries for the order's tracking number. Only a successful response
     * replaces logisticsDetailModel and redraws; a failed one leaves the previous value.
     */
    private void requestQueryLogistics() {
        ((GetRequest) EasyHttp.get(this)
                .api(new QueryLogisticsDetailApi().setNum(detailModel.getLogistics_no()).setCom("1")))
                .request(new HttpCallbackProxy<HttpData<QueryLogisticsDetailApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<QueryLogisticsDetailApi.Bean> result) {
                        logisticsDetailModel = result.getData().getResult();
                        setupData();
                    }
                });
    }

    /**
     * Looks up the courier by tracking number and keeps the first result's name; with no results
     * nothing changes and no redraw happens.
     */
    private void requestQueryLogisticsCompanyName() {
        ((GetRequest) EasyHttp.get(this)
                .api(new QueryLogisticsApi().setNum(detailModel.getLogistics_no())))
                .request(new HttpCallbackProxy<HttpData<QueryLogisticsApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<QueryLogisticsApi.Bean> result) {
                        if (result.getData().getResult() != null && result.getData().getResult().size() > 0) {
                            QueryLogisticsApi.QueryLogisticsModel logisticsModel = result.getData().getResult().get(0);
                            logisticsName = logisticsModel.getName();
                            setupData();
                        }
                    }
                });
    }

    /**
     * Gives the listener the state list, from the CommonUtils cache when present, otherwise from
     * CountriesApi through ShopRequestInterceptor, caching it for later calls. In the cached case
     * the listener runs before this method returns; otherwise it runs after the response, and not
     * at all if the request fails.
     */
    private void getCountryState(IdleOrderListFragment.CountryStateListener listener) {
        if (CommonUtils.getStates() != null) {
            states = CommonUtils.getStates();
            if (listener != null) {
                listener.onCountryStateGet(states);
            }
        } else {
            ((GetRequest) EasyHttp.get(this)
                    .api(new CountriesApi())
                    .interceptor(new ShopRequestInterceptor()))
                    .request(new HttpCallbackProxy<CountriesApi.Bean>(this) {
                        @Override
                        public void onHttpSuccess(CountriesApi.Bean result) {
                            List<CountriesApi.Bean.CountryState> data = result.getStates();
                            CommonUtils.setStates(data);
                            states = data;
                            if (listener != null) {
                                listener.onCountryStateGet(states);
                            }
                        }
                    });
        }
    }

    /**
     * Formats the remaining time as hours, minutes and seconds, with the numbers in red followed
     * by their unit characters and the suffix; hours appear only when at least one hour remains.
     */
    private void updateTimeText(long millisUntilFinished, String suffix) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");

        int start = spannableStringBuilder.length();
        //时分秒
        long totalSeconds = millisUntilFinished / 1000;
        int hours = (int) (totalSeconds / 3600);
        int minutes = (int) ((totalSeconds - hours * 3600) / 60);
        int seconds = (int) ((totalSeconds - hours * 3600) % 60);

        start = spannableStringBuilder.length();
        if (hours > 0) {
            spannableStringBuilder.append(String.valueOf(hours));
            int end = spannableStringBuilder.length();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5757")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append("时");
        }

        start = spannableStringBuilder.length();
        // Minutes and seconds are zero-padded to two digits; hours are not padded.
        spannableStringBuilder.append((minutes < 10 ? "0" : "") + minutes);
        int end = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5757")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("分");

        start = spannableStringBuilder.length();
        spannableStringBuilder.append((seconds < 10 ? "0" : "") + seconds);
        end = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5757")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("秒" + suffix);
        setText(R.id.tv_time, spannableStringBuilder);
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Only rejection images open the preview, at the tapped position, with the adapter's whole
        // image list.
        if (adapter == refundRejectAdapter) {
            ImagePreviewActivity.start(this, adapter.getItems(), position);
        }
    }

    /**
     * Applies the expanded or collapsed state to the tracking section: courier line, entry list
     * and arrow. It runs from the toggle row and at the end of every setupData, and reads
     * detailModel, which must already be set.
     */
    public void setShowLogistics(boolean showLogistics) {
        this.showLogistics = showLogistics;

        // Once the lookup has returned, the courier name precedes the tracking number, so a name X
        // and number 123 give "X 123"; before that only the number shows.
        if (!StringUtil.isEmpty(logisticsName)) {
            setText(R.id.tv_logistics_name, logisticsName + " " + detailModel.getLogistics_no());
        } else {
            setText(R.id.tv_logistics_name, detailModel.getLogistics_no());
        }

        if (logisticsDetailModel != null) {
            // Each tracking entry becomes a map with date, status and AcceptStation keys, and one
            // more map carries the delivery address, name and phone, so the list ends with the
            // address entry.
            List<Map<String, String>> logistics = new ArrayList<>();
            for (QueryLogisticsDetailApi.QueryLogisticsDetailLogModel logModel : logisticsDetailModel.getData()) {
                logistics.add(new HashMap<String, String>() {{
                    put("date", logModel.getTime());
                    put("status", logModel.getStatus());
                    put("AcceptStation", logModel.getContext());
                }});
            }

            String stateName = null;
            if (states != null) {
                for (CountriesApi.Bean.CountryState state : states) {
                    if (state.getId().equals(detailModel.getState())) {
                        stateName = state.getLabel();
                    }
                }

                String finalStateName = stateName;
                logistics.add(new HashMap<String, String>() {{
                    put("address", finalStateName + " " + detailModel.getCity() + " " + detailModel.getAddress_1());
                    put("name", detailModel.getFirst_name());
                    put("phone", detailModel.getPhone());
                }});
            } else {
                logistics.add(new HashMap<String, String>() {{
                    put("address", detailModel.getCity() + " " + detailModel.getAddress_1());
                    put("name", detailModel.getFirst_name());
                    put("phone", detailModel.getPhone());
                }});
            }

            // The collapsed view keeps only the first tracking entry and the address entry; five
            // tracking entries make a six-item list reduced to items 0 and 5. With exactly one
            // tracking entry the full list is shown, since it already has only two items.
            if (!showLogistics && logisticsDetailModel.getData().size() != 1) {
                Map<String, String> firstMap = logistics.get(0);
                Map<String, String> lastMap = logistics.get(logistics.size() - 1);
                logisticsAdapter.setItems(new ArrayList<Map<String, String>>() {{
                    add(firstMap);
                    add(lastMap);
                }});
            } else {
                logisticsAdapter.setItems(logistics);
            }

            logisticsAdapter.notifyDataSetChanged();
        }

        ImageView arrowView = findViewById(R.id.iv_arrow);
        if (showLogistics) {
            // The arrow rotates to 180 degrees when expanded and back to 0 when collapsed, over 30
            // ms. Each redraw calls this method, so the rotation replays on every refresh.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 0, 180);
            objectAnimator.setDuration(30);
            objectAnimator.start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 180, 0);
            objectAnimator.setDuration(30);
            objectAnimator.start();
        }
    }

    public interface CountryStateListener {
        void onCountryStateGet(List<CountriesApi.Bean.CountryState> states);
    }

    /**
     * After shipping succeeds, sends the shipped card from seller to buyer once
     * CommonUtils.loginIM reports an IM session; both the chat info and the send target use the
     * buyer's id.
     */
    public void sendRemindMessageToBuyer() {
        CommonUtils.loginIM(this, new CommonUtils.OnLoginIMListener() {
            @Override
            public void onLogin() {
                CustomDeliverMessageBean.CustomDeliverMessage deliverMessage = new CustomDeliverMessageBean.CustomDeliverMessage();
                deliverMessage.title = "我已发货，请及时确认收货";
                deliverMessage.desc = "请仔细检查商品信息无误，再确认收货";
                deliverMessage.type = "send";
                deliverMessage.orderId = detailModel.getOrder_no();
                String jsonString = new Gson().toJson(deliverMessage);
                // Built the same way as the remind cards: Gson JSON data, with the title as the
                // description and the extension bytes.
                TUIMessageBean message = ChatMessageBuilder.buildCustomMessage(jsonString, deliverMessage.title, deliverMessage.title.getBytes());
                C2CChatPresenter c2CChatPresenter = new C2CChatPresenter();
                c2CChatPresenter.initListener();

                C2CChatInfo mC2CChatInfo = new C2CChatInfo();
                mC2CChatInfo.setId(detailModel.getBuy_mid());
                c2CChatPresenter.setChatInfo(mC2CChatInfo);

                TUIChatService.getInstance().sendMessage(message, detailModel.getBuy_mid(), 1, false);
            }
        });
    }
}
