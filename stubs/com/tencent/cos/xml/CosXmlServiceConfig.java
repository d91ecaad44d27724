// Stand-in for Tencent COS XML SDK (com.qcloud.cos:cos-android, not served): the service configuration.
// Region and https pick the real COS endpoint; the stand-in always uploads to the stand-in backend, so they are not kept.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    public static class Builder {

        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean isHttps) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
