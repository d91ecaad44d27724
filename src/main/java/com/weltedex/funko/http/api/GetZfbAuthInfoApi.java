/*
 * Asks for Alipay authorization info, returned as a single url string.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 支付宝授权信息
 */
public class GetZfbAuthInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/auth/alipay-auth-info";
    }

    public static final class Bean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
