// Stand-in for the Aliyun short-video demo's recorder screen, com.aliyun.apsaravideo.recorder.AliyunVideoRecorder
// (camera recording, needs the vendor's native SDK). Here startRecordForResult starts this plain Activity for the
// caller's request code, and it records nothing: it finishes at once with RESULT_CANCELED and no data.
package com.aliyun.apsaravideo.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

public class AliyunVideoRecorder extends Activity {

    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        activity.startActivityForResult(new Intent(activity, AliyunVideoRecorder.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
