/*
 * Sends a WebSocket heartbeat about every 60 seconds, driven by a wake-up AlarmManager alarm that
 * broadcasts ACTION. On API 19 and above each alarm is a one-shot exact alarm, so HearBeatReceiver
 * re-arms it before sending each heartbeat. On older versions setup registers a repeating alarm
 * that fires immediately and then every interval. setup, stop and the receiver all build the same
 * action and request code, so they address the same PendingIntent.
 */
package com.norridex.patient.network.websocket;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norridex.component.websocket.WebSocketClient;
import com.norridex.patient.MainApplication;
import com.norridex.patient.utils.LogUtils;

/**
 * 心跳服务实现
 */
public class HeartBeatService {

    /**
     * The tag is taken from the nested receiver class name, so logs from the service and the
     * receiver share it.
     */
    private static final String TAG = HearBeatReceiver.class.getName();

    private static final String ACTION = "com.norridex.patient.im.heartBeat";

    /**
     * 闹钟发送的事件ID
     */
    private static final int CLOCK_ID = 0x02;

    /**
     * 心跳发送间隔，60s
     */
    private static final int HEART_RATE = 1000 * 60;

    private Context mContext;

    private AlarmManager mAlarmManager;

    public HeartBeatService(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setup() {
        Intent intent = new Intent(ACTION);
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent for this action and code, so
        // calling setup twice reschedules rather than stacking.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, CLOCK_ID, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A window length of 0 makes this an exact one-shot alarm 60,000 ms from now.
            mAlarmManager.setWindow(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + HEART_RATE,0,sender);
        } else {
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(), HEART_RATE, sender);
        }

        LogUtils.logVerbose(TAG, "----------启动心跳-----------");
    }

    public void stop() {
        Intent intent = new Intent(ACTION);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, CLOCK_ID, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // cancel removes alarms whose intent matches by action and request code, so the freshly
        // built PendingIntent still cancels the scheduled one.
        am.cancel(pi);
        LogUtils.logVerbose(TAG, "----------关闭心跳-----------");
    }

    /**
     * 闹钟触发事件的广播接收者
     */
    public static class HearBeatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //在此处执行再次设定闹钟的动作，stop后不再执行
            Intent i = new Intent(ACTION);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            PendingIntent sender = PendingIntent.getBroadcast(context, CLOCK_ID, i,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Re-arming is needed only on API 19 and above. Below that, the alarm from
            // setRepeating keeps firing on its own.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setWindow(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + HEART_RATE,0,sender);
            }

            //执行心跳发送
            try {
                LogUtils.logVerbose(HeartBeatService.TAG, "------HeartBeatRunnable" + ".threadName = " + Thread.currentThread().getName());
                MainApplication appDelegate = MainApplication.getInstance();
                WebSocketClient client = WebSocketClient.getInstance();
                // Command 269 is sent with sequence 0 and the current session token embedded in
                // the text.
                client.sendMessage("{cmd:269,seq:0,token:" + appDelegate.getToken() + "}");
            } catch (Exception e) {
                LogUtils.logVerbose("HeartBeatRunnable", "心跳发送异常:" + e);
            }
        }
    }
}
