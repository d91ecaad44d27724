/*
 * Reuses the bind-phone screen for an account that is already logged in. It has its own layout and
 * uses the stored session token for the SMS step. Its bind posts ChangePhoneApi with the phone and
 * code instead of logging in, then closes without changing stored credentials.
 */
package com.weltedex.funko.ui.activity;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.http.api.ChangePhoneApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.util.CommonUtils;

/**
 * 设置中绑定手机号（当前账号还没有手机号）
 */
public final class BindPhoneMobileActivity extends BindPhoneActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone_mobile;
    }

    @Override
    protected String getToken() {
        // The stored token replaces the token param that the parent reads from the intent.
        return CommonUtils.getToken();
    }

    @Override
    protected void bind(String phone, String code) {
        EasyHttp.post(this)
                .api(new ChangePhoneApi().setMobile(phone).setMobile_code(code))
                .request(new HttpCallbackProxy<HttpData>(this) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        toast("绑定手机号成功！");
                        finish();
                    }
                });
    }
}
