// Stand-in for Baidu OCR's camera screen, com.baidu.ocr.ui.camera.CameraActivity (takes the ID-card photo, needs the
// vendor's native SDK). Here a plain Activity that takes no photo: it finishes at once with RESULT_CANCELED.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
