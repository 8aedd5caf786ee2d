/*
 * Stores a single pushed system notification and, only on a successful insert, acknowledges it
 * with its seq. It then reads the url field as JSON to decide whether to alert the user. A null
 * parse result, or a "handle" that is missing or lacks "PUSH_MESSAGE", leads to showNotification
 * with tab flag 101, while PUSH_MESSAGE handles get no alert here. showNotification plays a sound
 * in the foreground and posts a system notification opening MainActivity in the background.
 */
package com.norridex.patient.network.websocket.process;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.norridex.component.websocket.WebSocketClient;
import com.norridex.lib.commom.util.AppUtils;
import com.norridex.patient.R;
import com.norridex.patient.module.main.MainActivity;
import com.norridex.patient.network.protocol.CommandKey;
import com.norridex.patient.network.protocol.OnlineNotificationReq;
import com.norridex.patient.network.protocol.response.Response;
import com.norridex.patient.network.websocket.BaseMessageProcess;
import com.norridex.patient.utils.AudioPlayer;

/**
 * 类名称：系统推送消息处理器
 */
public class OnlineNotificationProcess extends BaseMessageProcess<OnlineNotificationReq> {

    @Override
    public void process(OnlineNotificationReq req) {
        boolean success = mSysNotificationDao.insertNotification(req);
        if (success) {
            //向服务器响应
            Response response = new Response();
            response.setCmd(CommandKey.PROTOCOL_CMD_NORRIDEX_SYSTEM_NOTIFY_RESP);
            response.setSeq(req.getSeq());
            response.setResult(1);
            WebSocketClient.getInstance().sendMessage(JSONObject.toJSONString(response));

            // The acknowledgement is already sent, so a url that fails to parse still counts as
            // acknowledged. Parse errors are only printed, and then no alert is shown.
            try {
                JSONObject urlJSON = JSONObject.parseObject(req.url);
                if (urlJSON == null) {
                    showNotification(req.content, 101);
                    return;
                }
                String handle_name = urlJSON.getString("handle");
                if (handle_name == null || !handle_name.contains("PUSH_MESSAGE")) {
                    showNotification(req.content, 101);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 系统消息通知
     *
     * @param content 消息内容
     */
    private void showNotification(String content, int flag) {
        // In the foreground the user only hears a sound, and no notification is posted.
        boolean inBackground = AppUtils.isAppInBackground(mContext);
        if (!inBackground) {
            //是否正在运行在前台
            AudioPlayer.playOnReceivedMsg(mContext);
        } else {
            NotificationManager mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            int icon = R.mipmap.logo;
            CharSequence tickerText = mContext.getString(R.string.notify_new_msg);
            long when = System.currentTimeMillis();
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
            Intent it = new Intent(mContext, MainActivity.class);
            // The flag travels as the "changeTab" extra. With fixed request code 100 and
            // FLAG_UPDATE_CURRENT, each new notification refreshes the extras of one shared
            // PendingIntent.
            it.putExtra("changeTab", flag);
            mBuilder.setSmallIcon(icon)
                    .setTicker(tickerText)
                    .setContentTitle("消息通知")
                    .setWhen(when)
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setContentIntent(PendingIntent.getActivity(mContext, 100, it, PendingIntent.FLAG_UPDATE_CURRENT));
            mBuilder.setContentText(content);
            // The vibration pattern waits 50 ms, then vibrates for 70 ms.
            mBuilder.setVibrate(new long[]{50, 70});

            Notification mNotification = mBuilder.build();
            // The id is the current time in milliseconds cast to int, so notifications posted in
            // different milliseconds get different ids and stack instead of replacing each other.
            long currentTime_nid = System.currentTimeMillis();
            //发通知
            mNotificationManager.notify((int) currentTime_nid, mNotification);
        }
    }

}
