/*
 * Shows an after-sales menu for a device passed as a serializable extra. Three rows lead to the
 * repair, return and customer-service screens. Whether the return row appears is decided once at
 * load by updateBackVisibility, from hasDevice, status and the remark string, which
 * parseDateMillis turns into a timestamp. onExecute only ends the loading state.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.miido.view.DeviceBackInfoActivity;
import com.garrelor.repair.view.DeviceRepairHomeActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设备售后服务
 */
public class DeviceSaleServiceActivity extends BaseActivity3 {

  private LinearLayout repairLayout; // 我要报修
  /**
   * This field shadows the base class's backLayout; setupTitleBar uses super.backLayout for the
   * title back button.
   */
  private LinearLayout backLayout; // 我要退货
  private LinearLayout callLayout; // 呼叫客服
  private DeviceEntity device; // 设备

  @Override
  protected ActivityCallback getCallback() {
    return this;
  }

  @Override
  protected int getLayoutId() {

    return R.layout.device_sale_service_activity;
  }

  public static void start(Activity context, DeviceEntity device) {
    Intent intent = new Intent();
    intent.setClass(context, DeviceSaleServiceActivity.class);
    intent.putExtra("device", device);
    context.startActivity(intent);
  }

  @Override
  protected void onInit(Bundle savedInstanceState) {

    // The status bar is set before super.onInit.
    StatusBarHelper.setStatusBar(this);
    super.onInit(savedInstanceState);

    // initViews must run before loadDevice, because updateBackVisibility sets backLayout's
    // visibility.
    initViews();
    loadDevice();
  }

  private void initViews() {

    setupTitleBar();

    repairLayout = (LinearLayout) findViewById(R.id.ll_device_repair);
    repairLayout.setOnClickListener(this);
    backLayout = (LinearLayout) findViewById(R.id.ll_device_back);
    backLayout.setOnClickListener(this);
    callLayout = (LinearLayout) findViewById(R.id.ll_device_call);
    callLayout.setOnClickListener(this);
  }

  private void setupTitleBar() {

    titleText.setText("蓝鲸售后");
    super.backLayout.setVisibility(View.VISIBLE);

    titleLeftImage.setImageResource(R.drawable.back_new);
  }

  private void loadDevice() {

    // 获取到设备信息

    device = (DeviceEntity) getIntent().getSerializableExtra("device");
    // Returns before updateBackVisibility, which reads fields of device.
    if (device == null) {
      ToastUtils.show("设备不存在");
      finish();
      return;
    }

    updateBackVisibility();

  }

  /**
   * 请求回调
   */
  @Override
  public void onExecute(int falg, String result) {

    if (isPageClosed()) {
      return;
    }
    hideLoading();
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.ID_VIEW_TITLE_LEFT:
        finish();
        break;

      case R.id.ll_device_repair:
        startActivity(new Intent(DeviceSaleServiceActivity.this,
          DeviceRepairHomeActivity.class));
        break;

      case R.id.ll_device_back:
        // 我要退货
        DeviceBackInfoActivity.start(DeviceSaleServiceActivity.this,
          device.getFriendUserID(), device.getFriendUserName());
        break;

      case R.id.ll_device_call:
        Intent callService = new Intent(getCallback(), MyServiceActivity.class);
        startActivity(callService);
        break;
    }
  }

  /**
   * 更新是否显示退货按钮
   */
  private void updateBackVisibility() {
    // The row starts hidden. It stays hidden when hasDevice is 0, or when status is 0 with an
    // empty remark. Status 0 with a remark shows it, and status 11 shows it only within 10 days of
    // the remark date. A remark parsed to 5 days ago gives a diff under 864,000,000 ms, so the row
    // shows. A null or unparseable remark gives 0, so the row stays hidden. Math.abs also lets
    // dates up to 10 days in the future pass.
    int state = device.getStatus();
    backLayout.setVisibility(View.GONE);
    if (device.getHasDevice() == 0) {
      return;
    }
    if (state == 0 && TextUtils.isEmpty(device.getRemark())) {
      return;
    }
    switch (state) {
      case 0:
        backLayout.setVisibility(View.VISIBLE);
        return;
      case 11:
        long now = System.currentTimeMillis();
        long get = device.getRemark() == null ? 0 : parseDateMillis(device.getRemark());
        long diff = Math.abs(now - get);
        // 10天
        if (diff > 10 * 24 * 3600 * 1000) {
          backLayout.setVisibility(View.GONE);
        } else {
          backLayout.setVisibility(View.VISIBLE);
        }
        return;
      default:
        break;
    }
  }

  /**
   * 转换成时间戳
   */
  public long parseDateMillis(String dateSt2) {
    // DateFormat.parse(String) need not read the whole text, so a "yyyy-MM-dd HH:mm:ss" value
    // already matches this first pattern and gives midnight in the default time zone. The second
    // pattern is used only when the first fails, and if both fail the result is 0.
    String format = "yyyy-MM-dd";
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    Date date = new Date();
    long time = 0;
    try {
      date = sdf.parse(dateSt2);
      time = date.getTime();
    } catch (ParseException e) {
      e.printStackTrace();
      try {
        String format2 = "yyyy-MM-dd HH:mm:ss";
        sdf = new SimpleDateFormat(format2);
        date = sdf.parse(dateSt2);
        time = date.getTime();
      } catch (ParseException e1) {
        e1.printStackTrace();
        time = 0;
      }
    }
    return time;
  }
}
