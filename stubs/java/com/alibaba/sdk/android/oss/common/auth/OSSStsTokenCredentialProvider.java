// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider: temporary STS
// credentials (access key id, secret, security token). Here it only keeps them; nothing is signed or sent.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    private final String accessKeyId;
    private final String secretKeyId;
    private final String securityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
    }
}
