/*
 * Shows the repair page: the device_repair_home_activity layout with its title set, and no other
 * behaviour of its own.
 */
package com.garrelor.repair.view;

import android.os.Bundle;

import com.config.ActivityCallback;
import com.galrerex.miido.R;

/**
 * 设备报修（售后服务页进入）
 */
public class DeviceRepairHomeActivity extends ActivityCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.device_repair_home_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        titleText.setText(R.string.device_repair_title);
    }
}
