/*
 * Adds or edits a Wi-Fi entry for a device. start puts SSID, password, entry id, miidoId and MAC
 * into the Intent, and a non-empty id switches the screen into edit mode with the fields filled
 * in. Save in the title bar checks the inputs and sends either a register or an update request.
 * onExecute handles both replies: on success it closes the screen, and otherwise it shows the
 * server message or a fallback toast.
 */
package com.garrelor.miido.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.request.ServerApi;
import com.galrerex.miido.R;
import com.util.InputFilters;
import com.util.JsonUtils;

public class AddWiFiActivity extends BaseActivity3 {

    private EditText nameEdit, passEdit;
    private String wifiName, wifiPass, wifiId, miidoId, wifiMac;

    private ServerApi miidoApi = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);

    /**
     * Started without asking for a result, so the caller is not told whether the save succeeded.
     */
    public static void start(Context context, String ssid, String wifiPwd, String wifiId, String miidoId, String wMac) {
        Intent goIntent = new Intent();
        goIntent.setClass(context, AddWiFiActivity.class);
        goIntent.putExtra("name", ssid);
        goIntent.putExtra("pass", wifiPwd);
        goIntent.putExtra("id", wifiId);
        goIntent.putExtra("miidoId", miidoId);
        goIntent.putExtra("wMac", wMac);
        context.startActivity(goIntent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.addwifi_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        nameEdit = findViewById(R.id.wifiName);
        // Both fields share the Wi-Fi input filters from InputFilters; save still rejects Chinese
        // text with its own check.
        nameEdit.setFilters(InputFilters.createWifiFilters());
        passEdit = findViewById(R.id.wifiPass);
        passEdit.setFilters(InputFilters.createWifiFilters());

    }

    private void initTitleBar() {
        titleText.setText(R.string.wifi_title_add);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.save);
    }

    private void initData() {
        wifiName = getIntent().getStringExtra("name");
        wifiPass = getIntent().getStringExtra("pass");
        wifiId = getIntent().getStringExtra("id");
        miidoId = getIntent().getStringExtra("miidoId");
        wifiMac = getIntent().getStringExtra("wMac");
        // Edit mode is chosen only when an id was passed; a null or empty id means a new entry,
        // which matches the register/update split in onClick.
        if (!TextUtils.isEmpty(wifiId)) {
            nameEdit.setText(wifiName);
            passEdit.setText(wifiPass);
            titleText.setText(R.string.wifi_title_edit);
        } else {
            titleText.setText(R.string.wifi_title_add);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // The checks run in the order empty name, Chinese in the name, Chinese in the
                // password; an empty password is allowed, and the first failure shows a toast and
                // returns before any loading or request.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(R.string.wifi_hint_ssid_error);
                    return;
                }
                String pass = passEdit.getText().toString().trim();
                if (TextUtils.isEmpty(pass)) {
                    pass = "";
                }
                if (InputFilters.containsChinese(name)) {
                    ToastUtils.show(R.string.wifi_hint_ssid_error_chinese);
                    return;
                }
                if (InputFilters.containsChinese(pass)) {
                    ToastUtils.show(R.string.wifi_hint_pwd_error_chinese);
                    return;
                }
                showLoading();
                // A new entry is registered with an empty MAC; an edit sends the stored id and MAC
                // from the Intent.
                if (wifiId == null || "".equals(wifiId)) {
                    miidoApi.registerWifi(this, name, pass, miidoId, "");
                } else {
                    miidoApi.updateWifi(this, name, pass, wifiId, miidoId, wifiMac);
                }
                break;
        }
    }

    @Override
    public void onExecute(int requestId, String response) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        // The reply is parsed once as BaseModel and used by whichever of the two request-id
        // branches matches.
        BaseModel baseModel = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
        if (9 == requestId) { // 添加Wifi
            if (baseModel.code == 0) {
                ToastUtils.show(R.string.wifi_add_success);
                finish();
            } else {
                // A server message, when there is one, is shown instead of the generic failure
                // text.
                if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.wifi_add_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        }
        if (992 == requestId) { // 更新Wifi
            if (baseModel.code == 0) {
                ToastUtils.show(R.string.wifi_edit_success);
                finish();
            } else {
                if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.wifi_edit_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        }
    }

    public void onButtonProblemClicked(View v) {
        // Opens WIFIQAActivity, using this screen as the context.
        WIFIQAActivity.start(getCallback());
    }

}
