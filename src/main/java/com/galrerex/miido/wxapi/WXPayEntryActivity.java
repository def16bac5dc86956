/*
 * Receives WeChat payment results through the SDK handler, turns each one into an EventBus code
 * and then closes; every path ends in finish. errCode 0 maps to 10000, -2 maps to 10002, and any
 * other value maps to 10001, so an unrecognised error counts as failure. Responses of any other
 * type close the screen without posting anything.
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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付回调页：把支付结果以事件发给收银台（10000 成功，10001 失败，10002 取消），然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two-argument form, unlike the auth entry, which passes false for the signature check.
        api = WXAPIFactory.createWXAPI(this, MiidoApplication.getInstance().getWxAppId());
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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
        // Requests coming from WeChat are not handled here; the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Example: a payment response with errCode -1 fails both checks below and posts 10001.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                // 支付成功
                EventBus.getDefault().post(new MiidoEventBus(10000));
            } else if (resp.errCode == -2) {
                // 用户取消
                EventBus.getDefault().post(new MiidoEventBus(10002));
            } else {
                // 支付失败
                EventBus.getDefault().post(new MiidoEventBus(10001));
            }
        }
        finish();
    }
}
