/*
 * Keeps the app's process-wide session state and shared helpers in static fields. Credentials and
 * user info are cached in memory and mirrored to SharePreferencesUtils; getters reload from
 * preferences whenever the cached value is empty, null or zero, so writes must go through the
 * setters to keep both layers in step. Listener lists fan out login, lighten and order events.
 * isLogin gates both checkLogin and the IM login chain, which makes two HTTP calls before
 * TUILogin.login. The remaining methods format prices and counts into TextViews, copy to the
 * clipboard, snapshot views, save bitmaps, fetch captchas and prompt for camera or media
 * permissions.
 */
package com.weltedex.funko.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.request.HttpRequest;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.app.AppApplication;
import com.weltedex.funko.http.api.CheckIMRegisterApi;
import com.weltedex.funko.http.api.CountriesApi;
import com.weltedex.funko.http.api.GeneralIMUserSignApi;
import com.weltedex.funko.http.api.GetCaptchaCodeApi;
import com.weltedex.funko.http.api.IdleOrderDetailApi;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.http.model.RequestHandler;
import com.weltedex.funko.http.model.UserInfoModel;
import com.weltedex.funko.ui.popup.CustomMessageDialog;
import com.weltedex.funko.ui.popup.GraphicVerificationPopup;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Every member is static, so its state lives as long as the process and is shared by every caller.
 */
public class CommonUtils {
    // SDKAppID of the IM service
    private static final int IM_SDK_APP_ID = 0;

    /**
     * An empty value means "not loaded", so getToken goes back to preferences on each call until a
     * non-empty token is stored.
     */
    private static String mToken = "";

    private static String mW2wSession = "";

    /**
     * Zero doubles as "not loaded", so an expiry stored as 0 is re-read and re-parsed on every
     * getSessionExpire call.
     */
    private static int mSessionExpire = 0;

    /**
     * A null value means "not loaded"; getUserInfo deserializes the stored JSON the next time it
     * is called.
     */
    private static UserInfoModel mUserInfo = null;

    private static String mUserId = "";

    /**
     * Each getter reassigns its field from preferences before returning it, so callers see the
     * stored value rather than any earlier in-memory one.
     */
    private static int mLevel1 = 0;
    private static int mLevel2 = 0;
    private static int mLevel3 = 0;
    private static int mLevel4 = 0;

    /**
     * Lazy load: the cached ID is returned, and SHARE_PREFERENCE_USER_ID is read only while the
     * cache is empty.
     */
    public static String getUserId() {
        if (StringUtil.isEmpty(mUserId)) {
            mUserId = SharePreferencesUtils.get("SHARE_PREFERENCE_USER_ID");
        }
        return mUserId;
    }

    /**
     * Writes memory and preferences together, so getUserId still returns this ID after the static
     * field is lost with the process.
     */
    public static void setUserId(String userId) {
        mUserId = userId;
        SharePreferencesUtils.put("SHARE_PREFERENCE_USER_ID", userId);
    }

    /**
     * Same lazy pattern as getUserId; isLogin needs this value to be non-empty.
     */
    public static String getW2wSession() {
        if (StringUtil.isEmpty(mW2wSession)) {
            mW2wSession = SharePreferencesUtils.get("SHARE_PREFERENCE_W2W_SESSION");
        }
        return mW2wSession;
    }

    public static void setW2wSession(String session) {
        mW2wSession = session;
        SharePreferencesUtils.put("SHARE_PREFERENCE_W2W_SESSION", session);
    }

    /**
     * Same lazy pattern; a non-empty token is one of the two conditions for isLogin.
     */
    public static String getToken() {
        if (StringUtil.isEmpty(mToken)) {
            mToken = SharePreferencesUtils.get("SHARE_PREFERENCE_TOKEN");
        }
        return mToken;
    }

    public static void setToken(String token) {
        mToken = token;
        SharePreferencesUtils.put("SHARE_PREFERENCE_TOKEN", token);
    }

    /**
     * The preference holds text; a missing or empty value parses as "0". For example, a stored
     * "3600" is cached as 3600. Text that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int getSessionExpire() {
        if (mSessionExpire == 0) {
            mSessionExpire = Integer.parseInt(StringUtil.isEmpty(SharePreferencesUtils.get("SHARE_PREFERENCE_SESSION_EXPIRE")) ? "0" : SharePreferencesUtils.get("SHARE_PREFERENCE_SESSION_EXPIRE"));
        }
        return mSessionExpire;
    }

    /**
     * Stored as a string because getSessionExpire parses the preference back with
     * Integer.parseInt.
     */
    public static void setSessionExpire(int sessionExpire) {
        mSessionExpire = sessionExpire;
        SharePreferencesUtils.put("SHARE_PREFERENCE_SESSION_EXPIRE", String.valueOf(sessionExpire));
    }

    public static UserInfoModel getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = SharePreferencesUtils.get("SHARE_PREFERENCE_USER_INFO", UserInfoModel.class);
        }
        return mUserInfo;
    }

    /**
     * Gson serializes null as the text "null", which is what cleanUserData stores when it clears
     * the user.
     */
    public static void setUserInfo(UserInfoModel userInfo) {
        mUserInfo = userInfo;
        SharePreferencesUtils.put("SHARE_PREFERENCE_USER_INFO", new Gson().toJson(userInfo));
    }

    /**
     * A plain ArrayList walked with for-each, so a listener must not add or remove itself while
     * being notified, or iteration throws ConcurrentModificationException.
     */
    private static final List<LoginStateListener> loginStateListeners = new ArrayList<>();

    /**
     * Clears every session value through its setter, so memory and preferences are both reset;
     * afterwards isLogin is false. Level thresholds are kept, and no listener is notified here.
     */
    public static void cleanUserData() {
        setUserId("");
        setToken("");
        setW2wSession("");
        setSessionExpire(0);
        setUserInfo(null);
    }

    /**
     * Re-reads SHARE_PREFERENCE_LEVEL_1 on every call. If nothing is stored, "0" parses to 0,
     * which falls back to 1000; a stored "1200" returns 1200.
     */
    public static int getLevel1() {
        mLevel1 = Integer.parseInt(StringUtil.isEmpty(SharePreferencesUtils.get("SHARE_PREFERENCE_LEVEL_1")) ? "0" : SharePreferencesUtils.get("SHARE_PREFERENCE_LEVEL_1"));
        if (mLevel1 == 0) {
            mLevel1 = 1000;
        }
        return mLevel1;
    }

    /**
     * Storing 0 is the same as storing nothing: getLevel1 then returns the default 1000.
     */
    public static void setLevel1(int level1) {
        mLevel1 = level1;
        SharePreferencesUtils.put("SHARE_PREFERENCE_LEVEL_1", String.valueOf(level1));
    }

    /**
     * Same pattern as getLevel1, with a default of 1500 for a missing or zero value.
     */
    public static int getLevel2() {
        mLevel2 = Integer.parseInt(StringUtil.isEmpty(SharePreferencesUtils.get("SHARE_PREFERENCE_LEVEL_2")) ? "0" : SharePreferencesUtils.get("SHARE_PREFERENCE_LEVEL_2"));
        if (mLevel2 == 0) {
            mLevel2 = 1500;
        }
        return mLevel2;
    }

    public static void setLevel2(int level2) {
        mLevel2 = level2;
        SharePreferencesUtils.put("SHARE_PREFERENCE_LEVEL_2", String.valueOf(level2));
    }

    /**
     * Same pattern, with a default of 3000.
     */
    public static int getLevel3() {
        mLevel3 = Integer.parseInt(StringUtil.isEmpty(SharePreferencesUtils.get("SHARE_PREFERENCE_LEVEL_3")) ? "0" : SharePreferencesUtils.get("SHARE_PREFERENCE_LEVEL_3"));
        if (mLevel3 == 0) {
            mLevel3 = 3000;
        }
        return mLevel3;
    }

    public static void setLevel3(int level3) {
        mLevel3 = level3;
        SharePreferencesUtils.put("SHARE_PREFERENCE_LEVEL_3", String.valueOf(level3));
    }

    /**
     * Same pattern, with a default of 4000.
     */
    public static int getLevel4() {
        mLevel4 = Integer.parseInt(StringUtil.isEmpty(SharePreferencesUtils.get("SHARE_PREFERENCE_LEVEL_4")) ? "0" : SharePreferencesUtils.get("SHARE_PREFERENCE_LEVEL_4"));
        if (mLevel4 == 0) {
            mLevel4 = 4000;
        }
        return mLevel4;
    }

    public static void setLevel4(int level4) {
        mLevel4 = level4;
        SharePreferencesUtils.put("SHARE_PREFERENCE_LEVEL_4", String.valueOf(level4));
    }

    /**
     * There is no duplicate check: a listener added twice is notified twice, and remove drops only
     * its first occurrence.
     */
    public static void addLoginStateListener(LoginStateListener listener) {
        loginStateListeners.add(listener);
    }

    public static void removeLoginStateListener(LoginStateListener listener) {
        loginStateListeners.remove(listener);
    }

    /**
     * Notifies listeners in the order they registered, on the caller's thread.
     */
    public static void executeLoginListener() {
        for (LoginStateListener listener: loginStateListeners) {
            listener.onLogin();
        }
    }

    public static void executeLogoutListener() {
        for (LoginStateListener listener: loginStateListeners) {
            listener.onLogout();
        }
    }

    /**
     * Both the token and the session must be non-empty; a token alone does not count as logged in.
     */
    public static boolean isLogin() {
        return !StringUtil.isEmpty(getToken()) && !StringUtil.isEmpty(getW2wSession());
    }

    public interface OnCheckLoginListener {
        void onNext();
    }

    /**
     * When logged out, this routes to the login screen through the application context and never
     * calls the listener, so the requested action is not resumed after login.
     */
    public static void checkLogin(OnCheckLoginListener listener) {
        if (isLogin()) {
            if (listener != null) {
                listener.onNext();
            }
        } else {
            RouterUtils.to(AppApplication.getInstance(), "/activity/login");
        }
    }

    /**
     * Both methods have no-op defaults, so a caller overrides only the events it cares about.
     */
    public interface OnLoginIMListener {
        default void onLogin() {};
        default void onLogout() {};
    }

    /**
     * Does nothing unless the app is logged in. If IM is signed in as a different user, it logs
     * out and then logs in again. If IM already has the same user, the listener fires at once.
     * Otherwise it goes straight to loginToIM.
     */
    public static void loginIM(LifecycleOwner lifecycleOwner, OnLoginIMListener listener) {
        if (!CommonUtils.isLogin()) {
            return;
        }
        if (TUILogin.isUserLogined()) {
            if (!CommonUtils.getUserId().equals(TUILogin.getLoginUser())) {
                // The IM session must end before logging in as the current app user; on a logout
                // error nothing is retried and the listener is not called.
                TUILogin.logout(new TUICallback() {
                    @Override
                    public void onSuccess() {
                        CommonUtils.loginToIM(lifecycleOwner, listener);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                });
            } else {
                if (listener != null) {
                    listener.onLogin();
                }
            }
        } else {
            CommonUtils.loginToIM(lifecycleOwner, listener);
        }
    }

    /**
     * Three steps run strictly in order: CheckIMRegisterApi, then on its success
     * GeneralIMUserSignApi to fetch a user signature, then TUILogin.login with that signature.
     * Both requests are bound to lifecycleOwner through EasyHttp. The first call's result is
     * ignored; only its success starts the second call.
     */
    private static void loginToIM(LifecycleOwner lifecycleOwner, OnLoginIMListener listener) {
        EasyHttp.get(lifecycleOwner)
                .api(new CheckIMRegisterApi())
                .request(new HttpCallbackProxy<HttpData>(null) {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        EasyHttp.get(lifecycleOwner)
                                .api(new GeneralIMUserSignApi()).request(new HttpCallbackProxy<HttpData<GeneralIMUserSignApi.Bean>>(null) {
                                    @Override
                                    public void onHttpSuccess(HttpData<GeneralIMUserSignApi.Bean> result) {
                                        // An empty signature ends the chain without logging in and
                                        // without calling the listener.
                                        if (!StringUtil.isEmpty(result.getData().getUserSig())) {
                                            //登录
                                            TUILogin.login(AppApplication.getInstance(), IM_SDK_APP_ID, CommonUtils.getUserId(), result.getData().getUserSig(), new TUICallback() {
                                                @Override
                                                public void onSuccess() {
                                                    if (listener != null) {
                                                        listener.onLogin();
                                                    }
                                                }

                                                @Override
                                                public void onError(int errorCode, String errorMessage) {
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Builds "¥" + integer part + "." + two-digit cents, each piece with its own absolute text
     * size (symbol sp_11, integer sp_20, dot sp_15, cents sp_11). For example, 12.5 gives floor 12
     * and cents round(1250 − 1200) = 50, so the text is "¥12.50".
     */
    public static void setPriceIntoTextView(TextView textView, double price) {
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder("¥");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_11)), 0,  1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int interPart = (int)Math.floor(price);
        spannableStringBuilder.append(String.valueOf(interPart));
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_20)), 1,  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(".");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), spannableStringBuilder.length() - 1,  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Rounding absorbs floating-point error. 3.05 × 100 is slightly below 305, so the
        // difference is about 4.99999, which rounds to 5.
        int smallPart = (int)Math.round(price * 100 - (interPart * 100));
        // Pads single-digit cents with a leading zero, so 5 becomes "05" and 3.05 shows as
        // "¥3.05".
        String smallText = String.valueOf((smallPart < 10 ? "0" : "") + String.valueOf(smallPart));
        spannableStringBuilder.append(smallText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_11)), spannableStringBuilder.length() - smallText.length(),  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }


    /**
     * Same layout as setPriceIntoTextView, except the integer part uses sp_15 instead of sp_20.
     */
    public static void setSmallPriceIntoTextView(TextView textView, double price) {
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder("¥");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_11)), 0,  1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int interPart = (int)Math.floor(price);
        spannableStringBuilder.append(String.valueOf(interPart));
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), 1,  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(".");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), spannableStringBuilder.length() - 1,  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int smallPart = (int)Math.round(price * 100 - (interPart * 100));
        String smallText = String.valueOf((smallPart < 10 ? "0" : "") + String.valueOf(smallPart));
        spannableStringBuilder.append(smallText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_11)), spannableStringBuilder.length() - smallText.length(),  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Larger variant: the symbol, dot and cents use sp_15 and the integer part uses sp_32; cents
     * are computed the same way.
     */
    public static void setBigPriceIntoTextView(TextView textView, double price) {
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder("¥");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), 0,  1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int interPart = (int)Math.floor(price);
        spannableStringBuilder.append(String.valueOf(interPart));
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_32)), 1,  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(".");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), spannableStringBuilder.length() - 1,  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int smallPart = (int)Math.round(price * 100 - (interPart * 100));
        String smallText = String.valueOf((smallPart < 10 ? "0" : "") + String.valueOf(smallPart));
        spannableStringBuilder.append(smallText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), spannableStringBuilder.length() - smallText.length(),  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * The literal "-¥" prefix takes two characters, so the integer span starts at index 2. The
     * price is expected to be positive; 5.2 renders as "-¥5.20".
     */
    public static void setSmallDiscountPriceIntoTextView(TextView textView, double price) {
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder("-¥");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_11)), 0,  2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int interPart = (int)Math.floor(price);
        spannableStringBuilder.append(String.valueOf(interPart));
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), 2,  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(".");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), spannableStringBuilder.length() - 1,  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int smallPart = (int)Math.round(price * 100 - (interPart * 100));
        String smallText = String.valueOf((smallPart < 10 ? "0" : "") + String.valueOf(smallPart));
        spannableStringBuilder.append(smallText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.sp_11)), spannableStringBuilder.length() - smallText.length(),  spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Groups the number by thousands up to the millions group and keeps at most two decimals. For
     * example, 1234567.5 gives millions 1 and thousands 234, so the prefix is "1,234,". The
     * remainder is 56750 cents, which formats as "567.5", and the result is "1,234,567.5".
     */
    public static void setAmountPriceIntoTextView(TextView textView, double price) {
        String millionText = "";
        int millionInt1 = (int)(price / 1000000);
        int millionInt2 = (int)((price - millionInt1 * 1000000) / 1000);
        if (millionInt1 > 0) {
            millionText += String.valueOf(millionInt1) + ",";
        }
        // The thousands group is written when it is non-zero or when a millions group already
        // precedes it, so 2000000 still produces a "000," group.
        if (millionInt2 > 0 || millionText.length() > 0) {
            if (millionText.length() > 0) {
                // Zero-padding to three digits applies only after a millions group: 1005000 gives
                // thousands 5, written as "005,".
                millionText += (millionInt2 < 100 ? (millionInt2 < 10 ? "00" : "0") : "") + String.valueOf(millionInt2) + ",";
            } else {
                millionText += String.valueOf(millionInt2) + ",";
            }
        }
        // Cents of the part below one thousand, rounded to absorb floating-point error. For
        // 1005.25 this is round(100525 − 100000) = 525.
        int smallInt = (int)Math.round(price * 100 - ((millionInt1 * 1000000 + millionInt2 * 1000) * 100));
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        String tempSmallText = decimalFormat.format(smallInt / 100.0);
        // After a group prefix, the last group is padded to three integer digits. 525 cents
        // becomes "5.25", then "005.25", giving "1,005.25"; an exact 2000 gives "0", then "000",
        // so the result is "2,000".
        millionText += (millionText.length() > 0 ? (Double.parseDouble(tempSmallText) >= 100 ? "" : (Double.parseDouble(tempSmallText) >= 10 ? "0" : "00")) : "") + tempSmallText;
        textView.setText(millionText);
    }

    /**
     * Values strictly above 10000 are divided by 10000 and get a "W" suffix with at most one
     * decimal, so 15000 becomes "1.5W" and 20000 becomes "2W". Exactly 10000 stays "10000".
     */
    public static String changeBigNumberIntoTextView(long number) {
        if (number > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("0.#");
            String tempNumFormat = decimalFormat.format(number / 10000.0) + "W";
            return tempNumFormat;
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * A raw Map that only setModelJSONData fills; it stays null until then, with no lazy loading.
     */
    private static Map modelJSONData = null;

    public static Map getModelJSONData() {
        return modelJSONData;
    }

    public static void setModelJSONData(Map modelJSONData) {
        CommonUtils.modelJSONData = modelJSONData;
    }

    /**
     * The country state list; it stays null until setStates is called.
     */
    private static List<CountriesApi.Bean.CountryState> states = null;

    public static List<CountriesApi.Bean.CountryState> getStates() {
        return states;
    }

    public static void setStates(List<CountriesApi.Bean.CountryState> states) {
        CommonUtils.states = states;
    }

    public static final String CUSTOM_DELIVER_MESSAGE_BUSINESS_ID = "deliver2";

    /**
     * Same registry pattern as loginStateListeners, with the same rule against changing the list
     * during notification.
     */
    private static final List<LightenStateListener> lightenStateListeners = new ArrayList<>();

    public static void addLightenStateListener(LightenStateListener listener) {
        lightenStateListeners.add(listener);
    }

    public static void removeLightenStateListener(LightenStateListener listener) {
        lightenStateListeners.remove(listener);
    }

    public static void executeLightenSuccessListener(ProductModel productModel) {
        for (LightenStateListener listener: lightenStateListeners) {
            listener.onSuccess(productModel);
        }
    }

    /**
     * One list serves three kinds of event (order state, idle order state and idle order
     * deletion), so every registered listener receives all three.
     */
    private static final List<OrderStateListener> orderStateListeners = new ArrayList<>();

    public static void addOrderStateListener(OrderStateListener listener) {
        orderStateListeners.add(listener);
    }

    public static void removeOrderStateListener(OrderStateListener listener) {
        orderStateListeners.remove(listener);
    }

    public static void executeOrderStateListener(OrderDetailApi.OrderDetailModel orderDetail) {
        for (OrderStateListener listener: orderStateListeners) {
            listener.onChangeState(orderDetail);
        }
    }

    public static void executeIdleOrderStateListener(IdleOrderDetailApi.IdleOrderDetailModel orderDetail) {
        for (OrderStateListener listener: orderStateListeners) {
            listener.onChangeIdleState(orderDetail);
        }
    }

    public static void executeDeleteIdleOrderListener(String orderId) {
        for (OrderStateListener listener: orderStateListeners) {
            listener.onDeleteIdleOrder(orderId);
        }
    }

    /**
     * Uses the application context, so it works without an Activity; the clip label is the app
     * name. The toast is shown only when copyToast is non-null and non-empty.
     */
    public static void copyToClipBoard(String info, String copyToast) {
        String appName = AppApplication.getInstance().getResources().getString(R.string.app_name);//app名字
        // 创建一个剪贴数据集，包含一个普通文本数据条目
        ClipData clipData = ClipData.newPlainText(appName, info);//info为复制的内容
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) AppApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clipData);
        if (copyToast != null && !copyToast.isEmpty()) {
            Toaster.show(copyToast);
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds, always printing all four units. For
     * example, 90061 gives 1 day with 3661 left, then 1 hour with 61 left, then 1 minute and 1
     * second: "1天1小时1分1秒". An input of 59 prints "0天0小时0分59秒".
     */
    public static String parseTimeIntervalToTimeString(long seconds) {
        long days = seconds / (24 * 3600);
        long tempRM1 = seconds - (days * 24 * 3600);
        int hours = (int)(tempRM1 / 3600);
        long tempRM2 = tempRM1 - hours * 3600;
        int minutes =(int)(tempRM2 / 60);
        int secondsF = (int)(tempRM2 % 60);
        return days + "天" + hours + "小时" + minutes + "分" + secondsF + "秒";
    }

    /**
     * Inserts a MediaStore image row with the fixed display name "example.jpg" and a JPEG MIME
     * type, then writes the bitmap at quality 100. The method returns false only when writing
     * throws IOException.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "example.jpg");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        if (uri != null) {
            // try-with-resources closes the stream even when compress or flush throws.
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Failed to create the MediaStore insert intent
            Log.e("ImageSave", "Failed to create the MediaStore insert intent");
        }
        return true;
    }

    /**
     * Forces an exact measure and a layout at width × height pixels before reading the drawing
     * cache, so the view is drawn at the requested size even if it has not been laid out on
     * screen. The cache is destroyed after the bitmap is created from it.
     */
    public static Bitmap generateImageFromView(View view, int width, int height) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        view.layout(0, 0, width, height);
        Bitmap responseBitmap =  Bitmap.createBitmap(view.getDrawingCache());

        view.destroyDrawingCache();
        return responseBitmap;
    }

    /**
     * The code and popup are both null when the server reports that no image captcha is needed.
     */
    public interface OnCheckCaptchaListener {
        void onSuccessListener(String code, CenterPopupView popup);
    }

    /**
     * The custom handler turns a 200 response with content type "image/png" into a Bitmap; any
     * other response goes through RequestHandler's normal parsing. A Bitmap result opens
     * GraphicVerificationPopup, which forwards the entered code and the popup. A Map result is
     * checked for a "captcha" flag.
     */
    public static void checkCaptchaToSendSms(AppActivity activity, String token, OnCheckCaptchaListener listener) {
        EasyHttp.get(activity)
                .api(new GetCaptchaCodeApi().setToken(token))
                .handler(new RequestHandler(AppApplication.getInstance()) {
                    @Override
                    public Object requestSuccess(@NonNull HttpRequest<?> request, @NonNull Response response, @NonNull Type type) throws Throwable {
                        if (response.code() == 200 && response.body() != null) {
                            Log.e("aa", response.body().contentType().toString());
                            // The content type must match "image/png" exactly; a type with extra
                            // parameters falls through to the normal parsing.
                            if ("image/png".equals(response.body().contentType().toString())) {
                                return BitmapFactory.decodeStream(response.body().byteStream());
                            }
                        }
                        return super.requestSuccess(request, response, type);
                    }
                })
                .request(new HttpCallbackProxy<Object>(activity) {
                    @Override
                    public void onHttpSuccess(Object result) {
                        if (result instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) result;
                            GraphicVerificationPopup.show(activity, bitmap, token, (code, popup) -> {
                                if (listener != null) {
                                    listener.onSuccessListener(code, popup);
                                }
                            });
                        } else if (result instanceof Map) {
                            // A round trip through Gson turns the generic Map into HttpData so its
                            // data can be read; that data is then treated as a Map.
                            String jsonResult = new Gson().toJson(result);
                            HttpData<Object> httpData = new Gson().fromJson(jsonResult, HttpData.class);
                            if (((Map<?, ?>) httpData.getData()).containsKey("captcha")) {
                                // Only an explicit captcha == false calls the listener, with
                                // nulls. A true value or a missing key does nothing, and a
                                // non-Boolean value throws ClassCastException.
                                if (!(Boolean) ((Map<?, ?>) httpData.getData()).get("captcha")) {
                                    if (listener != null) {
                                        listener.onSuccessListener(null, null);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    public interface OnRequestPermissionListener {
        void onSuccess();
    }

    /**
     * If camera, image and video access are all granted, the listener fires at once. Otherwise an
     * explanation dialog is shown first, and the system request starts only from its onConfirm
     * callback.
     */
    public static void requestCameraImagesVideoPermission(Activity activity, OnRequestPermissionListener listener) {
        if (XXPermissions.isGranted(activity, Permission.CAMERA, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO)) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            CustomMessageDialog.show(activity, "相机/相册权限说明",
                    "便于您使用该功能上传您的照片/图片及用于更换头像、评论产品、申请售后、与客服沟通等场景中读取和写入相册和文件内容", "取消", "确定", new CustomMessageDialog.OnConfirmFunction() {
                        @Override
                        public void onConfirm(int choose) {
                            XXPermissions.with(activity)
                                    .permission(Permission.CAMERA, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO)
                                    .request(new OnPermissionCallback() {

                                        @Override
                                        public void onGranted(@NonNull List<String> permissions, boolean all) {
                                            // A partial grant only shows a toast; the listener
                                            // runs only when every requested permission is
                                            // granted.
                                            if (!all) {
                                                Toaster.show("获取部分权限成功，但部分权限未正常授予");
                                                return;
                                            }
                                            if (listener != null) {
                                                listener.onSuccess();
                                            }
                                        }

                                        @Override
                                        public void onDenied(@NonNull List<String> permissions, boolean never) {
                                            // On permanent denial, the app's permission settings
                                            // page opens with the denied list, and the listener is
                                            // not called afterwards.
                                            if (never) {
                                                Toaster.show("被永久拒绝授权，请手动授予相机/相册权限");
                                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                XXPermissions.startPermissionActivity(activity, permissions);
                                            } else {
                                                Toaster.show("获取相机/相册权限失败");
                                            }
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Same flow as requestCameraImagesVideoPermission, but checks and requests only the camera
     * permission.
     */
    public static void requestCameraPermission(Activity activity, OnRequestPermissionListener listener) {
        if (XXPermissions.isGranted(activity, Permission.CAMERA)) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            CustomMessageDialog.show(activity, "相机权限说明",
                    "便于您使用该功能读取条码内容信息", "取消", "确定", new CustomMessageDialog.OnConfirmFunction() {
                        @Override
                        public void onConfirm(int choose) {
                            XXPermissions.with(activity)
                                    .permission(Permission.CAMERA)
                                    .request(new OnPermissionCallback() {

                                        @Override
                                        public void onGranted(@NonNull List<String> permissions, boolean all) {
                                            if (!all) {
                                                Toaster.show("获取部分权限成功，但部分权限未正常授予");
                                                return;
                                            }
                                            if (listener != null) {
                                                listener.onSuccess();
                                            }
                                        }

                                        @Override
                                        public void onDenied(@NonNull List<String> permissions, boolean never) {
                                            if (never) {
                                                Toaster.show("被永久拒绝授权，请手动授予相机权限");
                                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                XXPermissions.startPermissionActivity(activity, permissions);
                                            } else {
                                                Toaster.show("获取相机权限失败");
                                            }
                                        }
                                    });
                        }
                    });
        }
    }
}
