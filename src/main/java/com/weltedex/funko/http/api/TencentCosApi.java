/*
 * Requests "/cos/get" on the default server. The reply carries a credential set plus timing
 * values: expiration as a String and startTime and expiredTime as longs. Both nested classes are
 * inner, not static, so any instance of them belongs to an enclosing TencentCosApi instance.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class TencentCosApi implements IRequestApi {
    /**
     * Top-level reply. The shown code does not fix the units of expiredTime and startTime; callers
     * compare them only with values of the same origin.
     */
    public class Bean {
        private TencentCredentialModel credentials;
        private String expiration;
        private long expiredTime;
        private String requestId;
        private long startTime;

        public TencentCredentialModel getCredentials() {
            return credentials;
        }

        public String getExpiration() {
            return expiration;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public String getRequestId() {
            return requestId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setCredentials(TencentCredentialModel credentials) {
            this.credentials = credentials;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public void setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Holds the three credential Strings: sessionToken, tmpSecretId and tmpSecretKey. Each is null
     * when the reply omits it.
     */
    public class TencentCredentialModel {
        private String sessionToken;
        private String tmpSecretId;
        private String tmpSecretKey;

        public String getSessionToken() {
            return sessionToken;
        }

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }

        public void setTmpSecretId(String tmpSecretId) {
            this.tmpSecretId = tmpSecretId;
        }

        public void setTmpSecretKey(String tmpSecretKey) {
            this.tmpSecretKey = tmpSecretKey;
        }
    }

    @Override
    public String getApi() {
        return "/cos/get";
    }
}
