/*
 * Request to send a captcha code, carrying one token through a chainable setter. The token stays
 * null until it is set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    登陆验证码 请求
 */
public class GetCaptchaCodeApi implements IRequestApi {


    @Override
    public String getApi() {
        return "/auth/send-code-captcha";
    }

    private String token;

    public GetCaptchaCodeApi setToken(String token) {
        this.token = token;
        return this;
    }
}
