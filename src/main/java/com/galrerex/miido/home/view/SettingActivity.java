/*
 * Runs the settings screen for the account, WeChat, the app version and logout. onInit registers
 * with EventBus, wires up the rows, shows the masked login name and the version, then sends a
 * version check and a WeChat binding query. Their replies return to onExecute as types 11 and 288,
 * and type 322 triggers another binding query. The WeChat login starts in sendWeixinAuth; an
 * EventBus event then stores a pending action that onResume carries out. Binding state from type
 * 288 is kept in bindModel and in weChatName, isWeiXin and isService, which the WeChat rows and
 * the phone-change screen read. Logout clears the session and returns result code 101.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.common.utils.StringUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.service.LibServiceLocator;
import com.net.api.factory.ServiceFactory;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.manage.UpdateManager;
import com.manage.UserSession;
import com.garrelor.miido.view.WebViewActivity;
import com.garrelor.useraction.model.VersionUpdateModel;
import com.garrelor.useraction.request.UserApi;
import com.garrelor.useraction.view.BackPasswordActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.BindWeixinModel;
import com.galrerex.miido.user.api.WeixinModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseActivity3 {
    private TextView appUpdateText;
    private LinearLayout aboutFunctionLayout, thinksLayout, versionLayout,
            aboutLayout, exitLayout,disturbLayout;
    private String apkUrl;
    private HomeApi homeService = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    private TextView phoneLoginText;
    private TextView phoneChangeText;
    private LinearLayout passwordLayout;
    private UserApi userApi = (UserApi) ServiceFactory.getService(ServiceType.USER);


    private LinearLayout weixinLoginLayout;
    private TextView weixinLoginText;
    private LinearLayout weixinBindLayout;
    private TextView weixinBindText;
    private TextView appUpdateNewText;
    private LinearLayout noticeLayout;
    WeixinModel weixinModel = (WeixinModel) LibServiceLocator.getService(ServiceType.WEIXIN);
    /**
     * 0 means nothing is pending, 1 means bind using pendingCode, and 2 means re-run the binding
     * query. It is set by onEventMainThread and reset to 0 by onResume after it acts.
     */
    private int pendingAction;
    private String pendingCode;

    /**
     * Stays null until the first type 288 reply arrives, and both WeChat rows ignore clicks until
     * then.
     */
    private BindWeixinModel bindModel;

    private String weChatName;
    private boolean isWeiXin, isService;

    /**
     * Set when a reply shows WeChat neither bound nor followed. The follow dialog is then offered
     * the first time a later reply shows it bound but still not followed.
     */
    private boolean showFollowPrompt;
    private ConfirmDialog confirmDialog;


    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity.class);
        // Request code 1. After a confirmed logout, the caller gets result 101 in its
        // onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parents_setting_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        // The guard keeps a repeated onInit from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(getCallback())) {
            EventBus.getDefault().register(getCallback());
        }
        initViews();
        initData();

    }

    private void initViews() {
        initTitle();
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        passwordLayout.setOnClickListener(this);
        phoneLoginText = (TextView) findViewById(R.id.tv_phone_login);
        phoneChangeText = (TextView) findViewById(R.id.tv_phone_change);
        phoneChangeText.setOnClickListener(this);
        aboutFunctionLayout = (LinearLayout) findViewById(R.id.ll_aboutFunction);
        aboutFunctionLayout.setOnClickListener(this);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        aboutLayout.setOnClickListener(this);
        versionLayout = (LinearLayout) findViewById(R.id.ll_version);
        versionLayout.setOnClickListener(this);
        thinksLayout = (LinearLayout) findViewById(R.id.ll_thinks);
        thinksLayout.setOnClickListener(this);
        exitLayout = (LinearLayout) findViewById(R.id.ll_exit);
        exitLayout.setOnClickListener(this);
        disturbLayout = (LinearLayout) findViewById(R.id.ll_set_disturb);
        disturbLayout.setOnClickListener(this);
        findViewById(R.id.ll_protocol).setOnClickListener(this);
        appUpdateText = (TextView) findViewById(R.id.appUpdate);
        appUpdateNewText = (TextView) findViewById(R.id.appUpdateNew);
        weixinLoginLayout = (LinearLayout) findViewById(R.id.ll_weixin_login);
        weixinLoginLayout.setOnClickListener(this);
        weixinLoginText = (TextView) findViewById(R.id.tv_weixin_login);
        weixinBindLayout = (LinearLayout) findViewById(R.id.ll_weixin_bind);
        weixinBindLayout.setOnClickListener(this);
        weixinBindText = (TextView) findViewById(R.id.tv_weixin_bind);
        noticeLayout = (LinearLayout) findViewById(R.id.ll_no_receive_notice);
        noticeLayout.setOnClickListener(this);
        TextView followedText = (TextView) findViewById(R.id.tv_followed);
        followedText.setText("关注\"晨光\"公众号");
    }


    private void initTitle() {
        titleText.setText("设置");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initData() {
        // The label is "V", the app version and a fixed build suffix. For example, version 2.1
        // shows V2.1(build-238).
        appUpdateText.setText("V" + DateUtils.getAppVersion(this) + "(build-238)");
        String phoneNum = UserSession.getUserName();
        // Masks the middle of the stored user name: characters 0-2, then four asterisks, then
        // characters 7-10. An 11-character abcdefghijk shows as abc****hijk, characters 3-6 are
        // dropped and anything after index 10 is cut off.
        if (!StringUtils.isEmpty(phoneNum)) {
            String encryPhoneStr = phoneNum.substring(0, 3) + "****"
                    + phoneNum.substring(7, 11);
            phoneLoginText.setText(encryPhoneStr);
        }
        // Both replies come back through onExecute. Neither request shows a loading view, although
        // onExecute still calls hideLoading.
        homeService.checkVersion(this, DateUtils.getAppVersion(this));
        userApi.validateWeixin(this);


        // The prompt flag is switched off, and this activity is attached with a callback whose
        // four methods are empty. Results of the checkUpdate call made from the version row are
        // therefore not handled in this class.
        UpdateManager.getInstance().setShowPrompt(false);
        UpdateManager.getInstance().attach(new UpdateManager.UpdateCallback() {
            @Override
            public void onCheckResult(boolean hasUpdate) {

            }

            @Override
            public void onDownloadResult(boolean canceled, boolean isCompleted) {

            }

            @Override
            public void onExitChoice(boolean isExitSelected) {

            }

            @Override
            public void onUpdateAccepted() {

            }
        } ,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Actions queued by onEventMainThread run here, once the screen is back in front. Each one
        // is reset to 0 so that it runs only once.
        if(pendingAction == 1) {
            weixinModel.bind(this, pendingCode);
            pendingAction = 0;
        } else if (pendingAction == 2) {
            userApi.validateWeixin(this);
            pendingAction = 0;
        }
    }

    public void onEventMainThread(MiidoEventBus event) {
        // Event 10003 carries a code in its string content and queues a bind, but only when that
        // content is non-empty. Event 10004 queues a new binding query, and other events are
        // ignored. Nothing runs here directly; onResume does the work.
        int stype = event.getStringMsgData();
        switch (stype) {
            case 10003:
                if (!TextUtils.isEmpty(event.getMstrContent())) {
                    pendingCode = event.getMstrContent();
                    pendingAction = 1;
                }
                break;
            case 10004:
                pendingAction = 2;
                break;
            default:
                break;
        }

    }



    private void sendWeixinAuth() {
        // The WeChat app id comes from the application object, and it is registered before the
        // install check and before the request is sent.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getCallback(), MiidoApplication.getInstance().getWxAppId(), true);
        iwxapi.registerApp(MiidoApplication.getInstance().getWxAppId());
        // When WeChat is not installed, the method stops with a toast and sends no request.
        if (!WxUtils.isWxInstalled(iwxapi)) {
            ToastUtils.show(getString(R.string.pay_wx_not_installed));
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // Asks WeChat for snsapi_userinfo authorisation. The outcome does not come back to this
        // method; it arrives later as an EventBus event.
        req.scope = "snsapi_userinfo";
        req.state = "com.example.app";
        iwxapi.sendReq(req);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                // Only an OK result refreshes the masked login name, using the same masking as
                // initData.
                if (resultCode == RESULT_OK) {
                    String phoneNum = UserSession.getUserName();
                    if (!TextUtils.isEmpty(phoneNum)) {
                        String encryPhoneStr = phoneNum.substring(0, 3) + "****"
                                + phoneNum.substring(7, 11);
                        phoneLoginText.setText(encryPhoneStr);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onExecute(int type, String urlString) {
        if (!isPageClosed()) {
            this.hideLoading();
            if (11 == type) {
                // Parsed first as BaseModel only to read the code. Only a zero code is parsed
                // again into VersionUpdateModel.
                BaseModel base = (BaseModel) JsonUtils.fromJson(urlString, BaseModel.class);
                if (0 == base.code) {
                    VersionUpdateModel json = JsonUtils.fromJson(urlString,
                            VersionUpdateModel.class, new VersionUpdateModel());
                    // A zero code is treated as an available update: the url is kept and the
                    // new-version marker is shown. A non-empty phone in the reply replaces the
                    // stored user name, which the masked label reads.
                    apkUrl = json.getDatainfo().getUrl();
                    appUpdateNewText.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(json.getDatainfo().getPhone())) {
                        UserSession.setUserName(json.getDatainfo().getPhone());
                    }
                } else {
                    appUpdateNewText.setVisibility(View.GONE);
                }
            } else if (288 == type) { // 获取是否绑定了微信登录
                bindModel = JsonUtils.fromJson(urlString,
                        BindWeixinModel.class, new BindWeixinModel());
                if (0 == bindModel.getCode() && bindModel.getDatainfo() != null) {
                    // These values are cached for the phone-change screen, which receives them
                    // when tv_phone_change is clicked.
                    isWeiXin = bindModel.getDatainfo().isWeiXin();
                    isService = bindModel.getDatainfo().isService();
                    weChatName = bindModel.getDatainfo().getWeiXinName();
                    if (bindModel.getDatainfo().isWeiXin()) {
                        weixinLoginText.setText(bindModel.getDatainfo().getWeiXinName());
                    } else {
                        weixinLoginText.setText("去绑定");
                    }

                    if (bindModel.getDatainfo().isService()) {
                        // When followed, the text is set but made INVISIBLE, so the row keeps its
                        // space without showing a label.
                        weixinBindText.setVisibility(View.INVISIBLE);
                        weixinBindText.setText("已关注");
                    } else {
                        weixinBindText.setVisibility(View.VISIBLE);
                        weixinBindText.setText("未关注");
                    }

                    // Example: a first reply that is unbound and unfollowed sets showFollowPrompt.
                    // After binding, a reply with isWeiXin true and isService false shows the
                    // dialog and clears the flag, so it appears once. If the first load is already
                    // bound, the flag is never set and no dialog is shown.
                    if (!bindModel.getDatainfo().isWeiXin() && !bindModel.getDatainfo().isService()) {
                        showFollowPrompt = true;
                    }

                    if (bindModel.getDatainfo().isWeiXin() && !bindModel.getDatainfo().isService()
                            && showFollowPrompt) {
                        showFollowDialog();
                        showFollowPrompt = false;
                    }


                } else {
                    // Falls back to a generic failure toast when the server sends no message.
                    if (TextUtils.isEmpty(bindModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(bindModel.getMessage());
                    }
                }

            }else if (type == 322) {
                // Any type 322 reply, whatever its content, re-runs the binding query so the
                // WeChat rows show the new state.
                userApi.validateWeixin(this);
            }
        }
    }

    private void showFollowDialog() {
        // No second dialog is built while one is still showing; a dismissed one is replaced by a
        // new one.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(getCallback());
            builder.setTitleVisible(true);
            builder.setCancelable(true);
            builder.setTitle("微信绑定成功");
            String content = "现在去关注晨光公众号，即可从微信接收通知，避免遗漏重要信息";
            builder.setMessage(content);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    dialogInterface.dismiss();
                }
            });
            builder.setPositiveButton("去关注", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    openWechatGuide();

                }
            });
            confirmDialog = builder.create();
            confirmDialog.show();
        }
    }

    private void openWechatGuide() {
        MiidoWebViewActivity.openWithOptions(this,
                "", true, ApiUrls2.howWechatUrl, false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                exit();
                break;
            case R.id.ll_aboutFunction:
                WebViewActivity.start(this,0);
                break;
            case R.id.ll_about:
                WebViewActivity.start(this,2);
                break;
            case R.id.ll_version:
                UpdateManager.getInstance().checkUpdate();
                break;
            case R.id.ll_thinks:
                WebViewActivity.start(this,3);

                break;
            case R.id.ll_password:
                BackPasswordActivity.start(this,2, null, true);
                break;
            case R.id.ll_exit:
                showLogoutDialog();
                break;
            case R.id.ll_set_disturb:
                startActivity(new Intent(this, SettingDisturbActivity.class));
                break;
            case R.id.ll_protocol:
                ProtocolActivity.start(this);
                break;
            case R.id.tv_phone_change:
                CheckWaysActivity.start(this, weChatName, isWeiXin, isService);
                break;
            // Both WeChat rows behave the same way. When bound they open BindWeixinActivity, and
            // when unbound they start WeChat auth. Nothing happens until a type 288 reply has
            // filled bindModel.
            case R.id.ll_weixin_login:
                if (bindModel != null && bindModel.getDatainfo() != null) {
                    if (bindModel.getDatainfo().isWeiXin()) {
                        startActivity(new Intent(getCallback(), BindWeixinActivity.class));
                    } else {
                        sendWeixinAuth();
                    }
                }
                break;
            case R.id.ll_weixin_bind:
                if (bindModel != null && bindModel.getDatainfo() != null) {
                    if (bindModel.getDatainfo().isWeiXin()) {
                        startActivity(new Intent(getCallback(), BindWeixinActivity.class));
                    } else {
                        sendWeixinAuth();
                    }
                }
                break;
            case R.id.ll_no_receive_notice:
                MiidoWebViewActivity.openWithOptions(this,
                        "", true, ApiUrls2.androidHelpUrl, false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen through exit and still passes the event on to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        finish();
    }

    public void showLogoutDialog() {
        final ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(
                this);
        builder.setTitleVisible(false);
        builder.setCancelable(true);
        builder.setMessage(R.string.user_hint_logout);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        // Steps run in this order: close the dialog; clear the user session,
                        // devices and web session; then set result 101 before finishing so the
                        // caller receives it.
                        dialog.dismiss();
                        UserSession.onLogout();
                        UserSession.clearDevices();
                        MiidoWebViewActivity.clearWebSession(getCallback());
                        setResult(101);
                        SettingActivity.this.finish();
                    }
                }).create().show();
    }
}
