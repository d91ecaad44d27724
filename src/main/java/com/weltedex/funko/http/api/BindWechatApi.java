/*
 * Request that binds a WeChat account, sending the single code value set through setCode.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 绑定微信
 */
public class BindWechatApi implements IRequestApi {
    private String code;

    @Override
    public String getApi() {
        return "/mc-seting/member-wechat-bind-post";
    }

    public BindWechatApi setCode(String code) {
        this.code = code;
        return this;
    }
}
