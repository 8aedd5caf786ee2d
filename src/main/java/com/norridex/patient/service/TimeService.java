/*
 * Registers a TimeChangeReceiver for the once-a-minute ACTION_TIME_TICK broadcast while the
 * service exists, and unregisters it in onDestroy. That broadcast reaches only receivers
 * registered in code, which is why a running service holds it.
 */
package com.norridex.patient.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norridex.patient.receiver.TimeChangeReceiver;

public class TimeService extends Service {
    private static final String TAG = TimeService.class.getName();

    private TimeChangeReceiver timeChangeReceiver;

    @Override
    public void onCreate() {
        timeChangeReceiver = new TimeChangeReceiver();
        registerReceiver(timeChangeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(timeChangeReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
