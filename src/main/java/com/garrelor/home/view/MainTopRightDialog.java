/*
 * Screen showing main_dialog_layout that closes on any touch, or when a result with request code 1
 * returns RESULT_OK; onInit and onClick do nothing.
 */
package com.garrelor.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.config.ActivityCallback;
import com.galrerex.miido.R;

public class MainTopRightDialog extends ActivityCallback {

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_dialog_layout;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch event that reaches the activity and finishes, so a tap anywhere
        // dismisses it.
        finish();
        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
