/*
 * Carries the new mobile number with its verification code, plus the old number, through chained
 * setters for a phone change at a fixed path. No value is checked, trimmed or normalised here.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 修改手机号
 */
public class ChangePhoneApi implements IRequestApi {

    private String mobile;

    private String mobile_code;

    private String old_mobile;

    @Override
    public String getApi() {
        return "/mc-seting/member-change-mobile-post";
    }

    public ChangePhoneApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public ChangePhoneApi setMobile_code(String mobile_code) {
        this.mobile_code = mobile_code;
        return this;
    }

    public ChangePhoneApi setOld_mobile(String old_mobile) {
        this.old_mobile = old_mobile;
        return this;
    }
}
