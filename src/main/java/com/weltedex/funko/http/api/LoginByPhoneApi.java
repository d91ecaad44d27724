/*
 * Login or registration by SMS code, with mobile, code and token set through chained setters. Its
 * Bean has the same fields as LoginApi.Bean plus a token.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class LoginByPhoneApi implements IRequestApi {
    private String mobile;
    private String mobile_code;
    private String token;

    @Override
    public String getApi() {
        return "/auth/sms-authorize-register-login";
    }

    public LoginByPhoneApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public LoginByPhoneApi setMobile_code(String mobile_code) {
        this.mobile_code = mobile_code;
        return this;
    }

    public LoginByPhoneApi setToken(String token) {
        this.token = token;
        return this;
    }

    public final static class Bean{
        /**
         * Of the login response beans shown, this is the only one that carries both a token and a
         * user id.
         */
        private String token;
        private String w2w_session;
        private int session_expire;
        private String user_id;

        public int getSession_expire() {
            return session_expire;
        }

        public String getToken() {
            return token;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getW2w_session() {
            return w2w_session;
        }

        public void setSession_expire(int session_expire) {
            this.session_expire = session_expire;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setW2w_session(String w2w_session) {
            this.w2w_session = w2w_session;
        }
    }
}
