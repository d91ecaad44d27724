// Stand-in for Tencent COS XML SDK (com.qcloud.cos:cos-android, not served): a result with the uploaded object's URL.
package com.tencent.cos.xml.model;

public class CosXmlResult {

    public String accessUrl;
}
