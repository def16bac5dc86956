/*
 * Shows one device's return status and lets the user submit a return request. onInit reads the
 * device id and name from the Intent, shows the loading indicator and asks ServerApi for the
 * current status; the apply button sends a request stamped with the current date. Both replies
 * arrive in onExecute, which tells them apart by request code. On success it updates the status
 * text and enables or disables the button, so a device already being returned cannot be applied
 * for again.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.BaseModelInteger;
import com.galrerex.miido.R;
import com.garrelor.miido.request.ServerApi;
import com.hjq.toast.ToastUtils;
import com.net.api.factory.ServiceFactory;
import com.util.DateUtils;
import com.util.JsonUtils;

/**
 * 我要退货：显示设备的退货状态（128），可提交退货预约（127）
 */
public class DeviceBackInfoActivity extends BaseActivity3 {

    /**
     * Fetched once per activity from ServiceFactory; each call passes this activity as the
     * callback that receives onExecute.
     */
    private ServerApi miidoService = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);
    private String miidoId;
    private TextView stateText;
    private Button applyButton;

    public static void start(Activity activity, String miidoId, String miidoName) {
        Intent intent = new Intent(activity, DeviceBackInfoActivity.class);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        activity.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_back_info_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        miidoId = getIntent().getStringExtra("miidoId");
        titleText.setText(R.string.device_back_title);
        titleLeftImage.setImageResource(R.drawable.back);
        ((TextView) findViewById(R.id.tv_device_back_name)).setText(getIntent().getStringExtra("miidoName"));
        stateText = (TextView) findViewById(R.id.tv_device_back_state);
        applyButton = (Button) findViewById(R.id.btn_device_back_apply);
        applyButton.setOnClickListener(this);
        showLoading();
        miidoService.getAppointment(this, miidoId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_device_back_apply) {
            showLoading();
            // Sends the phone's current date as the requested date; the reply comes back with code
            // 127.
            miidoService.makeAppointment(this, miidoId, DateUtils.getCurrentDate());
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // Stops before touching any views once the page has closed, since the reply can arrive
        // after the user has left.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        if (requestCode == 128) {
            BaseModelInteger model = JsonUtils.fromJson(response, BaseModelInteger.class, new BaseModelInteger());
            if (model.getCode() == 0) {
                // 3 为退货处理中，不能再次申请
                boolean refunding = model.getDatainfo() == 3;
                stateText.setText(refunding ? R.string.pay_setting_refunding : R.string.device_back_state_none);
                // For example, a datainfo of 3 shows the refunding text and disables the button;
                // any other value shows the none text and keeps the button enabled.
                applyButton.setEnabled(!refunding);
            } else {
                ToastUtils.show(model.getMessage());
            }
        } else if (requestCode == 127) {
            BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                ToastUtils.show(R.string.device_back_apply_success);
                // Mirrors the 128 result for state 3 without asking the server again.
                stateText.setText(R.string.pay_setting_refunding);
                applyButton.setEnabled(false);
            } else {
                ToastUtils.show(model.getMessage());
            }
        }
    }
}
