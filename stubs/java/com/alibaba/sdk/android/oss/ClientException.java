// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.ClientException: a local failure of an upload (network,
// file...). The stand-in client never fails, so nothing makes one here; callbacks name the type.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
}
