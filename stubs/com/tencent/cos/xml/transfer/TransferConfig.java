// Stand-in for Tencent COS XML SDK (com.qcloud.cos:cos-android, not served): transfer settings (slice sizes of the real SDK; the stand-in uploads in one PUT, so it has none).
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public static class Builder {

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
