/*
 * Holds a mobile number and its verification code, set through chained setters, for a check posted
 * to a fixed path. No reply type is declared here, and neither value is validated before sending.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 验证要修改的手机号
 */
public class ChangeBindVerifyPhoneApi implements IRequestApi {

    private String mobile;

    private String mobile_code;

    @Override
    public String getApi() {
        return "/mc-seting/member-change-mobile-check-post";
    }

    public ChangeBindVerifyPhoneApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public ChangeBindVerifyPhoneApi setMobile_code(String mobile_code) {
        this.mobile_code = mobile_code;
        return this;
    }
}
