// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.model.PutObjectResult: the server's answer to an upload. The
// app never reads it; the stand-in client hands an empty one to onSuccess.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
