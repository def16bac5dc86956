// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider: where an OSSClient gets
// its credentials. The stand-in client signs nothing, so the interface is empty.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
