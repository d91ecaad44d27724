// Stand-in for Tencent COS XML SDK (com.qcloud.cos:cos-android, not served): a request carrying its credentials.
package com.tencent.cos.xml.model;

import com.tencent.qcloud.core.auth.QCloudCredentials;

public abstract class CosXmlRequest {

    private QCloudCredentials credential;

    public void setCredential(QCloudCredentials credential) {
        this.credential = credential;
    }

    public QCloudCredentials getCredential() {
        return credential;
    }
}
