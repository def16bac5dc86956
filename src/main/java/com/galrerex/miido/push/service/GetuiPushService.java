/*
 * A bare service that is passed to PushManager.initialize. It offers no binding and asks the
 * system to recreate it after the process is killed.
 */
package com.galrerex.miido.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推核心服务（PushManager.initialize 传入）：个推 SDK 在这个服务所在的进程里维持推送长连接，
 * 收到的消息交给注册的 MiidoPushIntentService
 */
public class GetuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY has the system recreate the service after killing it, with a null intent if
        // no start is pending.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
