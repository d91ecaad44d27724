/*
 * Second step of changing the bound phone number: the user enters a new number, requests an SMS
 * code for it and confirms. Tapping the countdown view checks that the number is 11 characters,
 * runs the captcha check, then requests the SMS and starts the countdown. Confirm checks the
 * number length and the code, posts ChangePhoneApi with the current number passed in as "phone",
 * and closes the screen on success.
 */
package com.weltedex.funko.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.ChangePhoneApi;
import com.weltedex.funko.http.api.SendSmsApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.StringUtil;
import com.weldevan.mylibrary.widget.view.ClearEditText;
import com.weldevan.mylibrary.widget.view.CountdownView;

import java.util.Map;

/**
 * 更换手机号
 */
public class ChangeBindPhone2Activity extends AppActivity
        implements TextView.OnEditorActionListener {

    private ClearEditText newPhoneEditText;
    private CountdownView mNewCountdownView;
    private ClearEditText newCodeEditText;
    /**
     * Current bound number, taken from the passed parameters and sent as old_mobile. Locals named
     * phone in onClick shadow it, which is why the request uses this.phone.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_bind_phone2;
    }

    @Override
    protected void initView() {
        newPhoneEditText = findViewById(R.id.et_phone);
        mNewCountdownView = findViewById(R.id.cv_new_register_countdown);

        newCodeEditText = findViewById(R.id.et_new_code);

        setOnClickListener(R.id.cv_new_register_countdown, R.id.b_confirm);
    }

    @Override
    protected void initData() {
        Map params = getPassedParams();
        // getPassedParams must return a map here; a missing "phone" key leaves the field null.
        phone = (String) params.get("phone");
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                .keyboardEnable(true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onClick(findViewById(R.id.b_confirm));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cv_new_register_countdown) {
            String phone = newPhoneEditText.getText().toString();
            // Only the length is checked; it must be exactly 11 characters. For example, a
            // 10-character entry shakes the field and shows a toast instead of sending.
            if (phone.length() != 11) {
                newPhoneEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast("手机号输入不正确");
                return;
            }
            // The SMS request runs only after the captcha step hands back the captcha value ck and
            // its popup. The countdown starts, and the popup is dismissed, only once the server
            // reports success.
            CommonUtils.checkCaptchaToSendSms(this, CommonUtils.getToken(), (ck, popup) -> {
                EasyHttp.get(this)
                        .api(new SendSmsApi()
                                .setMobile(phone)
                                .setCaptcha(ck)
                                .setToken(CommonUtils.getToken()))
                        .request(new HttpCallbackProxy<HttpData>(this) {
                                     @Override
                                     public void onHttpSuccess(HttpData result) {
                                         toast("验证码已发送，请注意查收");
                                         mNewCountdownView.start();
                                         // The popup may be null, so it is dismissed only when
                                         // present.
                                         if (null != popup) {
                                             popup.dismiss();
                                         }
                                     }
                                 }
                        );
            });
        } else if (view.getId() == R.id.b_confirm) {
            // The number is read again from the field at confirm time, under the same 11-character
            // rule, so it is whatever the field holds now.
            String phone = newPhoneEditText.getText().toString();
            if (phone.length() != 11) {
                toast("请输入正确的新的手机号码！");
                return;
            }

            String newPhoneCode = newCodeEditText.getText().toString();
            if (StringUtil.isEmpty(newPhoneCode)) {
                toast("请输入新手机号码的验证码！");
                return;
            }

            // Sends the stored current number as the old number, the number from the field as the
            // new one, and the entered code.
            EasyHttp.post(this)
                    .api(new ChangePhoneApi()
                            .setOld_mobile(this.phone)
                            .setMobile(phone)
                            .setMobile_code(newPhoneCode))
                    .request(new HttpCallbackProxy<HttpData>(this) {
                        @Override
                        public void onHttpSuccess(HttpData result) {
                            toast("更换手机号成功！");
                            finish();
                        }
                    });
        }
    }
}
