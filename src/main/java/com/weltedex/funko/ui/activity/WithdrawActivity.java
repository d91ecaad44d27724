/*
 * Lets the user withdraw wallet funds to a bound Alipay account, and shows the fee as the amount
 * is typed. At startup it reads a fee rate from the launch params, fills the Alipay row from
 * cached user info, and then fetches the wallet; that reply replaces the rate and sets the
 * available amount. Binding runs as a chain: auth-info request, Alipay authorization, bind
 * request, user info reload, cache write, then a row redraw. Submitting posts the amount and, on
 * success, closes this screen and opens the result screen with the name and avatar last copied
 * into zfbName and zfbAvatar.
 */
package com.weltedex.funko.ui.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.toast.Toaster;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.BindAlipayApi;
import com.weltedex.funko.http.api.GetZfbAuthInfoApi;
import com.weltedex.funko.http.api.UserInfoApi;
import com.weltedex.funko.http.api.WalletApi;
import com.weltedex.funko.http.api.WithdrawToWalletApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.UserInfoModel;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.URLUtils;
import com.weltedex.funko.util.third.AlipayManager;
import com.weltedex.funko.util.third.AppPaymentResult;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends AppActivity
{

    /**
     * Collects the subscription made in subscribeThirdPartyPay through its doOnSubscribe hook.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    private EditText priceEditText;
    /**
     * Fee rate as a fraction of the amount, so 0.01 means 1%. It is set from the launch params,
     * then replaced by the wallet reply, and stays 0 until either arrives.
     */
    private double feePrice;
    /**
     * Fund detail from the last wallet reply; it is null before that reply arrives.
     */
    private WalletApi.AmountDetail amountDetail;

    /**
     * Alipay nickname and avatar URL, copied from the cached user info by reloadUserBindData and
     * handed to the result screen. They stay null when the cached detail lacks those keys.
     */
    private String zfbName;
    private String zfbAvatar;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView()
    {
        priceEditText = findViewById(R.id.et_value);
        setOnClickListener(R.id.tv_wechat_bind, R.id.tv_zfb_bind, R.id.b_submit);
        // Recomputes the fee and the payable amount on every edit, using whatever feePrice holds
        // at that moment.
        priceEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the field rather than s; both hold the new text by the time onTextChanged
                // runs.
                String value = priceEditText.getText().toString();

                TextView chargeTextView = findViewById(R.id.tv_charge);
                TextView payPriceView = findViewById(R.id.tv_pay_price);

                // Empty input shows zero for both the fee and the payable amount.
                if (StringUtil.isEmpty(value))
                {
                    CommonUtils.setSmallPriceIntoTextView(chargeTextView, 0);
                    CommonUtils.setSmallPriceIntoTextView(payPriceView, 0);
                }
                else
                {
                    double numValue;
                    try
                    {
                        numValue = Double.parseDouble(value);
                    }
                    catch (NumberFormatException e)
                    {
                        // Text such as a lone "." does not parse, so it is treated as zero and
                        // both views show 0 instead of failing.
                        numValue = 0;
                    }
                    // Rounds the fee to cents. With rate 0.01 and 123.45 typed, 123.45*0.01*100 =
                    // 123.45 rounds to 123, giving a fee of 1.23, and the payable amount becomes
                    // 123.45 - 1.23.
                    double chargeValue = (double) Math.round(numValue * feePrice * 100) / 100;

                    CommonUtils.setSmallPriceIntoTextView(chargeTextView, chargeValue);
                    CommonUtils.setSmallPriceIntoTextView(payPriceView, numValue - chargeValue);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    @Override
    protected void initData()
    {
        // The rate may arrive with the launch params; the cast needs the value stored as a Double.
        Map map = getPassedParams();
        if (map != null && map.containsKey("feePrice"))
        {
            feePrice = (double) map.get("feePrice");
            // Shows the fee note with the rate as a percent, so a rate of 0.01 appears as 1.0.
            setText(R.id.tv_fee,
                    "2.每日提现金额限￥200，服务费依据提现金额*相应费率，按标准单笔计费计算，具体费率为:" + feePrice * 100 + "%。");
        }

        // The bind row is drawn from cached data at once, while the wallet request completes
        // later.
        reloadUserBindData();
        requestWalletInfo();
    }

    /**
     * Fills both account rows with placeholder name text and an empty image source, and ticks both
     * checkboxes.
     */
    private void setupData()
    {
        GlideApp.loadImage(this, "", (ImageView) findViewById(R.id.iv_wechat_avatar));
        setText(R.id.tv_wechat_user_name, "昵称");
        CheckBox checkBox = findViewById(R.id.checkbox);
        checkBox.setChecked(true);

        GlideApp.loadImage(this, "", (ImageView) findViewById(R.id.iv_zfb_avatar));
        setText(R.id.tv_zfb_user_name, "昵称");
        CheckBox checkBox2 = findViewById(R.id.checkbox2);
        checkBox2.setChecked(true);
    }

    @Override
    public void onClick(View view)
    {
        // The WeChat bind button has no action here.
        if (view.getId() == R.id.tv_wechat_bind)
        {

        }
        else if (view.getId() == R.id.tv_zfb_bind)
        {
            // Alipay binding first fetches the authorization info string from the server.
            EasyHttp.get(this)
                    .api(new GetZfbAuthInfoApi())
                    .request(new HttpCallbackProxy<HttpData<GetZfbAuthInfoApi.Bean>>(this)
                    {
                        @Override
                        public void onHttpSuccess(HttpData<GetZfbAuthInfoApi.Bean> result)
                        {
                            // An empty url ends the click with nothing shown.
                            if (!StringUtil.isEmpty(result.getData().getUrl()))
                            {
                                String infoStr = result.getData().getUrl();
                                //执行第二部分
                                showDialog();
                                // A busy dialog is shown just before this call.
                                // subscribeThirdPartyPay hides it on a SUCCEED or FAILED result or
                                // on an error, and the two doOn hooks here only log.
                                subscribeThirdPartyPay(AlipayManager.get()
                                        .auth(WithdrawActivity.this, infoStr)
                                        .doOnSuccess(authResult -> Log.d("MemberChargeActivity", "callAliPay result: " + authResult.toString()))
                                        .doOnError(err -> Log.w("MemberChargeActivity", "callAliPay failed.", err)));
                            }
                        }
                    });

        }
        else if (view.getId() == R.id.b_submit)
        {
            //发起提现
            String value = priceEditText.getText().toString();
            // Input is checked before any request: empty text gives one message, and unparsable
            // text gives another and returns.
            if (StringUtil.isEmpty(value)) toast("提现金额不能为空！");
            else
            {
                double price;
                try
                {
                    price = Double.parseDouble(value);
                }
                catch (NumberFormatException e)
                {
                    toast("请输入正确的提现金额！");
                    return;
                }
                // The amount is sent as typed, before the fee is taken off. Every request from
                // this screen uses withdraw type 2.
                EasyHttp.post(this)
                        .api(new WithdrawToWalletApi().setAmount(price)
                                .setWithdraw_type(2)
                        )
                        .request(new HttpCallbackProxy<HttpData>(this)
                        {
                            @Override
                            public void onHttpSuccess(HttpData result)
                            {
                                // Marks the result OK for the caller and finishes before launching
                                // the result screen, so going back from that screen does not
                                // return here.
                                setResult(Activity.RESULT_OK);
                                finish();

                                // The result screen reads these four keys; name and avatar are
                                // null if the bound detail never supplied them.
                                startActivityWithMap(WithdrawSuccessActivity.class, new HashMap()
                                {
                                    {
                                        put("price", price);
                                        put("way", "支付宝");
                                        UserInfoModel userInfoModel = CommonUtils.getUserInfo();
                                        put("avatar", zfbAvatar);
                                        put("name", zfbName);
                                    }
                                });
                            }
                        });
            }
        }
    }

    /**
     * Fetches the wallet, shows the available amount and overwrites feePrice with the server rate,
     * then refreshes the fee note. Text already typed is not recomputed until the next edit.
     */
    private void requestWalletInfo()
    {
        EasyHttp.get(this)
                .api(new WalletApi())
                .request(new HttpCallbackProxy<HttpData<WalletApi.Bean>>(this)
                {
                    @Override
                    public void onHttpSuccess(HttpData<WalletApi.Bean> result)
                    {
                        amountDetail = result.getData().getMemberFundAmountDetail();
                        TextView availableAmountTextView = findViewById(R.id.tv_available_amount);
                        CommonUtils.setAmountPriceIntoTextView(availableAmountTextView
                                , amountDetail.getAvailable_amount());

                        feePrice = result.getData().getFee_config();
                        setText(R.id.tv_fee, "2.每日提现金额限￥200，服务费依据提现金额*相应费率，按标准单笔计费计算，具体费率为:" + feePrice * 100 + "%。");
                    }
                });
    }

    /**
     * Handles an Alipay authorization result on the main thread. On SUCCEED it parses the result
     * as URL parameters, takes auth_code and posts it to the bind API, whose success reloads the
     * user. On FAILED it shows the result's own message. On an error it prints the trace and shows
     * a generic failure toast.
     */
    private void subscribeThirdPartyPay(Single<AppPaymentResult> payment)
    {
        Disposable disposable = payment
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(__ -> disposables.add(__))
                .subscribe(paymentResult ->
                {
                    switch (paymentResult.resultType)
                    {
                        case SUCCEED:
                            hideDialog();
                            //成功
                            Log.e("aaa=", paymentResult.result);
                            // Splits the result string like a query string; the auth code is read
                            // from its auth_code key.
                            Map map = URLUtils.getParams(paymentResult.result);
                            String code = (String) map.get("auth_code");
                            Log.e("aas=", code);
                            //绑定支付宝
                            EasyHttp.get(this)
                                    .api(new BindAlipayApi()
                                            .setCode(code)//"auth_code"
                                    )
                                    .request(new HttpCallbackProxy<HttpData>(this)
                                    {
                                        @Override
                                        public void onHttpSuccess(HttpData result)
                                        {
                                            toast("已成功绑定支付宝账号！");
                                            getUserInfo();
                                        }
                                    });
                            break;

                        case FAILED:
                            hideDialog();
                            //失败
                            Toaster.show(paymentResult.message);
                            break;

                        default:
                            break;
                    }
                }, throwable ->
                {
                    throwable.printStackTrace();
                    hideDialog();
                    toast("支付宝授权失败！");
                });
    }

    /**
     * Reloads the user profile and folds the WeChat flag, Alipay detail and phone into the member
     * detail. It then stores that detail in the shared cache and redraws the Alipay row from the
     * cache.
     */
    private void getUserInfo()
    {
        EasyHttp.get(this)
                .api(new UserInfoApi())
                .request(new HttpCallbackProxy<HttpData<UserInfoApi.Bean>>(null)
                {
                    @Override
                    public void onHttpSuccess(HttpData<UserInfoApi.Bean> result)
                    {
                        CommonUtils.setUserId(result.getData().getLogin_member_id());
                        // WeChat counts as bound only when its detail map exists and has at least
                        // one key.
                        result.getData().getLoginMemberDetail()
                                .setBindWechat(result.getData().getSocialWechatDetail() != null &&
                                        result.getData().getSocialWechatDetail().keySet().size() > 0);
                        result.getData().getLoginMemberDetail()
                                .setSocialAlipayDetail(result.getData().getSocialAlipayDetail());

                        // A missing phone detail stores an empty phone rather than keeping the old
                        // one.
                        if (result.getData().getSocialPhoneDetail() != null)
                        {
                            result.getData().getLoginMemberDetail()
                                    .setPhone(result.getData().getSocialPhoneDetail().getPhone());
                        }
                        else result.getData().getLoginMemberDetail().setPhone("");

                        // reloadUserBindData reads this cache, so the cache must be written before
                        // the call below.
                        CommonUtils.setUserInfo(result.getData().getLoginMemberDetail());

                        reloadUserBindData();
                    }
                });
    }

    /**
     * Treats Alipay as bound when the cached detail map has any key. Since setGone with true hides
     * a view, the bound case shows the name, checkbox and avatar and hides the bind button, and
     * the unbound case does the reverse.
     */
    private void reloadUserBindData()
    {
        UserInfoModel userInfoModel = CommonUtils.getUserInfo();

        if (userInfoModel.getSocialAlipayDetail() != null && userInfoModel.getSocialAlipayDetail().keySet().size() > 0)
        {
            //已绑定
            {
                setGone(R.id.tv_zfb_user_name, false);
                setGone(R.id.checkbox2, false);
                setGone(R.id.tv_zfb_bind, true);
                setGone(R.id.iv_zfb_avatar, false);

                // Name and avatar are copied only when their keys are present; otherwise the
                // fields keep their earlier values.
                if (userInfoModel.getSocialAlipayDetail().containsKey("nickname"))
                {
                    setText(R.id.tv_zfb_user_name, (CharSequence) userInfoModel.getSocialAlipayDetail().get("nickname"));
                    zfbName = (String) userInfoModel.getSocialAlipayDetail().get("nickname");
                }

                if (userInfoModel.getSocialAlipayDetail().containsKey("img"))
                {
                    String avatar = (String) userInfoModel.getSocialAlipayDetail().get("img");
                    ImageView zfbAvatarImageView = findViewById(R.id.iv_zfb_avatar);
                    // An empty avatar clears the image instead of loading one.
                    if (!StringUtil.isEmpty(avatar)) GlideApp.loadImage(this, avatar, zfbAvatarImageView);
                    else zfbAvatarImageView.setImageBitmap(null);
                    zfbAvatar = avatar;
                }
            }
        }
        else
        {
            //未绑定
            {
                setGone(R.id.tv_zfb_user_name, true);
                setGone(R.id.checkbox2, true);
                setGone(R.id.tv_zfb_bind, false);
                setGone(R.id.iv_zfb_avatar, true);
            }
        }
    }
}
