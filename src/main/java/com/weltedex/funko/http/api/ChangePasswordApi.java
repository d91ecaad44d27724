/*
 * Carries a mobile number, its verification code and the new password entered twice, each set
 * through setters that return this, for a password change at a fixed path. The class does not
 * compare new_password with new_password2; it only stores both as given, so any match check must
 * happen elsewhere.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 修改密码
 */
public class ChangePasswordApi implements IRequestApi {

    private String mobile;

    private String mobile_code;

    private String new_password;

    private String new_password2;

    @Override
    public String getApi() {
        return "/mc-seting/member-change-password-post";
    }

    public ChangePasswordApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public ChangePasswordApi setMobile_code(String mobile_code) {
        this.mobile_code = mobile_code;
        return this;
    }

    public ChangePasswordApi setNew_password(String new_password) {
        this.new_password = new_password;
        return this;
    }

    public ChangePasswordApi setNew_password2(String new_password2) {
        this.new_password2 = new_password2;
        return this;
    }
}
