/*
 * Registers the app with WeChat whenever a broadcast reaches this receiver, using an API object
 * built from the receiving context and the app id held by the application instance.
 */
package com.galrerex.miido;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.config.MiidoApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * <p>收到广播时向微信注册应用</p>
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp(MiidoApplication.getInstance().getWxAppId());

    }
}
