package com.weltedex.funko.util;

/**
 *    desc   : 用户状态监听器
 */
public interface LoginStateListener {

    /**
     * 登陆成功
     */
    void onLogin();

    /**
     * 退出登录
     */
    void onLogout();
}
