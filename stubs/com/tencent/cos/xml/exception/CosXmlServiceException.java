// Stand-in for Tencent COS XML SDK (com.qcloud.cos:cos-android, not served): a failure answered by the store.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message) {
        super(message);
    }
}
