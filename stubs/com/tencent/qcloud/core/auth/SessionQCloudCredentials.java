// Stand-in for Tencent Cloud foundation's SessionQCloudCredentials (com.qcloud.cos:qcloud-foundation, not served):
// temporary credentials. The stand-in store does not check signatures; only the session token is sent along.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudCredentials {

    private final String token;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
