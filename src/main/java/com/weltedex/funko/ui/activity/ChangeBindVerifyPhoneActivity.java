/*
 * Second step of changing the bound phone number. It shows the current number masked, sends an SMS
 * code to that number after a captcha check, and checks the entered code with the server. The
 * number comes from the passed parameters in initData and is shared by both click branches. After
 * a successful check, the same number is handed to ChangeBindPhone2Activity and this screen
 * closes.
 */
package com.weltedex.funko.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.ChangeBindVerifyPhoneApi;
import com.weltedex.funko.http.api.LoginByPhoneApi;
import com.weltedex.funko.http.api.SendSmsApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.StringUtil;
import com.weldevan.mylibrary.widget.view.CountdownView;

import java.util.HashMap;
import java.util.Map;

public class ChangeBindVerifyPhoneActivity extends AppActivity {

    /**
     * Full number from the passed parameters. Both requests use it unmasked; only the on-screen
     * text masks it.
     */
    private String phone;

    private CountdownView mCountdownView;

    private EditText codeEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_phone;
    }

    @Override
    protected void initView() {
        mCountdownView = findViewById(R.id.cv_register_countdown);
        codeEditText = findViewById(R.id.et_code);
        setOnClickListener(R.id.cv_register_countdown, R.id.b_confirm);
    }

    @Override
    protected void initData() {
        // Expects a non-null "phone" entry with at least four characters, because the masking
        // below uses substring and would throw otherwise.
        phone = (String) getPassedParams().get("phone");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请输入发送至 ");
        int start = spannableStringBuilder.length();
        // Keeps the first three and last four characters, so 13812345678 becomes 138****5678.
        spannableStringBuilder.append(phone.substring(0, 3) + "****" +  phone.substring(phone.length() - 4, phone.length() ));
        // Bold and the dark colour cover only the masked number, from start to the current end,
        // because the trailing text is appended afterwards.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#161615")), start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(" 的 6 位验证码");
        ((TextView) findViewById(R.id.tv_phone)).setText(spannableStringBuilder);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cv_register_countdown) {
            // The captcha step runs first. Its callback supplies the captcha value and the popup
            // it showed, which may be null, and the SMS request reuses the same token.
            CommonUtils.checkCaptchaToSendSms(this, CommonUtils.getToken(), (captcha, popupView) ->
                    EasyHttp.get(ChangeBindVerifyPhoneActivity.this)
                            .api(new SendSmsApi().setMobile(phone).setCheck(0).setCaptcha(captcha).setToken(CommonUtils.getToken()))
                            .request(new HttpCallbackProxy<HttpData>(ChangeBindVerifyPhoneActivity.this) {
                                @Override
                                public void onHttpSuccess(HttpData controller) {
                                    toast("验证码已发送，请注意查收");
                                    // The countdown starts only after the send succeeds, so a
                                    // failed request does not start it.
                                    mCountdownView.start();
                                    if (popupView != null) {
                                        popupView.dismiss();
                                    }
                                }
                            }));
        } else if (view.getId() == R.id.b_confirm) {
            String code = codeEditText.getText().toString();
            // An empty code is rejected here without a request. Its length is not checked.
            if (StringUtil.isEmpty(code)) {
                toast("请输入验证码！");
                return;
            }
            EasyHttp.post(this)
                    .api(new ChangeBindVerifyPhoneApi().setMobile(phone).setMobile_code(code))
                    .request(new HttpCallbackProxy<HttpData<LoginByPhoneApi.Bean>>(this) {
                        @Override
                        public void onHttpSuccess(HttpData<LoginByPhoneApi.Bean> result) {
                            // Passes the verified number on to the next step.
                            Map map = new HashMap();
                            map.put("phone",phone);
                            startActivityWithMap(ChangeBindPhone2Activity.class,map);
                            // This screen closes 100 ms after the next one is launched, so going
                            // back from that step does not return here.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 100);
                        }
                    });
        }
    }
}
