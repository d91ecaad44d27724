/*
 * Pays for one order whose id arrives as "order_id". On start it loads the order detail, shows the
 * amount and a 90-minute payment countdown from the order's creation time, and ticks the default
 * method. The pay button fetches a payment config for the chosen method from the server and hands
 * it to the matching payment manager as an RxJava Single. subscribeThirdPartyPay then waits on the
 * main thread for the outcome. A reported success triggers a fresh detail request, and only a paid
 * status closes this screen and opens PayResultActivity.
 */
package com.weltedex.funko.ui.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.toast.Toaster;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.GetAlipayApi;
import com.weltedex.funko.http.api.GetWechatPayApi;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.TimeUtil;
import com.weltedex.funko.util.third.AlipayManager;
import com.weltedex.funko.util.third.AlipayParams;
import com.weltedex.funko.util.third.AppPaymentResult;
import com.weltedex.funko.util.third.WechatManager;
import com.weltedex.funko.util.third.WechatPaymentParams;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PayOrderActivity extends AppActivity {

    /**
     * Used by every request below; read once in initData.
     */
    private String orderId;
    private int payWay = 0;  // 0:微信支付   1:支付宝支付

    /**
     * Last detail loaded by requestOrderDetail; setupData reads the price and creation time from
     * it.
     */
    private OrderDetailApi.OrderDetailModel orderDetail;
    /**
     * At most one timer runs: setupData cancels the old one before starting another, and onDestroy
     * cancels it.
     */
    private CountDownTimer countDownTimer;  // 倒计时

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

        // The id must be set before the request below reads it.
        orderId = (String) getPassedParamsByKey("order_id");
        requestOrderDetail();
        // Ticks the box for the default method, payWay 0.
        updatePayWay();

    }
    @Override
    protected void onDestroy() {
        // Cancelled before super so that no later tick tries to update the views of a destroyed
        // screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if (view.getId() == R.id.ll_wechat) {
            payWay = 0;
            updatePayWay();
        } else if (view.getId() == R.id.ll_alipay) {
            payWay = 1;
            updatePayWay();
        } else if (view.getId() == R.id.b_pay) {
            // Both branches fetch a server-built payment config for orderId: a map of fields for
            // WeChat, a single string for Alipay. A failed request never reaches onHttpSuccess, so
            // no payment is started.
            if (payWay == 0) {  //微信支付

                EasyHttp.get(this)
                        .api(new GetWechatPayApi().setOrder_id(orderId))
                        .request(new HttpCallbackProxy<HttpData<Map>>(this) {
                            @Override
                            public void onHttpSuccess(HttpData<Map> data) {
                                Map m = (Map) data.getData().get("paymentConfig");
                                callWechatPay(m);
                            }
                        });

            } else if (payWay == 1) {  //支付宝支付

                EasyHttp.get(this)
                        .api(new GetAlipayApi().setOrder_id(orderId))
                        .request(new HttpCallbackProxy<HttpData<Map>>(this) {
                            @Override
                            public void onHttpSuccess(HttpData<Map> data) {
                                String result = (String) data.getData().get("paymentConfig");
                                callAliPay(new AlipayParams(result));
                            }
                        });

            }
        }
    }

    private void callWechatPay (Map m) {

        // Every field is read as a string except timestamp, which arrives as a Double. longValue
        // drops any fraction, so 12345.0 becomes "12345". The fourth constructor argument is
        // always an empty string.
        String packageValue = (String) m.get("package");
        String appId = (String) m.get("appid");
        String sign = (String) m.get("sign");
        String partnerId = (String) m.get("partnerid");
        String prepayId = (String) m.get("prepayid");
        String nonceStr = (String) m.get("noncestr");
        String timestamp = String.valueOf(((Double) m.get("timestamp")).longValue());

        WechatPaymentParams param = new WechatPaymentParams(packageValue, appId, sign, "", partnerId, prepayId, nonceStr, timestamp);
        Single<AppPaymentResult> single = WechatManager.get()
                .pay(param);

        // These steps only log the result or the error; they don't change what
        // subscribeThirdPartyPay receives.
        Single<AppPaymentResult> single1 = single.doOnSuccess(result -> {
                    Log.d("MemberChargeActivity", "callWechatPay result: " + result.toString());
                }
        ).doOnError(
                e -> Log.w("MemberChargeActivity", "callWechatPay failed.", e)
        );

        subscribeThirdPartyPay(single1);
    }

    private void callAliPay(AlipayParams params) {
        // A null params skips the payment with no message.
        if (null == params) return;
        String mPayInfo = params.orderString;
        Single<AppPaymentResult> single = AlipayManager.get()
                .pay(this, mPayInfo)
                .doOnSuccess(result -> {
                    Log.d("MemberChargeActivity", "callAliPay result: " + result.toString());
                })
                .doOnError(
                        e -> Log.w("MemberChargeActivity", "callAliPay failed.", e)
                );
        subscribeThirdPartyPay(single);
    }

    /**
     * Collects each payment subscription as it starts.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    private void subscribeThirdPartyPay(Single<AppPaymentResult> single) {

        // Results are observed on the main thread because the handlers show toasts and start
        // UI-bound requests. SUCCEED alone does not mean the order is paid, so the server status
        // is checked next. FAILED shows the message from the payment result. Other result types,
        // and errors (which are only printed), leave the screen as it is.
        single.toObservable().observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((disposable -> disposables.add(disposable)))
                .subscribe(
                        result -> {
                            switch (result.resultType) {
                                case SUCCEED:   // 查询订单状态，订单状态为【processing】或【pre-ordered】的话则交易成功
                                    requestOrderStatus();
                                    break;
                                case FAILED:
                                    Toaster.show(result.message);
                                    break;
                                default:
                                    break;
                            }
                        }, e -> e.printStackTrace()
                );

    }

    /**
     * Formats the remaining time as minutes:seconds, with seconds padded to two digits and minutes
     * never wrapped into hours. For 125000 ms, t is 125, giving "2:05"; 3600000 ms gives "60:00".
     * Only the time after the fixed prefix gets the red span, from textPos to the end.
     */
    private void updateTimeText(long millisUntilFinished) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("支付剩余时间 ");
        int textPos = sb.length();

        //millisUntilFinished  单位毫秒
        long t = millisUntilFinished / 1000;
        int seconds = (int) (t % 60);
        sb.append(String.valueOf(t / 60) + ":" + (seconds < 10 ? "0" : "") + String.valueOf(seconds));

        int endPos = sb.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#EB5757"));
        sb.setSpan(colorSpan, textPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(R.id.tv_time, sb);
    }

    private void updatePayWay() {

        // Exactly one of the two boxes ends up checked; any payWay other than 0 counts as Alipay.
        CheckBox wechatCheckbox = (CheckBox) findViewById(R.id.wechat_checkbox);
        CheckBox zfbCheckbox = (CheckBox)findViewById(R.id.zfb_checkbox);
        if (payWay == 0) {
            wechatCheckbox.setChecked(true);
            zfbCheckbox.setChecked(false);
        } else {
            wechatCheckbox.setChecked(false);
            zfbCheckbox.setChecked(true);
        }
    }

    private void requestOrderDetail() {
        EasyHttp.get(this)
                .api(new OrderDetailApi(orderId))
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<OrderDetailApi.OrderDetailModel>(this) {

                    @Override
                    public void onHttpSuccess(OrderDetailApi.OrderDetailModel result) {
                        orderDetail = result;
                        setupData();
                    }

                });
    }
    /**
     * Makes the same detail call as requestOrderDetail, run after the payment manager reports
     * success to confirm the payment on the server side.
     */
    private void requestOrderStatus() {
        EasyHttp.get(this)
                .api(new OrderDetailApi(orderId))
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<OrderDetailApi.OrderDetailModel>(this) {

                    @Override
                    public void onHttpSuccess(OrderDetailApi.OrderDetailModel result) {

                        // Only "processing" or "pre-ordered" count as paid. The confirm screen and
                        // this one then close, and PayResultActivity opens with type 1. That
                        // screen casts payPrice, discount and price to double, so those getters
                        // must give Double values, and it reads the other keys by these exact
                        // names.
                        if ("processing".equals(result.getStatus()) || "pre-ordered".equals(result.getStatus())) {
                            ActivityManager.getInstance().finishActivity(ModelConfirmOrderActivity.class);
                            finish();
                            startActivityWithMap(PayResultActivity.class, new HashMap(){{
                                put("type", 1);
                                put("payPrice", result.getReal_total());  //默认实付款
                                put("discount", result.getDiscount_total());  //优惠
                                put("orderNum", result.getOrder_number());
                                put("price", result.getTotal());  //商品原价
                                put("payMethod", result.getPayment_method_title());
                                put("orderId", result.getId());

                            }});
                        }
                        // Runs for every fetched status, paid or not.
                        CommonUtils.executeOrderStateListener(result);
                    }

                });
    }

    private void setupData() {

        //实付款
        TextView tvPrice = findViewById(R.id.tv_price);
        CommonUtils.setBigPriceIntoTextView(tvPrice, orderDetail.getReal_total());

        //处理支付有效时间
        Date date = TimeUtil.parseDate(orderDetail.getDate_created(), "yyyy-MM-dd HH:mm:ss");
        Date nowDate = new Date();
        double v = nowDate.getTime() - date.getTime();  //已经过去的时间

        //开启1.5h倒计时
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 5400000 ms is 90 minutes. An order created 30 minutes ago (v = 1800000) counts down from
        // 3600000, ticking each second. Once 90 minutes have passed, the length is zero or
        // negative and the timer goes straight to onFinish.
        countDownTimer = new CountDownTimer((long) (5400000 - v), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //更新倒计时界面
                updateTimeText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Shows "0:00" at the end; nothing else happens when time runs out.
                updateTimeText(0);
            }
        };

        countDownTimer.start();

    }
}
