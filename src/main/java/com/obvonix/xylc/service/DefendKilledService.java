/*
 * Runs as a started service that asks the system to recreate it after it is killed; binding
 * returns null, so clients cannot bind to it.
 */
package com.obvonix.xylc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 进程保活服务：被系统杀死后自动重启
 */
public class DefendKilledService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
