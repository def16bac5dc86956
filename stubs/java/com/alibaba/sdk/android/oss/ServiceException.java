// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.ServiceException: an error answer from the OSS server. The
// stand-in client never fails, so nothing makes one here; it keeps the fields that callers log.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private String errorCode;
    private String requestId;
    private String hostId;
    private String rawMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
