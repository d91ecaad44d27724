/*
 * Asks for the initial token; the token string comes back in Bean.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取初始 token
 */
public class InitTokenApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/auth/init-token";
    }

    public static final class Bean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
