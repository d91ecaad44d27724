// Stand-in for TUICore's TUILogin (com.tencent.liteav.tuikit:tuicore, not served). The IM server can't be had:
// a login with a user id and a non-empty UserSig is accepted and remembered in this process.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.util.ArrayList;
import java.util.List;

public class TUILogin {

    private static final List<Runnable> loginListeners = new ArrayList<>();
    private static Context appContext;
    private static String loginUser;

    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            callback.onError(-1, "userId or userSig is empty");
            return;
        }
        loginUser = userId;
        notifyLoginListeners();
        callback.onSuccess();
    }

    public static void logout(TUICallback callback) {
        loginUser = null;
        notifyLoginListeners();
        callback.onSuccess();
    }

    public static boolean isUserLogined() {
        return loginUser != null;
    }

    public static String getLoginUser() {
        return loginUser;
    }

    /** Run after every login and logout. */
    public static void addLoginListener(Runnable listener) {
        loginListeners.add(listener);
    }

    public static void removeLoginListener(Runnable listener) {
        loginListeners.remove(listener);
    }

    private static void notifyLoginListeners() {
        for (Runnable listener : new ArrayList<>(loginListeners)) {
            listener.run();
        }
    }

    /** The application context given at login, or null before any login. */
    public static Context getAppContext() {
        return appContext;
    }
}
