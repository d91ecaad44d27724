/*
 * Calls WeChat's OAuth endpoints: exchanging a login code for tokens and renewing them with a
 * refresh token. Each method builds a query map, sends it through Network.getInstance().get, takes
 * exactly one response with singleOrError, and parses the string into a WechatAuthResponse with
 * fastjson. The work is subscribed on the io scheduler, so nothing is sent until the caller
 * subscribes.
 */
package com.weltedex.funko.util.third;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyApis {
    private static final String TAG = ThirdPartyApis.class.getSimpleName();
    private static ThirdPartyApis instance;

    ThirdPartyApis() {
    }

    /**
     * Lazily creates one instance on first call, without locking.
     */
    public static ThirdPartyApis get() {
        if (instance == null) {
            instance = new ThirdPartyApis();
        }
        return instance;
    }

    public Single<WechatAuthResponse> fetchWechatAuthInfo(String appId, String appSecret, String wechatCode) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("secret", appSecret);
        params.put("code", wechatCode);
        // The endpoint expects this fixed grant_type for a code exchange.
        params.put("grant_type", "authorization_code");
        // the app secret is masked so it never reaches the log
        Log.e("url===","https://api.weixin.qq.com/sns/oauth2/access_token?" +"appid=" + appId + "&secret=***" + "&code=" + wechatCode + "&grant_type=authorization_code");
        return Network.getInstance().get("https://api.weixin.qq.com/sns/oauth2/access_token", params)
                .singleOrError()
                .subscribeOn(Schedulers.io())
                .map(r -> (WechatAuthResponse) JSON.parseObject(r, new TypeToken<WechatAuthResponse>(){}.getType()));
    }
//更新accessToken
    public Single<WechatAuthResponse> refreshWechatAuthInfo(String appId, String refreshToken) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("refresh_token", refreshToken);
        // Here grant_type "refresh_token" asks for renewal, and no app secret is sent.
        params.put("grant_type", "refresh_token");
        return Network.getInstance().get("https://api.weixin.qq.com/sns/oauth2/refresh_token", params)
                .singleOrError()
                .subscribeOn(Schedulers.io())
                .map(r -> (WechatAuthResponse) JSON.parseObject(r, new TypeToken<WechatAuthResponse>(){}.getType()));
    }
}
