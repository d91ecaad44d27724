/*
 * Login or registration by WeChat authorization: a code and a token are sent. Bean returns a
 * session string, a token, a login status flag and the logged-in member's detail model. Unlike the
 * password and phone beans, it has no user id and no expiry field, so user data comes through
 * loginMemberDetail.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.UserInfoModel;

public class LoginByWechatApi implements IRequestApi {
    private String code;
    private String token;

    @Override
    public String getApi() {
        return "/auth/app-wechat-authorize-register-login";
    }

    public LoginByWechatApi setCode(String code) {
        this.code = code;
        return this;
    }

    public LoginByWechatApi setToken(String token) {
        this.token = token;
        return this;
    }

    public final static class Bean{
        private String w2w_session;
        private String token;
        /**
         * login_status reads false, and loginMemberDetail reads null, until set.
         */
        private boolean login_status;
        private UserInfoModel loginMemberDetail;

        public UserInfoModel getLoginMemberDetail() {
            return loginMemberDetail;
        }

        public String getToken() {
            return token;
        }

        public String getW2w_session() {
            return w2w_session;
        }

        public boolean isLogin_status() {
            return login_status;
        }

        public void setLoginMemberDetail(UserInfoModel loginMemberDetail) {
            this.loginMemberDetail = loginMemberDetail;
        }

        public void setLogin_status(boolean login_status) {
            this.login_status = login_status;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setW2w_session(String w2w_session) {
            this.w2w_session = w2w_session;
        }
    }
}
