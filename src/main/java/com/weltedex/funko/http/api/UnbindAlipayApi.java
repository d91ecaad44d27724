/*
 * Posts to the Alipay unbind path on the default server with a single int status.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class UnbindAlipayApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/mc-seting/member-alipay-un-bind-post";
    }

    /**
     * Primitive int, so status is sent as 0 when setStatus is not called.
     */
    private int status;

    public UnbindAlipayApi setStatus(int status) {
        this.status = status;
        return this;
    }
}
