/*
 * A parameterless request whose only behaviour is returning the fixed path for the IM-account
 * check.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 查询用户是否已注册IM账号
 */
public class CheckIMRegisterApi implements IRequestApi {


    @Override
    public String getApi() {
        return "/mc-im/check-im-reg-account-import";
    }
}
