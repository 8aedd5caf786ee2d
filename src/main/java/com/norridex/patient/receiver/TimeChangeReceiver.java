/*
 * On a system time change, shows any alarms that are now due, then posts a "time_change" event on
 * the default EventBus.
 */
package com.norridex.patient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norridex.patient.manager.AlarmHandler;
import com.norridex.patient.model.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * 类名称：当前系统时间发生更改
 */
public class TimeChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        //弹出到期的闹钟
        AlarmHandler.showDueAlarm(context);
        // The event is posted only after the due alarms have been shown.
        EventBus.getDefault().post(new EventMessage("time_change"));
    }
}
