/*
 * Password login request. The constructor fixes username, password and token, and Bean returns a
 * session string, an expiry value and a user id.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public final class LoginApi implements IRequestApi {
    private String username;
    private String password;
    private String token;

    /**
     * All three values must be given up front; there are no setters, so each attempt builds a new
     * instance.
     */
    public LoginApi(String username, String password, String token) {
        this.username = username;
        this.password = password;
        this.token = token;
    }

    @Override
    public String getApi() {
        return "/auth/password-login";
    }

    public final static class Bean{
        private String w2w_session;
        /**
         * Kept as an int; it reads 0 until set.
         */
        private int session_expire;
        private String user_id;

        public int getSession_expire() {
            return session_expire;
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

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setW2w_session(String w2w_session) {
            this.w2w_session = w2w_session;
        }
    }
}
