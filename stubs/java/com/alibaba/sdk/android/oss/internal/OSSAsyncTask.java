// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.internal.OSSAsyncTask: the handle of an async request. Here
// cancel() only marks it, so the stand-in client skips its pending report.
package com.alibaba.sdk.android.oss.internal;

public class OSSAsyncTask<T> {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
