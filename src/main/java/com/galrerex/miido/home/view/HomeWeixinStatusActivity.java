/*
 * Shows whether the account is bound to WeChat and whether it follows the service account, as two
 * buttons whose text and colors come from two booleans. The booleans first come from the launching
 * intent and can later be replaced by a server reply for action 288 parsed into BindWeixinModel.
 * updateBindState writes them back into the intent extras, which serve as the shared state that
 * onClick reads. Unbound taps send a WeChat OAuth request and close the page, a bound but
 * not-following tap opens BindWeixinActivity, and the back key is swallowed so the close icon is
 * the way out.
 */
package com.galrerex.miido.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.MiidoApplication;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.model.BindWeixinModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.JsonUtils;

/**
 * 描述: 微信绑定状态页面
 */

public class HomeWeixinStatusActivity extends BaseActivity3 {

    private ImageView closeView;
    /**
     * Button that reflects and starts WeChat binding.
     */
    private TextView loginView;
    /**
     * Button that reflects following; it also starts binding first when the account is not yet
     * bound.
     */
    private TextView bindView;

    private BindWeixinModel bindModel;

    /**
     * The activity is its own callback, and the same object is used below as the Context for an
     * Intent and for the WeChat API.
     */
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    /**
     * Both flags go in as extras; onInit reads them with a default of false, so a missing extra
     * shows the not-bound and not-following state.
     */
    public static void start(Context context, boolean isWeixin, boolean isService) {
        Intent intent = new Intent();
        intent.setClass(context, HomeWeixinStatusActivity.class);
        intent.putExtra("isWeixin", isWeixin);
        intent.putExtra("isService", isService);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_weixin_status_help;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        loginView = (TextView) findViewById(R.id.tvWeixinLogin);
        loginView.setOnClickListener(this);
        bindView = (TextView) findViewById(R.id.tvWeixinBind);
        bindView.setOnClickListener(this);
        closeView = (ImageView) findViewById(R.id.ivClose);
        closeView.setOnClickListener(this);

        // Draws the initial state from the launch extras; updateBindState writes the same values
        // back, which changes nothing here.
        updateBindState(getIntent().getBooleanExtra("isWeixin", false), getIntent().getBooleanExtra("isService", false));
    }

    @Override
    public void onExecute(int action, String requestJson) {
        // A reply can arrive after the page has started closing, so UI work is skipped then;
        // loading is hidden for any action, not only 288.
        if (!isPageClosed()) {
            hideLoading();
            if (288 == action) {//微信绑定结果查询
                bindModel = JsonUtils.fromJson(requestJson, BindWeixinModel.class, new BindWeixinModel());
                // A non-zero code or a missing datainfo is a failure: the server message is shown
                // when non-empty, else the generic operation_fail string, and the buttons keep
                // their old state.
                if (bindModel.getCode() != 0 || bindModel.getDatainfo() == null) {
                    if (TextUtils.isEmpty(bindModel.getMessage()))
                        ToastUtils.show(R.string.operation_fail);
                    else
                        ToastUtils.show(bindModel.getMessage());
                } else {
                    updateBindState(bindModel.getDatainfo().isWeiXin(), bindModel.getDatainfo().isService());
                }
            }

        }
    }

    /**
     * This changes how the two buttons look and stores both values in the intent extras, so onClick
     * acts on the state that is shown.
     */
    private void updateBindState(boolean isWeixin, boolean isService)
    {
        getIntent().putExtra("isWeixin", isWeixin);
        getIntent().putExtra("isService", isService);
        // Example: isWeixin true and isService false give a login button reading 已绑定 in text_17 on
        // the bound background, and a follow button reading 去关注 in white on the unbound
        // background.
        if (isWeixin) {
            loginView.setTextColor(getResources().getColor(R.color.text_17));
            loginView.setBackgroundResource(R.drawable.ic_weixin_bind_bg);
            loginView.setText("已绑定");
        } else {
            loginView.setTextColor(getResources().getColor(R.color.white));
            loginView.setBackgroundResource(R.drawable.ic_weixin_unbind_bg);
            loginView.setText("去绑定");
        }

        if (isService) {
            bindView.setTextColor(getResources().getColor(R.color.text_17));
            bindView.setBackgroundResource(R.drawable.ic_weixin_bind_bg);
            bindView.setText("已关注");
        } else {
            bindView.setTextColor(getResources().getColor(R.color.white));
            bindView.setBackgroundResource(R.drawable.ic_weixin_unbind_bg);
            bindView.setText("去关注");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvWeixinLogin:
                // Once bound, the login button does nothing when tapped.
                if (!getIntent().getBooleanExtra("isWeixin", false)) {
                    sendAuthRequest();
                }
                break;
            case R.id.tvWeixinBind:
                // Binding comes before following, so an unbound account gets the same OAuth
                // request here; bound and already following means the tap does nothing.
                if (!getIntent().getBooleanExtra("isWeixin", false)) {
                    sendAuthRequest();
                } else if (!getIntent().getBooleanExtra("isService", false)) {
                    Intent intent2 = new Intent(getCallback(), BindWeixinActivity.class);
                    startActivity(intent2);
                    // This page is closed after opening the follow screen, so it is not on the
                    // back stack behind it.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void sendAuthRequest() {
        // The app id comes from the application object and is registered before the installed
        // check and the send.
        IWXAPI api = WXAPIFactory.createWXAPI(getCallback(), MiidoApplication.getInstance().getWxAppId(), true);
        api.registerApp(MiidoApplication.getInstance().getWxAppId());
        // Without WeChat installed only a toast appears and the page stays open.
        if (!WxUtils.isWxInstalled(api)) {
            ToastUtils.show(getString(R.string.pay_wx_not_installed));
        } else {
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for the user-info authorization scope; the state string is
            // echoed back unchanged in the auth response.
            req.scope = "snsapi_userinfo";
            req.state = "com.galrerex.miido";
            api.sendReq(req);
            // The page closes right after sending, so nothing in this class waits for the auth
            // reply.
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the stopped state asks the user service to validate WeChat, passing
        // this activity as the callback.
        UserApi api = (UserApi) ServiceFactory.getService(ServiceType.USER);
        api.validateWeixin(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key means the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
