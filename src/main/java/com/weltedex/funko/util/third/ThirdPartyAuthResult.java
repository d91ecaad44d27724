/*
 * Result of a third-party sign-in attempt: an outcome type, auth info, an access token, a message
 * and a WeChat code. All fields are final.
 */
package com.weltedex.funko.util.third;

public class ThirdPartyAuthResult {
    public final ThirdPartyAuthResultType resultType;
    public final String authInfo;
    public final String accessToken;
    public final String message;
    public final String wechatCode;

    /**
     * Leaves wechatCode null, so callers must check it before use.
     */
    public ThirdPartyAuthResult(ThirdPartyAuthResultType resultType, String authInfo, String accessToken, String message) {
        this.resultType = resultType;
        this.authInfo = authInfo;
        this.accessToken = accessToken;
        this.message = message;
        this.wechatCode = null;
    }

    public ThirdPartyAuthResult(ThirdPartyAuthResultType resultType, String authInfo, String accessToken, String message, String wechatCode) {
        this.resultType = resultType;
        this.authInfo = authInfo;
        this.accessToken = accessToken;
        this.message = message;
        this.wechatCode = wechatCode;
    }
}
