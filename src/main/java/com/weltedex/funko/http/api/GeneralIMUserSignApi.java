/*
 * Asks for the IM user signature; the response's single userSig string is read from Bean.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取 IM 用户签名
 */
public class GeneralIMUserSignApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/mc-im/get-user-sig";
    }

    public static final class Bean {
        private String userSig;

        public String getUserSig() {
            return userSig;
        }
    }
}
