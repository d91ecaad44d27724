/*
 * Request that binds an Alipay account, sending the single code value set through setCode.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 绑定支付宝
 */
public class BindAlipayApi implements IRequestApi {
    private String code;

    @Override
    public String getApi() {
        return "/mc-seting/member-alipay-bind-post";
    }

    public BindAlipayApi setCode(String code) {
        this.code = code;
        return this;
    }
}
