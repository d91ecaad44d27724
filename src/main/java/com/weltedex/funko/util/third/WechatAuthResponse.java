/*
 * Fields of WeChat's OAuth token JSON, each mapped by @SerializedName to its snake_case key.
 * errCode stays 0 when the key is absent.
 */
package com.weltedex.funko.util.third;

import com.google.gson.annotations.SerializedName;

public class WechatAuthResponse {
    @SerializedName("openid")
    public String openId;

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("errcode")
    public int errCode;

    @SerializedName("errmsg")
    public String errMsg;

    @SerializedName("expires_in")
    public long expiresIn;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("scope")
    public String scope;

    @SerializedName("unionid")
    public String unionId;
}
