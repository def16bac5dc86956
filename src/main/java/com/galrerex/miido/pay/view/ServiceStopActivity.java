/*
 * Shows a device whose service has stopped, loads the make-up charge from the server and sends the
 * user on to payment. start puts the device into the intent, and onInit reads it back, fills the
 * title bar and device name, then shows a loading state and asks HomeApi for the service detail
 * with this activity as the callback. onExecute keeps the parsed PolishModel only when its code is
 * 0 and datainfo is present, and the pay button does nothing until then. A RESULT_OK reply to
 * request 666 closes this page with RESULT_OK as well.
 */
package com.galrerex.miido.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.garrelor.home.model.DeviceEntity;
import com.galrerex.miido.R;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.pay.model.PolishModel;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.net.api.factory.ServiceFactory;
import com.util.DateUtils;
import com.util.JsonUtils;

/**
 * 通信服务已停止：显示补缴金额，补缴后恢复服务（到收银台 AccountPay0BuyActivity 支付）
 */
public class ServiceStopActivity extends BaseActivity3 {

    /**
     * Opens the page for one device, which travels as a serializable extra under the key "device"
     * for onInit to read back.
     */
    public static void start(Context context, DeviceEntity device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(context, ServiceStopActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fetched from the factory once per activity; its replies reach onExecute because this
     * activity is passed as the callback.
     */
    private HomeApi homeService = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    private DeviceEntity device;
    /**
     * Set only after a successful detail reply; while it is null the pay button has nothing to
     * send.
     */
    private PolishModel polishModel;
    private TextView polishNameText;
    private TextView polishChargeText;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_stop;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        titleText.setText(R.string.pay_service_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.pay_history_title);

        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        // Without a device there is nothing to show or pay for, so the page closes before any view
        // lookup or request.
        if (device == null) {
            ToastUtils.show("设备不存在");
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_device_name)).setText(device.getFriendUserName());
        polishNameText = (TextView) findViewById(R.id.tv_polish_name);
        polishChargeText = (TextView) findViewById(R.id.tv_polish_charge);
        findViewById(R.id.btnPay).setOnClickListener(this);

        // The loading state shown here is hidden again in onExecute, the reply path for this
        // request.
        showLoading();
        homeService.getServiceDetail(this);
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // A reply can arrive after the page has closed; returning early keeps it from touching the
        // views.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (requestCode == 180) {
            PolishModel model = JsonUtils.fromJson(result, PolishModel.class, new PolishModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                polishModel = model;
                polishNameText.setText(model.getDatainfo().getName() + " " + model.getDatainfo().getMons());
                // The charge is cast to long before formatting, so any fraction is dropped; for
                // example, a charge of 1500.9 is formatted from 1500.
                polishChargeText.setText("￥" + DateUtils.formatMoney((long) model.getDatainfo().getCharge()));
            } else {
                // Falls back to the generic failure text when the server sends no message.
                ToastUtils.show(TextUtils.isEmpty(model.getMessage()) ? getString(R.string.operation_fail) : model.getMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                PayerInfoActivity.start(this, UserSession.getUserName(), device.getFriendUserID());
                break;
            case R.id.btnPay:
                // Taps before the detail has loaded are ignored.
                if (polishModel != null) {
                    PolishModel.DatainfoBean polish = polishModel.getDatainfo();
                    // The charge is truncated to int and passed in two argument positions along
                    // with the item id and name from the same detail.
                    AccountPay0BuyActivity.start5(this, device.getFriendUserID(), 0, 0, polish.getItemid(),
                            (int) polish.getCharge(), polish.getName(), (int) polish.getCharge());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 666 closes this page and passes RESULT_OK on to the
        // caller; any other result leaves the page open.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
