/*
 * Base class for long-running services: every start request returns START_STICKY, so the system
 * recreates the service after killing it.
 */
package com.galrerex.miido.service;

import android.app.Service;
import android.content.Intent;

/**
 * 常驻后台服务的基类：被系统杀掉后重新拉起（START_STICKY），推送服务 MiidoService 继承它
 */
public abstract class MiidoServiceLib extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }
}
