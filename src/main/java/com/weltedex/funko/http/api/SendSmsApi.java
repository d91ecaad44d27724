/*
 * Requests a code sent to a mobile number from the default server's "/auth/send-code/" path. The
 * captcha, token and mobile values are Strings that stay null until set. Setters return this for
 * chaining.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class SendSmsApi implements IRequestApi {
    private String captcha;
    /**
     * Explicitly initialised to 0, the same as the int default, so check is 0 unless setCheck
     * changes it.
     */
    private int check = 0;
    private String mobile;
    private String token;

    @Override
    public String getApi() {
        return "/auth/send-code/";
    }

    public SendSmsApi setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    public SendSmsApi setCheck(int check) {
        this.check = check;
        return this;
    }

    public SendSmsApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public SendSmsApi setToken(String token) {
        this.token = token;
        return this;
    }
}
