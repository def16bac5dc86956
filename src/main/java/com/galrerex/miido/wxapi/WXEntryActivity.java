/*
 * Receives WeChat SDK callbacks: the SDK parses the launching intent and calls onReq or onResp on
 * this activity. Every path ends in finish, so the screen never stays open. Only a successful auth
 * response posts its code on the default EventBus; failed or cancelled auth and other response
 * types post nothing.
 */
package com.galrerex.miido.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信回调页：微信授权登录成功后把授权码以事件 10003 发出（登录、设置、绑定微信页面接收），然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument false turns off the SDK's signature check; the pay entry uses the
        // two-argument form instead.
        api = WXAPIFactory.createWXAPI(this, MiidoApplication.getInstance().getWxAppId(), false);
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest callback when this activity
        // instance is reused.
        setIntent(intent);
        handleWxIntent(intent);
    }

    private void handleWxIntent(Intent intent) {
        // 不是微信的回调（或无法解析）时直接关闭
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 授权成功：发出授权码
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == 0) {
            EventBus.getDefault().post(new MiidoEventBus(10003, ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
