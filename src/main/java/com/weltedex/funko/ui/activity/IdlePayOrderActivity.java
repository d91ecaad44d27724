/*
 * Runs the payment screen for an idle-item order: it loads the order by the passed order id, shows
 * its price and a countdown to the order's over time, and lets the user pick WeChat Pay (payWay 0)
 * or Alipay (payWay 1). Pressing pay asks the server for that method's payment config and hands it
 * to the matching payment wrapper, and both routes meet in subscribeThirdPartyPay. On SDK success
 * it polls the order detail until the order reads as paid or seven polls fail. Once paid, it
 * closes the confirm-order screen, sends the seller a custom chat message and opens the pay-result
 * screen.
 */
package com.weltedex.funko.ui.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.toast.Toaster;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.GetIdleAlipayApi;
import com.weltedex.funko.http.api.GetIdleWechatPayApi;
import com.weltedex.funko.http.api.IdleOrderDetailApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.ui.chat.CustomDeliverMessageBean;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.third.AlipayManager;
import com.weltedex.funko.util.third.AlipayParams;
import com.weltedex.funko.util.third.AppPaymentResult;
import com.weltedex.funko.util.third.WechatManager;
import com.weltedex.funko.util.third.WechatPaymentParams;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.C2CChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IdlePayOrderActivity extends AppActivity {
    /**
     * Selected method, 0 for WeChat and 1 for Alipay; onClick reads it to pick the pay API, and
     * the result screen gets a label from it.
     */
    private int payWay = 0;
    /**
     * Holds the payment subscriptions, added through doOnSubscribe in subscribeThirdPartyPay.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    private String orderId;
    /**
     * Counts status polls that did not find the order paid; nothing resets it, so the limit counts
     * across every pay attempt in this activity.
     */
    private int retryCount = 0;
    /**
     * Filled by requestOrderDetail just before setupData reads it; requestOrderStatus works on its
     * own local copy instead.
     */
    private IdleOrderDetailApi.IdleOrderDetailModel orderDetail;
    /**
     * At most one timer runs, because setupData cancels any earlier one before starting a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_order;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.ll_wechat, R.id.ll_alipay, R.id.b_pay);
    }

    @Override
    protected void initData() {
        // This id keys every request here: the detail load, the status polls and both pay APIs.
        orderId = (String) getPassedParamsByKey("order_id");

        requestOrderDetail();
        // Runs at once so the checkboxes show the default WeChat choice before the detail arrives.
        updatePayWay();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling here stops ticks from updating views after the activity is destroyed.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_wechat) {
            payWay = 0;
            updatePayWay();
        } else if (view.getId() == R.id.ll_alipay) {
            payWay = 1;
            updatePayWay();
        } else if (view.getId() == R.id.b_pay) {
            // 0 微信 1 支付宝
            if (payWay == 0) {
                EasyHttp.get(this).api(new GetIdleWechatPayApi().setOrder_nos(orderId)).request(new HttpCallbackProxy<HttpData<Map>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<Map> result) {
                        // For WeChat, paymentConfig is a map holding the fields that callWechatPay
                        // unpacks.
                        callWechatPay((Map) result.getData().get("paymentConfig"));
                    }
                });
            } else if (payWay == 1) {
                EasyHttp.get(this).api(new GetIdleAlipayApi().setOrder_nos(orderId)).request(new HttpCallbackProxy<HttpData<Map>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<Map> result) {
                        // For Alipay, paymentConfig is a single order string, not a map.
                        String orderString = (String) result.getData().get("paymentConfig");
                        callAliPay(new AlipayParams(orderString));
                    }
                });
            }
        }
    }
    private void callWechatPay(Map map) {
        String packageValue = (String) map.get("package");
        String appId = (String) map.get("appid");
        String sign = (String) map.get("sign");
        String partnerId = (String) map.get("partnerid");
        String prepayId = (String) map.get("prepayid");
        String nonceStr = (String) map.get("noncestr");
        // The timestamp arrives as a Double in the untyped map, so it is truncated to a long
        // before becoming a string, e.g. 1700000000.0 becomes "1700000000".
        String timeStamp = String.valueOf(((Double) map.get("timestamp")).longValue());

        WechatPaymentParams params = new WechatPaymentParams(
                packageValue, appId, sign, "", partnerId, prepayId, nonceStr, timeStamp
        );

        Single<AppPaymentResult> payment = WechatManager.get()
                .pay(params)
                .doOnSuccess(result -> Log.d("MemberChargeActivity", "callWechatPay result: " + result.toString()))
                .doOnError(e -> Log.w("MemberChargeActivity", "callWechatPay failed.", e));

        subscribeThirdPartyPay(payment);
    }

    private void callAliPay(AlipayParams params) {
        // A null params object ends the call quietly with no message.
        if (params == null) return;

        String orderString = params.orderString;

        Single<AppPaymentResult> payment = AlipayManager.get()
                .pay(this, orderString)
                .doOnSuccess(result -> Log.d("MemberChargeActivity", "callAliPay result: " + result.toString()))
                .doOnError(e -> Log.w("MemberChargeActivity", "callAliPay failed.", e));

        subscribeThirdPartyPay(payment);
    }

    private void subscribeThirdPartyPay(Single<AppPaymentResult> payment) {
        // Results are handled on the main thread because the handler shows toasts and starts
        // requests tied to this activity.
        payment.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposables::add)
                .subscribe(data -> {
                    // Only SUCCEED and FAILED act; any other result type gets no response.
                    switch (data.resultType) {
                        case SUCCEED:
                            // SDK success is not taken as final; the server's order state is
                            // polled to confirm it.
                            requestOrderStatus();
                            break;
                        case FAILED:
                            Toaster.show(data.message);
                            break;
                    }
                }, Throwable::printStackTrace);
    }

    private void updateTimeText(long millisUntilFinished) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // set regular style text
        stringBuilder.append("支付剩余时间 ");
        // start marks where the digits begin, so only the time is coloured red.
        int start = stringBuilder.length();

        // Example: 3725000 ms gives 3725 s, so hours 1 and seconds 125, which split into minutes 2
        // and seconds 5, shown as "1:02:05"; 125000 ms shows "02:05" because zero hours are left
        // out.
        long totalSeconds = millisUntilFinished / 1000;
        int hours = (int) totalSeconds / 3600;
        int seconds = (int) (totalSeconds - hours * 3600);
        int minutes = seconds / 60;
        seconds %= 60;

        if (hours > 0) {
            stringBuilder.append(String.valueOf(hours) + ":");
        }
        stringBuilder.append((minutes < 10 ? "0" : "") + minutes + ":");
        stringBuilder.append((seconds < 10 ? "0" : "") + seconds);

        int end = stringBuilder.length();
        // set red style text
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5757")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(R.id.tv_time, stringBuilder);
    }

    private void updatePayWay() {
        CheckBox wechat_checkbox = (CheckBox) findViewById(R.id.wechat_checkbox);
        CheckBox zfb_checkbox = (CheckBox) findViewById(R.id.zfb_checkbox);
        // Exactly one box ends up checked; any payWay other than 0 checks Alipay.
        if (payWay == 0) {
            wechat_checkbox.setChecked(true);
            zfb_checkbox.setChecked(false);
        } else {
            wechat_checkbox.setChecked(false);
            zfb_checkbox.setChecked(true);
        }
    }

    private void requestOrderDetail() {
        EasyHttp.get(this)
                .api(new IdleOrderDetailApi(orderId))
                .request(new HttpCallbackProxy<HttpData<IdleOrderDetailApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<IdleOrderDetailApi.Bean> result) {
                        orderDetail = result.getData().getOrderDetail();
                        // setupData needs orderDetail set first, so it runs only after this
                        // assignment.
                        setupData();
                    }
                });
    }

    private void requestOrderStatus() {
        EasyHttp.get(this)
                .api(new IdleOrderDetailApi(orderId))
                .request(new HttpCallbackProxy<HttpData<IdleOrderDetailApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<IdleOrderDetailApi.Bean> result) {
                        // Shadows the field, so a poll never overwrites the detail that setupData
                        // used.
                        IdleOrderDetailApi.IdleOrderDetailModel orderDetail = result.getData().getOrderDetail();
                        // 10103: order paid
                        if (orderDetail.getProcess() == 10103) {
                            // Closing the confirm-order screen keeps Back from leading to an order
                            // that is already paid.
                            ActivityManager.getInstance().finishActivity(IdleConfirmOrderActivity.class);
                            sendRemindMessageToSeller(orderDetail);
                            finish();
                            // The order number goes in under both orderNum and orderId; the result
                            // screen reads orderId for its order-detail button.
                            startActivityWithMap(IdlePayResultActivity.class, new HashMap() {{
                                put("type", 2);
                                put("payPrice", orderDetail.getPayment_price());
                                put("orderNum", orderDetail.getOrder_no());
                                put("price", orderDetail.getTotal());
                                put("payMethod", payWay == 0 ? "微信支付" : "支付宝支付");
                                put("orderId", orderDetail.getOrder_no());
                            }});
                        } else {
                            // Each unpaid reply waits 500 ms before the next poll: replies one to
                            // six each trigger a retry, about 3 s in all, and the seventh shows
                            // the failure toast.
                            retryCount++;
                            if (retryCount < 7) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestOrderStatus();
                                    }
                                }, 500);
                            } else {
                                toast("订单支付失败，请稍后再试！");
                            }
                        }

                        // Runs for every status reply, paid or not, so listeners see each polled
                        // detail.
                        CommonUtils.executeIdleOrderStateListener(orderDetail);
                    }
                });
    }

    private void setupData() {
        CommonUtils.setBigPriceIntoTextView(
                (TextView) findViewById(R.id.tv_price),
                orderDetail.getPayment_price()
        );

        // over_time is in seconds and is scaled to milliseconds, so targetTime is the time left,
        // e.g. 90 s ahead gives 90000 ms, shown as "01:30".
        Date createTime = new Date(((long) orderDetail.getOver_time()) * 1000);
        double targetTime = createTime.getTime();
        targetTime = targetTime - (new Date()).getTime();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        Log.e("aassd=", String.valueOf(targetTime / 1000.0));
        // Ticks once a second; a past over time gives a non-positive duration, which
        // CountDownTimer finishes right away.
        countDownTimer = new CountDownTimer((long) targetTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateTimeText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The last onTick can land before zero, so onFinish draws "00:00" explicitly.
                updateTimeText(0);
            }
        };
        countDownTimer.start();
    }

    private void sendRemindMessageToSeller(IdleOrderDetailApi.IdleOrderDetailModel orderDetail) {
        // The message is built and sent only inside the IM login callback.
        CommonUtils.loginIM(this, new CommonUtils.OnLoginIMListener () {
            @Override
            public void onLogin() {
                CustomDeliverMessageBean.CustomDeliverMessage customMessage = new CustomDeliverMessageBean.CustomDeliverMessage();
                customMessage.title = "我已付款，等待你发货";
                customMessage.desc = "请双方沟通及时确认价格";
                customMessage.type = "pay";
                customMessage.orderId = orderDetail.getOrder_no();

                String data = new Gson().toJson(customMessage);
                String desc = customMessage.title;
                // The title serves as both the message description and its byte payload.
                TUIMessageBean messageBean = ChatMessageBuilder.buildCustomMessage(data, desc, desc.getBytes());

                C2CChatPresenter mPresenter = new C2CChatPresenter();
                mPresenter.initListener();

                C2CChatInfo chatInfo = new C2CChatInfo();
                // The seller's member id is the conversation id for this one-to-one chat.
                chatInfo.setId(orderDetail.getSell_mid());
                mPresenter.setChatInfo(chatInfo);
                // 1: C2C chat
                TUIChatService.getInstance().sendMessage(messageBean, orderDetail.getSell_mid(), 1, false);
            }
        });
    }
}
