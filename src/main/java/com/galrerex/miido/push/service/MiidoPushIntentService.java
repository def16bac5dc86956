/*
 * Extends the Getui receiver with app work. When a client id arrives and the base class has stored
 * it, this class uploads the id through the PUSH service from ServiceFactory and binds the
 * logged-in user id. For pass-through messages it decodes the payload into a string and hands it
 * to MiidoService as the "data" extra.
 */
package com.galrerex.miido.push.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.config.MiidoApplication;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.igexin.sdk.message.GTTransmitMessage;
import com.manage.UserSession;
import com.garrelor.service.MiidoService;
import com.galrerex.miido.push.api.PushApi;

/**
 * 推送服务
 * 可以接收多种消息，包括：cid、透传消息、通知到达、通知点击、操作反馈
 * */
public class MiidoPushIntentService extends GetuiIntentService{
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // super runs first, so the id is already in PushPrefs when uploadClientId is called, and
        // that call is given no id of its own.
        super.onReceiveClientId(context, clientid);
        PushApi api = (PushApi) ServiceFactory.getService(ServiceType.PUSH);
        api.uploadClientId();

        MiidoApplication.bindUserId(UserSession.getLoginUserId());
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        super.onReceiveMessageData(context, msg);
        byte[] payload = msg.getPayload();
        // A null payload is only logged, and no service is started.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // new String(byte[]) uses the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.e(TAG, "receiver payload = null" + payload);

            Intent i = new Intent(context, MiidoService.class);
            i.putExtra("data", data);
            context.startService(i);
        }
    }


}
