/*
 * Runs a login screen with two tabbed modes, SMS code and account/password, plus WeChat and Alipay
 * authorization buttons. Every login path is gated by the agreement checkbox and first obtains a
 * token from InitTokenApi. That token is then passed to a login request. On success, session
 * values are stored through CommonUtils, login listeners are notified, and the screen finishes.
 * The third-party paths instead open BindPhoneActivity when the server reports that the user is
 * not logged in. SMS sending reuses a token cached in initToken, while each login request fetches
 * a fresh one.
 */
package com.weltedex.funko.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.shape.view.ShapeButton;
import com.hjq.toast.Toaster;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.GetZfbAuthInfoApi;
import com.weltedex.funko.http.api.InitTokenApi;
import com.weltedex.funko.http.api.LoginApi;
import com.weltedex.funko.http.api.LoginByPhoneApi;
import com.weltedex.funko.http.api.LoginByWechatApi;
import com.weltedex.funko.http.api.LoginByZfbApi;
import com.weltedex.funko.http.api.SendSmsApi;
import com.weltedex.funko.http.api.SinglePageApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.URLUtils;
import com.weltedex.funko.util.third.AlipayManager;
import com.weltedex.funko.util.third.AppPaymentResult;
import com.weltedex.funko.util.third.WechatManager;
import com.weldevan.mylibrary.widget.view.CountdownView;
import com.weldevan.mylibrary.widget.view.PasswordEditText;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *    desc   : 登录
 *    分为短信/密码登录2种
 *
 */
public class LoginActivity extends AppActivity
        implements TextView.OnEditorActionListener {

    /**
     * Extra key under which start() stores the phone number; initData reads it back with getString
     * using the same key to prefill the phone field.
     */
    private static final String INTENT_KEY_IN_PHONE = "phone";

    /**
     * Builds the intent with only the phone number as an extra; the code argument is not put into
     * it.
     */
    public static void start(Context context, String phone, String code) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(INTENT_KEY_IN_PHONE, phone);

        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws at startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Clicking this view triggers the SMS send, and its countdown is started only after the send
     * request succeeds.
     */
    private CountdownView mCountdownView;
    private ShapeButton mSubmitButton;
    private CheckBox mCheckBox;
    private TextView mProtocolView;
    private ImageView mWechatView;

    private EditText mPhoneView;
    private EditText mCodeView;

    private ImageView mZfbView;

    private TextView mAccountView;
    private PasswordEditText mPasswordView;

    /**
     * Tab position decides the mode everywhere: onTabSelect and onClick both treat position 0 as
     * SMS login and position 1 as account/password login.
     */
    private CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * The order of these titles fixes the tab positions, so reordering them swaps which inputs
     * each tab toggles and which login branch submit takes.
     */
    private String[] mTitles = {"快捷登录", "账号登录"};

    /**
     * Collects the subscriptions created in subscribeThirdPartyPay through its doOnSubscribe hook.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        mCountdownView = findViewById(R.id.cv_register_countdown);
        mSubmitButton = findViewById(R.id.submit_button);
        mCheckBox = findViewById(R.id.checkbox);
        mProtocolView = findViewById(R.id.tv_protocol);
        mWechatView = findViewById(R.id.iv_wechat);

        mZfbView = findViewById(R.id.iv_zfb);

        mPhoneView = findViewById(R.id.et_phone);
        mCodeView = findViewById(R.id.et_code);

        tabLayout = findViewById(R.id.tabLayout);
        mAccountView = findViewById(R.id.et_account);
        mPasswordView = findViewById(R.id.et_password);

        // 设置点击监听
        setOnClickListener(mCountdownView, mSubmitButton, mCheckBox, mWechatView, mZfbView);

        // 设置键盘完成监听
        mCodeView.setOnEditorActionListener(this);

        // 设置 TextView 部分字体高亮
        SpannableStringBuilder spannable = new SpannableStringBuilder("我已阅读并同意Funko(中国)");
        // Records the offset where the clickable title begins; after the append, the span covers
        // [start, length), so with a prefix of length n the six-character 《用户协议》 gets the range n
        // to n+6.
        int start = spannable.length();
        spannable.append("《用户协议》");
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the server-side single page named service_agreement through
                // gotoSinglePage.
                gotoSinglePage("service_agreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link color with the app's common text color, so the title
                // keeps the normal text color.
                ds.setColor(getResources().getColor(R.color.common_text_color));
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        }, start, spannable.length(), 0);
        // Appended outside any span, so this connector character is not clickable.
        spannable.append("和");
        // Offset is reset here so the second span starts exactly at 《隐私政策》 and does not overlap
        // the first.
        start = spannable.length();
        spannable.append("《隐私政策》");
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoSinglePage("privacy_policy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.common_text_color));
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        }, start, spannable.length(), 0);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without it
        // the titles would render but not respond.
        mProtocolView.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolView.setText(spannable, TextView.BufferType.SPANNABLE);

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        // The tab layout gets one TabEntity per title, in the same order as mTitles.
        tabLayout.setTabData(mTabEntities);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 0 passes false for the phone and code rows and true for the account and
                // password rows; position 1 flips every flag, so the two tabs show opposite input
                // pairs.
                if (position == 0) {
                    setGone(R.id.fl_phone, false);
                    setGone(R.id.ll_code, false);

                    setGone(R.id.fl_account, true);
                    setGone(R.id.fl_password, true);

                } else if (position == 1) {
                    setGone(R.id.fl_phone, true);
                    setGone(R.id.ll_code, true);

                    setGone(R.id.fl_account, false);
                    setGone(R.id.fl_password, false);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    protected void initData() {
        // Prefills the phone from the launching intent and calls getInitToken with no listener,
        // only to fill the initToken cache before the user asks for an SMS code.
        mPhoneView.setText(getString(INTENT_KEY_IN_PHONE));
        // The null listener is allowed because getInitToken checks for null before calling back.
        getInitToken(null);
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        finish();
    }

    /**
     * {@link TextView.OnEditorActionListener}
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing the keyboard's done action on the code field acts like tapping submit, but only
        // while the button is enabled. Returning true consumes the action, and false leaves it to
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (mSubmitButton.isEnabled()) {
                // 模拟点击登录按钮
                onClick(mSubmitButton);
                return true;
            }
        }
        return false;
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 指定软键盘模式
                .keyboardEnable(true);
    }

    @Override
    public void onClick(View view) {
        String phone;

        // The SMS send branch does not check the agreement checkbox; only submit and the two
        // third-party buttons do.
        if (view == mCountdownView) {
            // 获取手机号码并校验
            phone = mPhoneView.getText().toString();
            // Only the length is checked, not the characters: a 10-character entry shakes and is
            // rejected, while any 11 characters pass.
            if (phone.length() != 11) {
                mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast("手机号输入不正确");
                return;
            }

            // 发送验证码
            getInitToken(token -> CommonUtils.checkCaptchaToSendSms(this, token, (captcha, popupView) -> {
                EasyHttp.get(this)
                        .api(new SendSmsApi()
                                .setMobile(phone)
                                .setCaptcha(captcha)
                                .setToken(token))
                        .request(new HttpCallbackProxy<HttpData>(this) {

                            @Override
                            public void onHttpSuccess(HttpData data) {
                                toast("验证码已发送，请注意查收");
                                // The countdown starts only after a successful send, so a failed
                                // request leaves the button usable for another try.
                                mCountdownView.start();
                                // The captcha callback may supply no popup, hence the null check;
                                // on a failed send the popup is left open.
                                if (popupView != null) {
                                    popupView.dismiss();
                                }
                            }
                        });
            }));
        } else if (view == mSubmitButton) {
            // 隐藏软键盘，避免出现跳闪情况
            hideKeyboard(getCurrentFocus());

            // Checked after hiding the keyboard, so a rejection toast is not covered by the
            // keyboard.
            if (! mCheckBox.isChecked()) {
                toast("请先阅读并同意相关协议政策");
                return;
            }
            // 方式一：获取手机号码并校验
            if (tabLayout.getCurrentTab() == 0) {
                phone = mPhoneView.getText().toString();
                // Same 11-character rule as the send branch.
                if (mPhoneView.getText().toString().length() != 11) {
                    mPhoneView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    toast("手机号输入不正确");
                    return;
                }

                String vercode = mCodeView.getText().toString();

                // The code must be exactly as long as the integer resource sms_code_length; any
                // other length is rejected locally before a request is made.
                if (mCodeView.getText().toString().length() != getResources().getInteger(R.integer.sms_code_length)) {
                    mCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    toast("验证码错误，请检查输入");
                    return;
                }

                // Login fetches a fresh token instead of the cached initToken, then passes phone,
                // token and code to requestLoginBySM in that order.
                EasyHttp.get(this)
                        .api(new InitTokenApi())
                        .request(new HttpCallbackProxy<HttpData<InitTokenApi.Bean>>(this) {

                            @Override
                            public void onHttpSuccess(HttpData<InitTokenApi.Bean> result) {
                                requestLoginBySM(phone, result.getData().getToken(), vercode);
                            }
                        });
            } else if (tabLayout.getCurrentTab() == 1) {
                // The account/password mode only checks that both fields are non-empty; format is
                // left to the server.
                if (mAccountView.getText().toString().length() == 0) {
                    mAccountView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    toast("用户名/手机号/邮箱不能为空！");
                    return;
                }
                if (mPasswordView.getText().toString().length() == 0) {
                    mPasswordView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    toast("密码不能为空！");
                    return;
                }
                String account = mAccountView.getText().toString();

                String password = mPasswordView.getText().toString();

                // As in SMS mode, a fresh init token is fetched and only its success callback
                // continues to requestLoginByPassword.
                EasyHttp.get(this)
                        .api(new InitTokenApi())
                        .request(new HttpCallbackProxy<HttpData<InitTokenApi.Bean>>(this) {

                            @Override
                            public void onHttpSuccess(HttpData<InitTokenApi.Bean> result) {
                                requestLoginByPassword(account, password, result.getData().getToken());
                            }
                        });
            }
        } else if (view == mWechatView) {
            hideKeyboard(getCurrentFocus());
            if (! mCheckBox.isChecked()) {
                toast("请先阅读并同意相关协议政策");
                return;
            }
            // Reached only after the agreement checkbox passes, mirroring the submit branch.
            wechatLogin();
        } else if (view == mZfbView) {

            hideKeyboard(getCurrentFocus());
            if (! mCheckBox.isChecked()) {
                toast("请先阅读并同意相关协议政策");
                return;
            }
            // Same gate as WeChat; zfbLogin itself performs no checkbox test.
            zfbLogin();
        }
    }

    /**
     * Shows the loading dialog, then subscribes to WechatManager authorization and observes on the
     * main thread, because the handlers touch the dialog and toasts. A SUCCESSFUL result fetches
     * an init token and hands its wechatCode to loginByWeichat.
     */
    private void wechatLogin() {
        showDialog();
        WechatManager
                .get()
                .authorize()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Runs for every result type, so the dialog is hidden before the token and
                    // login requests start.
                    hideDialog();
                    switch (result.resultType) {
                        case SUCCESSFUL:
                            EasyHttp.get(this)
                                    .api(new InitTokenApi())
                                    .request(new HttpCallbackProxy<HttpData<InitTokenApi.Bean>>(this) {

                                        @Override
                                        public void onHttpSuccess(HttpData<InitTokenApi.Bean> result1) {
                                            loginByWeichat(result.wechatCode, result1.getData().getToken());
                                        }
                                    });
                            break;
                        case FAILED:
                            hideDialog();
                            // Shows the message carried in the FAILED result.
                            toast(result.message);
                            break;
                    }
                }, throwable -> {
                    hideDialog();
                    toast("微信授权失败！");
                });
    }

    /**
     * Requests the auth string, which is read from the url field. Only when it is non-empty is the
     * dialog shown and the Alipay auth started; an empty value ends the flow silently with no
     * dialog.
     */
    private void zfbLogin() {
        EasyHttp.get(this)
                .api(new GetZfbAuthInfoApi())
                .request(new HttpCallbackProxy<HttpData<GetZfbAuthInfoApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<GetZfbAuthInfoApi.Bean> data) {
                        if (!StringUtil.isEmpty(data.getData().getUrl())) {
                            String authInfo = data.getData().getUrl();
                            LoginActivity.this.showDialog();
                            // The Single is only built here, with logging attached; it starts when
                            // subscribeThirdPartyPay subscribes to it.
                            subscribeThirdPartyPay(
                                    AlipayManager
                                            .get()
                                            .auth(LoginActivity.this, authInfo)
                                            .doOnSuccess(result -> Log.d("MemberChargeActivity", "callAliPay result: " + result.toString()))
                                            .doOnError(throwable -> Log.w("MemberChargeActivity", "callAliPay failed.", throwable))
                            );
                        }
                    }
                });
    }

    /**
     * Converts the Single to an Observable, observes on the main thread, and records the
     * subscription in disposables. A SUCCEED result leads to loginByZfb, and a FAILED result shows
     * its message.
     */
    private void subscribeThirdPartyPay(Single<AppPaymentResult> params) {
        params.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> disposables.add(disposable))
                .subscribe(result -> {
                    switch (result.resultType) {
                        case SUCCEED:
                            hideDialog();
                            // The auth_code key is read from the map that URLUtils.getParams
                            // builds from the result string; if the key is absent, map.get returns
                            // null and null is passed on as the code.
                            Map map = URLUtils.getParams(result.result);
                            String authCode = (String) map.get("auth_code");

                            // Like the other paths, a fresh init token is fetched before the
                            // third-party code is sent to the server.
                            EasyHttp.get(this)
                                    .api(new InitTokenApi())
                                    .request(new HttpCallbackProxy<HttpData<InitTokenApi.Bean>>(this) {

                                        @Override
                                        public void onHttpSuccess(HttpData<InitTokenApi.Bean> result1) {
                                            loginByZfb(authCode, result1.getData().getToken());
                                        }
                                    });

                            break;
                        case FAILED:
                            hideDialog();
                            // Uses Toaster directly rather than the activity's toast helper, with
                            // the message from the FAILED result.
                            Toaster.show(result.message);
                            break;
                    }
                }, throwable -> {
                    // Hides the dialog here as well, so an error never leaves the loading dialog
                    // on screen.
                    throwable.printStackTrace();
                    hideDialog();
                    toast("支付宝授权失败！");
                });
    }

    /**
     * 请求登录（短信登录）
     */
    private void requestLoginBySM(String phone, String token, String code) {
        // Posts mobile, token and SMS code. On success it stores user id, session, expiry and
        // token, then calls executeLoginListener, then finishes. The setters run before the
        // listeners are invoked.
        EasyHttp.post(this)
                .api(new LoginByPhoneApi()
                        .setMobile(phone)
                        .setToken(token)
                        .setMobile_code(code))
                .request(new HttpCallbackProxy<HttpData<LoginByPhoneApi.Bean>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<LoginByPhoneApi.Bean> data) {
                        CommonUtils.setUserId(data.getData().getUser_id());
                        CommonUtils.setW2wSession(data.getData().getW2w_session());
                        CommonUtils.setSessionExpire(data.getData().getSession_expire());
                        CommonUtils.setToken(data.getData().getToken());
                        toast("登录成功！");
                        CommonUtils.executeLoginListener();
                        finish();
                    }
                });
    }

    /**
     * 登录（密码登录）
     */
    private void requestLoginByPassword(String account, String password, String token) {
        // Sends the account and password with the init token through LoginApi.
        // ShopRequestInterceptor is attached to this request only. The response is parsed as
        // LoginByPhoneApi.Bean and stored with the same four setters as SMS login.
        EasyHttp.post(this)
                .api(new LoginApi(account, password, token))
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<HttpData<LoginByPhoneApi.Bean>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<LoginByPhoneApi.Bean> data) {
                        CommonUtils.setUserId(data.getData().getUser_id());
                        CommonUtils.setW2wSession(data.getData().getW2w_session());
                        CommonUtils.setSessionExpire(data.getData().getSession_expire());
                        CommonUtils.setToken(data.getData().getToken());
                        toast("登录成功！");
                        CommonUtils.executeLoginListener();
                        finish();
                    }
                });
    }

    /**
     * When login_status is true, only the session and token are stored, not the user id or expiry,
     * before listeners run and the screen finishes. When it is false, BindPhoneActivity is opened
     * with the returned token and this screen stays open.
     */
    private void loginByWeichat(String code, String token) {
        EasyHttp.get(this)
                .api(new LoginByWechatApi()
                        .setCode(code)
                        .setToken(token))
                .request(new HttpCallbackProxy<HttpData<LoginByWechatApi.Bean>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<LoginByWechatApi.Bean> result) {
                        if (result.getData().isLogin_status()) {
                            CommonUtils.setW2wSession(result.getData().getW2w_session());
                            CommonUtils.setToken(result.getData().getToken());
                            toast("登录成功！");
                            CommonUtils.executeLoginListener();
                            finish();
                        } else {
                            // Double-brace initialization creates an anonymous HashMap subclass
                            // whose single entry maps "token" to the response token.
                            startActivityWithMap(BindPhoneActivity.class, new HashMap<String, String>() {{
                                put("token", result.getData().getToken());
                            }});
                        }
                    }
                });
    }

    /**
     * Same flow as loginByWeichat, sending the auth code through LoginByZfbApi but parsing the
     * response as LoginByWechatApi.Bean.
     */
    private void loginByZfb(String code, String token) {
        EasyHttp.get(this)
                .api(new LoginByZfbApi()
                        .setCode(code)
                        .setToken(token))
                .request(new HttpCallbackProxy<HttpData<LoginByWechatApi.Bean>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<LoginByWechatApi.Bean> result) {
                        if (result.getData().isLogin_status()) {
                            CommonUtils.setW2wSession(result.getData().getW2w_session());
                            CommonUtils.setToken(result.getData().getToken());
                            toast("登录成功！");
                            CommonUtils.executeLoginListener();
                            finish();
                        } else {
                            startActivityWithMap(BindPhoneActivity.class, new HashMap<String, String>() {{
                                put("token", result.getData().getToken());
                            }});
                        }
                    }
                });
    }

    // 单页面
    private void gotoSinglePage(String iden) {
        // Fetches the single page named by iden, service_agreement or privacy_policy from the
        // protocol spans. It opens BrowserActivity with the page's scname as title and its content
        // as body.
        EasyHttp.get(this)
                .api(new SinglePageApi()
                        .setName(iden))
                .request(new HttpCallbackProxy<HttpData<SinglePageApi.Bean>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<SinglePageApi.Bean> data) {
                        BrowserActivity.start(LoginActivity.this, data.getData().getSingleDetail().getScname(), data.getData().getSingleDetail().getContent());
                    }
                });
    }

    /**
     * Cache for the init token, empty until the first successful InitTokenApi response; only
     * getInitToken reads or writes it.
     */
    private String initToken;

    /**
     * On an empty cache it requests a token, stores it, then calls the listener; otherwise it
     * calls the listener immediately with the cached value. On a failed request the listener is
     * never called. Two calls before the first response each issue their own request.
     */
    private void getInitToken(OnGetTokenListener listener) {
        if (StringUtil.isEmpty(initToken)
        ) {
            // 获取初始化token
            EasyHttp.get(this)
                    .api(new InitTokenApi())
                    .request(new HttpCallbackProxy<HttpData<InitTokenApi.Bean>>(this) {

                        @Override
                        public void onHttpSuccess(HttpData<InitTokenApi.Bean> result) {
                            initToken = result.getData().getToken();
                            if (listener != null) {
                                listener.onSuccess(initToken);
                            }
                        }
                    });
        } else {
            if (listener != null) {
                listener.onSuccess(initToken);
            }
        }
    }

    /**
     * Callback through which getInitToken hands over the token, invoked only on success.
     */
    public interface OnGetTokenListener {
        void onSuccess(String token);
    }

    /**
     * Non-static inner class, so each entry holds a reference to the activity. Both icon getters
     * return 0, which is not a valid resource id, so no tab icon resource is supplied.
     */
    public class TabEntity implements CustomTabEntity {
        private String title;

        public TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
