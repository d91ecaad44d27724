/*
 * Binds a phone number after third-party login. The user passes a captcha check to request an SMS
 * code, then submits the phone and the code. Both buttons share onClick, which validates the phone
 * before either action. bind posts LoginByPhoneApi with the passed token. On success it stores the
 * user id, session, expiry and token, notifies login listeners, and closes every login screen and
 * this one. getToken and bind are protected and are overridden by BindPhoneMobileActivity.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weldevan.mylibrary.widget.view.CountdownView;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.LoginByPhoneApi;
import com.weltedex.funko.http.api.SendSmsApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.StringUtil;

/**
 * 第三方登录后绑定手机号（token 由登录接口返回）
 */
public class BindPhoneActivity extends AppActivity {

    private EditText phoneView;
    private EditText codeView;
    private CountdownView countdownView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        phoneView = findViewById(R.id.et_phone);
        codeView = findViewById(R.id.et_code);
        countdownView = findViewById(R.id.cv_register_countdown);
        setOnClickListener(R.id.cv_register_countdown, R.id.b_confirm);
    }

    @Override
    protected void initData() {
    }

    protected String getToken() {
        return getPassedParamsByKey("token");
    }

    @Override
    public void onClick(View view) {
        String phone = phoneView.getText().toString();
        // Only the length is checked, so any 11 characters pass. The check also guards the
        // send-code button.
        if (phone.length() != 11) {
            toast("手机号输入不正确");
            return;
        }
        if (view.getId() == R.id.cv_register_countdown) {
            // The callback receives the captcha answer and its popup. The SMS request carries both
            // the captcha and the token.
            CommonUtils.checkCaptchaToSendSms(this, getToken(), (captcha, popup) -> EasyHttp.get(this)
                    .api(new SendSmsApi().setMobile(phone).setCaptcha(captcha).setToken(getToken()))
                    .request(new HttpCallbackProxy<HttpData>(this) {
                        @Override
                        public void onHttpSuccess(HttpData result) {
                            toast("验证码已发送，请注意查收");
                            // The countdown starts only after the server accepts the send.
                            countdownView.start();
                            // popup may be null, so it is dismissed only when present.
                            if (popup != null) {
                                popup.dismiss();
                            }
                        }
                    }));
            return;
        }
        String code = codeView.getText().toString();
        if (StringUtil.isEmpty(code)) {
            toast("请输入验证码！");
            return;
        }
        bind(phone, code);
    }

    protected void bind(String phone, String code) {
        EasyHttp.post(this)
                .api(new LoginByPhoneApi().setMobile(phone).setMobile_code(code).setToken(getToken()))
                .request(new HttpCallbackProxy<HttpData<LoginByPhoneApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<LoginByPhoneApi.Bean> data) {
                        CommonUtils.setUserId(data.getData().getUser_id());
                        CommonUtils.setW2wSession(data.getData().getW2w_session());
                        CommonUtils.setSessionExpire(data.getData().getSession_expire());
                        CommonUtils.setToken(data.getData().getToken());
                        toast("登录成功！");
                        CommonUtils.executeLoginListener();
                        // Closes every LoginActivity instance before this screen finishes.
                        ActivityManager.getInstance().finishActivity(LoginActivity.class);
                        finish();
                    }
                });
    }
}
