/*
 * A network callback for API 21 and up. It posts "networkStatusChanged" on each gain or loss and
 * manages the message socket for a logged-in user. When a network appears and the socket is down,
 * it runs a fast login, and only on success fetches message-server info and uploads unsynced
 * medicines. When a network is lost while connected, it disconnects and releases pending messages.
 */
package com.norridex.patient.receiver;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.norridex.component.websocket.WebSocketClient;
import com.norridex.lib.commom.callback.RequestCallback;
import com.norridex.patient.MainApplication;
import com.norridex.patient.manager.AlarmHandler;
import com.norridex.patient.manager.PendingMessageManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * 网络可用或丢失时的回调：重新登录或断开连接
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    private static final String TAG = NetworkChangeCallback.class.getName();

    @Override
    public void onAvailable(Network network) {
        Log.d(TAG, "-----网络状况发生变化:有网络----");
        EventBus.getDefault().post(new EventMessage("networkStatusChanged"));

        final MainApplication app = MainApplication.getInstance();
        // A logged-out user or an already connected socket skips the login, so a live connection
        // is left alone.
        if (app.isLogin() && !WebSocketClient.getInstance().isConnected()) {
            UserApiManager.fastLogin(new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    // These steps wait for the fast login to succeed, and a failed login runs
                    // neither.
                    UserApiManager.getMsgServerInfo(false, null);
                    AlarmHandler.uploadUnsyncedMedicines(app);
                }
            });
        }
    }

    @Override
    public void onLost(Network network) {
        Log.d(TAG, "-----网络状况发生变化:无网络----");
        EventBus.getDefault().post(new EventMessage("networkStatusChanged"));

        final MainApplication app = MainApplication.getInstance();
        // A lost network with no user logged in or no open socket changes nothing beyond the
        // event.
        if (app.isLogin() && WebSocketClient.getInstance().isConnected()) {
            WebSocketClient.getInstance().disconnect();
            PendingMessageManager.getInstance().release();
        }
    }
}
