/*
 * Shows a child's leave messages. start packs the device id and name into intent extras, and
 * onInit reads the name back to fill the header. The activity serves as its own ActivityCallback
 * and takes its layout from activity_leave.
 */
package com.garrelor.leave.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.galrerex.miido.R;

/**
 * 孩子的请假消息（extras device_id、device_name）。打开时的红点由调用方清除。
 */
public class LeaveActivity extends ActivityCallback {

    /**
     * The extra keys must match the ones read in onInit. No FLAG_ACTIVITY_NEW_TASK is added, so
     * context should be an Activity, since Android refuses to start an activity from other
     * contexts without it.
     */
    public static void start(Context context, String deviceName, String deviceId) {
        Intent intent = new Intent();
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", deviceName);
        intent.setClass(context, LeaveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leave;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Only device_name is read below; device_id travels in the intent but is not used in this
        // method.
        super.onInit(savedInstanceState);
        titleText.setText(R.string.home_school_leave_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        ((TextView) findViewById(R.id.tv_device_name)).setText(getIntent().getStringExtra("device_name"));
    }
}
