/*
 * Takes a six-digit verification code to finish binding a device. It reads imei, deviceId and
 * roleName from its start intent, opens with the keyboard up and at once asks the user service for
 * a code for that deviceId. Confirming sends imei, roleName and the entered code. A successful
 * action 6 reply stores the returned token and fetches the friend list from the home service, and
 * a successful action 2 reply saves that list into UserSession and opens the Wi-Fi screen with the
 * token. A result of 100 from that screen closes this one with the same result.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModelString;
import com.net.api.factory.ServiceFactory;
import com.api.ServiceType;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.request.HomeApi;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.miido.view.WIFIActivity;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.syvaza.edittext.MiidoInputEditText;

/*
 * 功能描述：
 * 验证码输入界面
 */
public class BindingVerifyCodeActivity extends BaseActivity3 {

    /**
     * Starts for a result under request code 1; the extras are read back in onInit under the same
     * keys.
     */
    public static void start(Activity context, String imei, String deviceId, String roleName) {
        Intent intent = new Intent();
        intent.putExtra("imei", imei);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("roleName", roleName);
        intent.setClass(context, BindingVerifyCodeActivity.class);
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }


    private MiidoInputEditText codeInput;

    private String imei;
    private String deviceId;
    private String roleName;

    /**
     * Set from a successful action 6 reply and handed to the Wi-Fi screen once the friend list
     * arrives, so that reply must come first.
     */
    private String bindToken;

    private UserApi userAction = (UserApi) ServiceFactory.getService(ServiceType.USER);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_verify_code;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        // Unlike the other binding screens, the keyboard is shown on entry so the code can be
        // typed right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initViews();

        Intent intent = getIntent();
        imei = intent.getStringExtra("imei");
        deviceId = intent.getStringExtra("deviceId");
        roleName = intent.getStringExtra("roleName");

        codeInput = (MiidoInputEditText) findViewById(R.id.ID_EDIT);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // At exactly six characters the keyboard closes; nothing is submitted.
                if (codeInput.getText().toString().length() == 6) {
                    //关闭软键盘
                    hideKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showLoading();

        // This request runs as soon as the screen opens, using deviceId from the intent.
        userAction.getMiidoValidateCode(this, deviceId);

    }

    private void initViews() {
        titleText.setText(R.string.binding_device_welcome);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                this.finish();
                break;
            default:
                break;
        }
    }

    //确定按钮
    public void onButtonClicked(View view) {
        //验证码校验
        String input = codeInput.getText().toString();
        if (input == null || input.isEmpty()) {
            ToastUtils.show(R.string.register_hint_input_verify_code);
            return;
        }
        // Only exactly six characters go on. Five or seven digits, for example, show the error
        // toast without any request.
        if (input.length() != 6) {
            ToastUtils.show("验证码错误");
            return;
        }
        showLoading();

        userAction.addPupil(this, imei, roleName, input);
    }


    //请求结果回调
    @Override
    public void onExecute(int actionId, String result) {
        if (isPageClosed()) {
            return;
        }

        hideLoading();

        // Action 6: code 0 keeps the token and starts a second request while loading is shown
        // again; code 23 means a wrong code.
        if (6 == actionId) {
            BaseModelString baseModelString = JsonUtils.fromJson(result, BaseModelString.class, new BaseModelString());

            if (baseModelString.code == 0) {
                //获取设备列表
                bindToken = baseModelString.getDatainfo();
                showLoading();
                HomeApi mFamilyServiceApi = (HomeApi) ServiceFactory.getService(ServiceType.HOME_OLD);
                mFamilyServiceApi.requestFriendList(this);

            }
            //验证码错误
            else if (23 == baseModelString.code) {

                ToastUtils.show("验证码错误");
            } else {
                // 请求数据失败
                ToastUtils.show(R.string.operation_fail);
            }

        }
        // Action 2: on code 0 the device list in UserSession is replaced before the Wi-Fi screen
        // opens under request code 1.
        if (2 == actionId) {
            MiidoFriendListEntity miidoFriendListEntity = JsonUtils.fromJson(result, MiidoFriendListEntity.class, new MiidoFriendListEntity());

            if (miidoFriendListEntity.getCode() == 0) {
                UserSession.setDeviceList(miidoFriendListEntity.getDatainfo());
                ToastUtils.show("绑定成功");
                WIFIActivity.startForResult(this.getCallback(), bindToken, 1);
            } else {
                ToastUtils.show(miidoFriendListEntity.getMessage());
            }
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result 100 under request 1 is forwarded; anything else leaves this screen open.
        if (requestCode == 1 && resultCode == 100) {
            setResult(100);
            finish();
        }
    }



    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0); //隐藏键盘

    }
}
