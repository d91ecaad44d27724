/*
 * Models a request to the home upload-url path that carries a single name, set through a chained
 * setter.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class WechatServiceUrlApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/home/get-upload-url";
    }

    private String name;

    public WechatServiceUrlApi setName(String name) {
        this.name = name;
        return this;
    }
}
