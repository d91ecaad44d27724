// Stand-in for Tencent Cloud foundation's QCloudCredentials (com.qcloud.cos:qcloud-foundation, not served).
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
}
