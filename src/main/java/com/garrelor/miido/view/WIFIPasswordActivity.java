/*
 * Collects a password for one network and either registers it (mode 0) or updates it (mode 1) on
 * the server. onInit fills the fields from the extras set by start. onClick validates the name and
 * password, then sends request id 9 or 992, and onExecute reports the outcome. Only a successful
 * edit sets RESULT_OK, which the edit screen waits for under request code 10.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 作用：设备管理:WiFi密码设置界面
 */

public class WIFIPasswordActivity extends BaseActivity3 {

    private TextView nameView;
    private EditText passwordInput;
    private Button backButton;//返回
    private Button submitButton;//提交

    /**
     * All are copied from intent extras in onInit; wifiId is used only by the update request.
     */
    private String miidoId, wifiName, password, mac, wifiId;
    private int type;//类型：0：添加wifi网络，1：编辑wifi网络

    private ServerApi presenter = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);

    public static void start(Activity activity, int type, String miidoId, String name, String password, String mac, String wifiId) {
        Intent intent = new Intent();
        intent.setClass(activity, WIFIPasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("name", name);
        intent.putExtra("password", password);
        intent.putExtra("mac", mac);
        intent.putExtra("wifiId", wifiId);
        // Request code 10 is the code WIFIEditActivity checks in onActivityResult.
        activity.startActivityForResult(intent, 10);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_password;
    }

    @Override
    protected void onInit(final Bundle savedInstanceState) {
        setFinishOnTouchOutside(false);//触摸window外部时不关闭

        // Falls back to add mode when the extra is missing.
        type = getIntent().getIntExtra("type", 0);
        miidoId = getIntent().getStringExtra("miidoId");
        wifiName = getIntent().getStringExtra("name");
        password = getIntent().getStringExtra("password");
        mac = getIntent().getStringExtra("mac");
        wifiId = getIntent().getStringExtra("wifiId");

        nameView = (TextView) findViewById(R.id.tvWifiName);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        passwordInput.setFilters(InputFilters.maxLength(30));//限制长度
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);

        nameView.setText(wifiName);

        // In edit mode the stored password is filled in and the cursor is placed at its end, so
        // typing adds to it.
        if (type == 1) {
            passwordInput.setText(password);
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

    @Override
    public void onExecute(int what, String result) {
        if (!isPageClosed()) {
            hideLoading();
            if (9 == what) {//添加wifi网络
                BaseModel base = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
                if (base.code == 0) {
                    ToastUtils.show(R.string.operation_success);
                    // A successful add closes without setting a result, unlike the edit branch
                    // below.
                    finish();
                } else {
                    if (TextUtils.isEmpty(base.getMessage())) {
                        ToastUtils.show(R.string.wifi_add_fail);
                    } else {
                        ToastUtils.show(base.getMessage());
                    }
                }
            } else if (992 == what) {//编辑wifi网络
                BaseModel base = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
                if (base.code == 0) {
                    ToastUtils.show(R.string.operation_success);
                    // RESULT_OK makes the edit screen close as well.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (TextUtils.isEmpty(base.getMessage())) {
                        ToastUtils.show(R.string.wifi_edit_fail);
                    } else {
                        ToastUtils.show(base.getMessage());
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                hideKeyboard();
                //判断是否为中文
                if (InputFilters.containsChinese(wifiName)) {
                    ToastUtils.show(R.string.wifi_hint_ssid_error_chinese);
                    return;
                }
                // The input is trimmed, so a password of only spaces counts as empty: an error in
                // add mode, an empty string in edit mode.
                String pwd = passwordInput.getText().toString().trim();
                if (type == 0) {//添加wifi
                    if (TextUtils.isEmpty(pwd)) {
                        ToastUtils.show(R.string.wifi_hint_pwd_error);
                        return;
                    }
                } else {//编辑wifi
                    if (TextUtils.isEmpty(pwd)) {
                        pwd = "";
                    }
                }

                //判断是否为中文
                if (InputFilters.containsChinese(pwd)) {
                    ToastUtils.show(R.string.wifi_hint_pwd_error_chinese);
                    return;
                }

                showLoading();
                // An add sends request id 9 without a network id; an update sends request id 992
                // with wifiId.
                if (type == 0) {
                    presenter.registerWifi(this, wifiName, pwd, miidoId, mac);
                } else {
                    presenter.updateWifi(this, wifiName, pwd, wifiId, miidoId, mac);
                }
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

}
