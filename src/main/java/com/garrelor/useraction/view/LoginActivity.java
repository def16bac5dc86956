/*
 * Signs the user in, either with phone and password or with WeChat. Password login validates the
 * fields and calls login, whose reply is task 1. WeChat login sends an auth request; the returned
 * code arrives as an EventBus event and goes to getWeixin, whose reply is task 285. On success a
 * first-time account is sent to BackPasswordActivity in mode 3; any other account is saved to
 * UserSession, then the friend list is requested (task 2), then IM login runs, and the app is
 * launched. A back press exits only if it comes within 4 seconds of the previous one.
 */
package com.garrelor.useraction.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.CustomerServiceChat;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseApplication;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.util.DateUtils;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.util.Logger;
import com.hjq.toast.ToastUtils;
import com.manage.AppNavigator;
import com.manage.UserSession;
import com.garrelor.home.request.HomeApi;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.im.messaging.ImLoginManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity3 {

    /**
     * The "user_name" extra prefills the phone field in onInit, replacing any saved name.
     */
    public static void start4(Context context, String mobile) {
        Intent i = new Intent();
        i.putExtra("user_name", mobile);
        i.setClass(context, LoginActivity.class);
        context.startActivity(i);
    }

    private UserApi userService = (UserApi) ServiceFactory.getService(ServiceType.USER);

    /**
     * 用户登录时填入的用户名
     */
    private String phone;

    /**
     * 用户登录时输入的密码
     */
    private String password;

    /**
     * Kept so the same WeChat code can be resent by loginWithWx after a request-code-2 result, or
     * passed to UserVerifyActivity.
     */
    private String wxCode;


    @Override
    protected ActivityCallback getCallback() {
        return this.getSelf();
    }

    protected LoginActivity getSelf() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_2;
    }

    private Button loginButton;

    /**
     * 输入手机号的EditText
     */
    private EditText phoneEdit;
    /**
     * 输入密码的EditText
     */
    private EditText passwordEdit;
    /**
     * 历史登录的用户名
     */
    private String savedUserName;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        // The guard avoids registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(getSelf())) {
            EventBus.getDefault().register(getSelf());
        }
        findViewById(R.id.tvUserRegister).setOnClickListener(this);
        findViewById(R.id.tvForgetPassword).setOnClickListener(getSelf());
        findViewById(R.id.miidoKf).setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.login_userName);
        phoneEdit.setFilters(InputFilters.maxLength(11));
        passwordEdit = (EditText) findViewById(R.id.login_userPass);
        passwordEdit.setFilters(InputFilters.maxLength(13));
        // The saved user name fills the field unless it is empty; the intent extra checked next
        // takes priority.
        savedUserName = UserSession.getUserName();
        if (!"".equals(savedUserName)) {
            phoneEdit.setText(savedUserName);

        }

        if (getIntent().getStringExtra("user_name") != null) {
            phoneEdit.setText(getIntent().getStringExtra("user_name"));
        }
        phoneEdit.setSelection(phoneEdit.getText().toString().trim().length());
        passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
        findViewById(R.id.WeixinLonin).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.WeixinLonin:
                // Builds the WeChat API and registers the app id before checking that WeChat is
                // installed; the auth result comes back later as event 10003.
                IWXAPI api = WXAPIFactory.createWXAPI(getSelf(), MiidoApplication.getInstance().getWxAppId(), true);
                api.registerApp(MiidoApplication.getInstance().getWxAppId());
                if (!WxUtils.isWxInstalled(api)) {
                    ToastUtils.show(getString(R.string.pay_wx_not_installed));
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "com.galrerex.miido";
                    api.sendReq(req);
                }
                break;
            case R.id.miidoKf:
                CustomerServiceChat chat = new CustomerServiceChat(this, "YOUR_CS_APP_ID");
                chat.startChat("YOUR_CS_CHANNEL_KEY", "未登录家长用户", "");

                break;
            case R.id.login_button:
                // Checks run in order: phone present, phone format, password present, then at
                // least 6 characters. The field filter caps the password at 13.
                phone = phoneEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                if (phone == null || phone.isEmpty()) {
                    ToastUtils.show(R.string.login_hint_phone_empty);
                    return;
                }

                if (!DateUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(R.string.login_hint_phone_invalid);
                    return;
                }
                if (password == null || password.isEmpty()) {
                    ToastUtils.show(R.string.login_hint_pwd_empty);
                    return;
                }

                if (password.length() < 6) {
                    ToastUtils.show(R.string.login_hint_pwd_invalid);
                    return;
                }
                // Loading is shown before the request, and onExecute hides it when any reply
                // arrives.
                hideKeyboard(phoneEdit);
                showLoading();
                userService.login(this, phone, password);
                break;
            case R.id.tvForgetPassword:
                // Mode 1 is the find-password flow; the phone is null, so that screen does not
                // prefill.
                BackPasswordActivity.start(this, 1, null);
                break;
            case R.id.tvUserRegister:
                UserRegister.start(getSelf(), 1, 0,"", "");
                break;
        }
    }

    /**
     * EventBus calls this on the main thread. Only event 10003 with a non-empty content string
     * starts WeChat login.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 10003:
                if (!TextUtils.isEmpty(event.getMstrContent())) {
                    wxCode = event.getMstrContent();
                    loginWithWx();
                }
                break;
        }
    }

    private void loginWithWx() {
        showLoading();
        userService.getWeixin(getSelf(), wxCode);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onExecute(int taskId, String json) {
        // Replies after the page has closed are ignored; every other reply first hides the loading
        // indicator.
        if (isPageClosed()) return;
        hideLoading();
        if (1 == taskId) {
            UserLoginReturnModel entity = JsonUtils.fromJson(json, UserLoginReturnModel.class, new UserLoginReturnModel());
            if (entity.getCode() == 0 && entity.getDatainfo() != null) {

                // A first-time account must set a password: mode 3 returns phone and password
                // under request code 1, and onActivityResult then repeats the login.
                if (entity.getDatainfo().getFirst() == 1) {
                    BackPasswordActivity.start(this, 3, phone);
                } else {

                    UserSession.saveUserInfo(entity.getDatainfo());
                    UserSession.onLogin(getSelf());
                    // Shown again because the top of onExecute hid it; the friend-list reply
                    // returns as task 2.
                    showLoading();
                    ((HomeApi) ServiceFactory.getService(ServiceType.HOME_OLD)).requestFriendList(getSelf());
                }

            } else {
                // Code 6 sends the user to ReplaceLogin with the phone currently in the field.
                if (6 == entity.getCode()) {
                    ToastUtils.show(R.string.device_changed_please_verify);
                    String phone = phoneEdit.getText().toString().trim();
                    if (phone != null) {
                        ReplaceLogin.start(this, phone);
                    } else {
                        ReplaceLogin.start(this, null);
                    }
                } else {
                    ToastUtils.show(entity.getMessage());
                }
            }
        } else if (2 == taskId) {
            MiidoFriendListEntity entity = JsonUtils
                    .fromJson(json, MiidoFriendListEntity.class, new MiidoFriendListEntity());
            if (entity.getCode() == 0) {
                UserSession.setDeviceList(entity.getDatainfo());
                showLoading();

                // Both IM outcomes launch the app and close this screen; only success also
                // initialises push.
                ImLoginManager.getInstance().loginImWithCallback(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        // The callback can arrive after the page has closed, so it returns early
                        // in that case.
                        if (isPageClosed()) return;
                        Logger.getInstance().log("Im login error");
                        hideLoading();
                        AppNavigator.launchApp(getSelf());
                        finish();
                    }

                    @Override
                    public void onSuccess() {
                        if (isPageClosed()) return;
                        hideLoading();
                        AppNavigator.launchApp(getSelf());
                        BaseApplication.initPush();
                        finish();
                    }
                });

            } else {
                ToastUtils.show(entity.getMessage());
            }
        } else if (285 == taskId) {
            UserLoginReturnModel entity = JsonUtils.fromJson(json, UserLoginReturnModel.class, new UserLoginReturnModel());
            if (entity.getCode() == 0 && entity.getDatainfo() != null) {
                if (entity.getDatainfo().getFirst() == 1) {
                    // The WeChat path passes an empty phone, so BackPasswordActivity leaves its
                    // phone field blank for the user to fill in.
                    BackPasswordActivity.start(this, 3, "");
                } else {

                    UserSession.saveUserInfo(entity.getDatainfo());
                    UserSession.onLogin(getSelf());
                    showLoading();
                    ((HomeApi) ServiceFactory.getService(ServiceType.HOME_OLD)).requestFriendList(getSelf());
                }

            } else {
                if (6 == entity.getCode()) {
                    ToastUtils.show(R.string.device_changed_please_verify);
                    ReplaceLogin.start(this, null);
                } else if (entity.getCode() == 8) {
                    // Code 8 opens UserVerifyActivity with the stored WeChat code.
                    UserVerifyActivity.start(getSelf(), 2, 0, wxCode, "");
                } else {
                    if (TextUtils.isEmpty(entity.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(entity.getMessage());
                    }

                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 carries the phone and password from BackPasswordActivity; performClick runs
        // the normal validation and login again with them.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            phoneEdit.setText(data.getStringExtra("userphone"));
            passwordEdit.setText(data.getStringExtra("password"));
            loginButton.performClick();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            loginWithWx();
        }
    }

    /**
     * Set by the first back press and cleared 4 seconds later by resetExitFlag.
     */
    private boolean exitPending = false;

    /**
     * A background thread sleeps 4,000 ms and then clears the flag, which closes the window for a
     * second back press.
     */
    private void resetExitFlag() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                exitPending = false;
            }
        }).start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            // The first press shows a toast and consumes the event; a second press inside the
            // window falls through to the default handling.
            case KeyEvent.KEYCODE_BACK:
                if (exitPending) {
                    ret = super.onKeyDown(keyCode, event);
                } else {
                    exitPending = true;
                    ToastUtils.show(R.string.home_click_to_exit);
                    resetExitFlag();
                    ret = true;
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    public void hideKeyboard(EditText edit) {
        // Hides the soft keyboard using the window token of the given field.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
}
