// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.OSSClient (uploads to Aliyun's object storage). Here nothing
// is copied or sent anywhere: asyncPutObject reports, on the main thread after it returns, one progress call
// (the file's whole length) and then success with a PutObjectResult, so the app's own flow goes on. A task
// cancelled before then reports nothing.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

public class OSSClient implements OSS {
    private final Context context;
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration configuration) {
        this.context = context;
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.configuration = configuration;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
                                                        final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<PutObjectResult>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (task.isCanceled()) {
                    return;
                }
                if (request.getProgressCallback() != null) {
                    String path = request.getUploadFilePath();
                    long size = path != null ? new File(path).length() : 0;
                    request.getProgressCallback().onProgress(request, size, size);
                }
                PutObjectResult result = new PutObjectResult();
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }
        });
        return task;
    }
}
