// Stand-in for Tencent COS XML SDK (com.qcloud.cos:cos-android, not served): a failure on the client side (no file, no connection).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
