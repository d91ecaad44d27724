/*
 * Handles two flows that start with an SMS code sent to the current number, chosen by the passed
 * "type". With "password", the new-code row is hidden, the password-again fields are shown, and
 * the new-phone field is reused to enter the new password. Any other type shows the new-phone
 * field and its own code row. The prompt shows the current number masked. Confirm validates the
 * fields for the active type and posts LoginByPhoneApi for "phone" or ChangePasswordApi for
 * "password"; any other type makes confirm do nothing.
 */
package com.weltedex.funko.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.weltedex.funko.http.api.ChangePasswordApi;
import com.weltedex.funko.http.api.LoginByPhoneApi;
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
public class ChangeBindPhoneActivity extends AppActivity
        implements TextView.OnEditorActionListener {

    private ClearEditText codeEditText;
    private CountdownView mCountdownView;
    /**
     * In "password" mode this field holds the new password rather than a phone number.
     */
    private ClearEditText newPhoneEditText;
    private CountdownView mNewCountdownView;
    private ClearEditText newCodeEditText;
    /**
     * Decides both the layout set up in initData and which branch confirm takes.
     */
    private String type;
    /**
     * Current bound number; the first SMS code is sent to it, and it is the mobile value in both
     * confirm requests.
     */
    private String phone;
    private ClearEditText passwordEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_bind_phone;
    }

    @Override
    protected void initView() {
        codeEditText = findViewById(R.id.et_code);
        mCountdownView = findViewById(R.id.cv_register_countdown);

        newPhoneEditText = findViewById(R.id.et_phone);
        mNewCountdownView = findViewById(R.id.cv_new_register_countdown);

        newCodeEditText = findViewById(R.id.et_new_code);

        passwordEditText = findViewById(R.id.et_password);

        setOnClickListener(R.id.cv_register_countdown, R.id.cv_new_register_countdown, R.id.b_confirm);
    }

    @Override
    protected void initData() {
        Map params = getPassedParams();
        phone = (String) params.get("phone");
        type = (String) params.get("type");
        // Builds the prompt from the first three and last four characters of the current number
        // with "****" between them; for example, "13812345678" becomes "138****5678". A number
        // shorter than four characters throws in substring.
        SpannableStringBuilder spannableString = new SpannableStringBuilder("请输入发送至 ");
        int start = spannableString.length();
        String text = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
        spannableString.append(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold and dark colour on the masked number only, so
        // the text appended afterwards stays unstyled.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#161615")), start, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(" 的 6 位验证码");
        TextView textView = findViewById(R.id.tv_phone);
        textView.setText(spannableString);

        // The two branches toggle the same four views in opposite ways and relabel the shared
        // field for its role.
        if ("password".equals(type)) {
            setGone(R.id.tv_password_again, false);
            setGone(R.id.fl_password, false);
            setGone(R.id.tv_new_code, true);
            setGone(R.id.ll_new_code, true);
            setText(R.id.tv_new_phone, "设置登录密码");
            newPhoneEditText.setHint("请设置登录密码");
            // Password input type with the regex \S+ (one or more non-whitespace characters)
            // passed to the field.
            newPhoneEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPhoneEditText.setInputRegex("\\S+");
        } else {
            setGone(R.id.tv_password_again, true);
            setGone(R.id.fl_password, true);
            setGone(R.id.tv_new_code, false);
            setGone(R.id.ll_new_code, false);
            setText(R.id.tv_new_phone, "新手机号");
            newPhoneEditText.setHint("请输入新手机号");
            newPhoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        }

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
        // Code for the current number: sent to the stored phone with check set to 0. The
        // new-number request below does not set check.
        if (view.getId() == R.id.cv_register_countdown) {
            CommonUtils.checkCaptchaToSendSms(this, CommonUtils.getToken(), (ck, popup) -> {
                EasyHttp.get(this)
                        .api(new SendSmsApi()
                                .setMobile(phone)
                                .setCheck(0)
                                .setCaptcha(ck)
                                .setToken(CommonUtils.getToken()))
                        .request(new HttpCallbackProxy<HttpData>(this) {
                                     @Override
                                     public void onHttpSuccess(HttpData result) {
                                         toast("验证码已发送，请注意查收");
                                         mCountdownView.start();
                                         if (null != popup) {
                                             popup.dismiss();
                                         }
                                     }
                                 }
                        );
            });
        } else if (view.getId() == R.id.cv_new_register_countdown) {
            // The local variable shadows the field; the new number must be exactly 11 characters
            // before the captcha step runs.
            String phone = newPhoneEditText.getText().toString();
            if (phone.length() != 11) {
                newPhoneEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast("手机号输入不正确");
                return;
            }
            CommonUtils.checkCaptchaToSendSms(this, CommonUtils.getToken(), (ck, popup) -> {
                EasyHttp.get(this)
                        .api(new SendSmsApi()
                                .setMobile(phone)
                                .setToken(CommonUtils.getToken())
                                .setCaptcha(ck))
                        .request(new HttpCallbackProxy<HttpData>(this) {
                                     @Override
                                     public void onHttpSuccess(HttpData result) {
                                         toast("验证码已发送，请注意查收");
                                         mNewCountdownView.start();
                                         if (null != popup) {
                                             popup.dismiss();
                                         }
                                     }
                                 }
                        );
            });
        } else if (view.getId() == R.id.b_confirm) {
            // Checks the old code, the new number's length and the new code in that order; the
            // first failure shows a toast and stops. The request then carries the current number
            // and the old-number code.
            if ("phone".equals(type)) {
                String oldPhoneCode = codeEditText.getText().toString();
                if (StringUtil.isEmpty(oldPhoneCode)) {
                    toast("请输入旧手机号码的验证码！");
                    return;
                }
                String newPhone = newPhoneEditText.getText().toString();
                if (newPhone.length() != 11) {
                    toast("请输入正确的新的手机号码！");
                    return;
                }

                String newPhoneCode = newCodeEditText.getText().toString();
                if (StringUtil.isEmpty(newPhoneCode)) {
                    toast("请输入新手机号码的验证码！");
                    return;
                }

                EasyHttp.post(this)
                        .api(new LoginByPhoneApi()
                                .setMobile(phone)
                                .setMobile_code(oldPhoneCode))
                        .request(new HttpCallbackProxy<HttpData<LoginByPhoneApi.Bean>>(this) {
                            @Override
                            public void onHttpSuccess(HttpData<LoginByPhoneApi.Bean> result) {

                            }
                        });
            } else if ("password".equals(type)) {
                String oldPhoneCode = codeEditText.getText().toString();
                if (StringUtil.isEmpty(oldPhoneCode)) {
                    toast("请输入验证码！");
                    return;
                }

                String newPassword = newPhoneEditText.getText().toString();
                if (StringUtil.isEmpty(newPassword)) {
                    toast("请输入登录密码！");
                    return;
                }

                String again = passwordEditText.getText().toString();
                if (StringUtil.isEmpty(again)) {
                    toast("请再次输入登录密码！");
                    return;
                }

                // An exact, case-sensitive match is required before both copies are sent as
                // new_password and new_password2.
                if (!newPassword.equals(again)) {
                    toast("登录密码输入不一致，请重新输入！");
                    return;
                }

                // Posts the current number, the code sent to it and the new password; on success a
                // toast is shown and the screen closes.
                EasyHttp.post(this)
                        .api(new ChangePasswordApi()
                                .setMobile(phone)
                                .setMobile_code(oldPhoneCode)
                                .setNew_password(newPassword)
                                .setNew_password2(again))
                        .request(new HttpCallbackProxy<HttpData>(this) {
                            @Override
                            public void onHttpSuccess(HttpData result) {
                                toast("更换密码成功！");
                                finish();
                            }
                        });
            }
        }
    }
}
