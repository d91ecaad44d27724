/*
 * Login by Alipay authorization, sending a code and a token. Unlike the WeChat and phone login
 * requests, it nests no response model.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class LoginByZfbApi implements IRequestApi {
    private String code;
    private String token;

    @Override
    public String getApi() {
        return "/auth/app-alipay-authorize-register-login";
    }

    public LoginByZfbApi setCode(String code) {
        this.code = code;
        return this;
    }

    public LoginByZfbApi setToken(String token) {
        this.token = token;
        return this;
    }
}
