/*
 * Keeps the message WebSocket connected for the logged-in user. onCreate takes the shared
 * WebSocketClient and wraps it in a WebSocketHandler. Each start request then connects only if the
 * client is not already connected, and can force a reconnect first. Connection settings are read
 * from the application's current server info, user info and token, so those must be set before the
 * service is started.
 */
package com.norridex.patient.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.norridex.component.websocket.WebSocketClient;
import com.norridex.component.websocket.WebSocketConfig;
import com.norridex.lib.commom.util.AppUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.network.websocket.WebSocketHandler;
import com.norridex.patient.utils.LogUtils;

public class NotifyService extends Service {
    private static String TAG = NotifyService.class.getSimpleName();
    private Context context;
    private WebSocketClient webSocketClient;
    private WebSocketHandler webSocketHandler;

    @Override
    public void onCreate() {
        context = this;
        webSocketClient = WebSocketClient.getInstance();
        webSocketHandler = new WebSocketHandler(this, webSocketClient);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logVerbose(TAG, "------onStartCommand------");
        // A null intent, as on a system restart, counts as no forced reconnect.
        boolean restartConnect = false;
        if (intent != null) {
            restartConnect = intent.getBooleanExtra("restartConnect", false);
        }
        // Disconnecting first makes the check below see a closed client, so restartConnect=true
        // always leads to a fresh connect with the current settings.
        if (restartConnect && webSocketClient.isConnected()) {
            webSocketClient.disconnect();
        }
        boolean connected = webSocketClient.isConnected();
        try {
            if (!connected) {
                MainApplication mainApplication =  MainApplication.getInstance();
                mainApplication.setHadRing(false);
                ServerInfo serverInfo = mainApplication.getServerInfo();
                UserInfo userInfo = mainApplication.getUserInfo();
                WebSocketConfig info = new WebSocketConfig();
                info.serverIp = serverInfo.msgIp;
                info.serverPort = serverInfo.msgPort;
                info.token = mainApplication.getToken();
                info.type = 3;
                info.versionCode = AppUtils.getVersionCode(context);
                info.userId = userInfo.userId;
                // A missing hospital id is sent as 0.
                info.hospitalId = userInfo.hospitalId == null ? 0L : userInfo.hospitalId.longValue();
                // Written in full because the imported AppUtils is a different class; this one
                // falls back to a stored UUID when the telephony id is empty.
                info.deviceId = com.norridex.patient.utils.AppUtils.getDeviceId(context);
                webSocketClient.connect(webSocketHandler, info);
            }
        } catch (Exception e) {
            // Any failure while building the config or connecting is only logged, and the service
            // keeps running.
            LogUtils.logErrorWithThrowable(TAG, "------onStartCommand出错: ", e);
        }
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed until something starts it again.
        return START_NOT_STICKY;
    }
}
