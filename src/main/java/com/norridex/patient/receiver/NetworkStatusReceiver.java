/*
 * A broadcast receiver for connectivity changes that posts "networkStatusChanged" on every
 * broadcast. Only CONNECTIVITY_ACTION for a logged-in user goes further. With a network it waits
 * two seconds on the io scheduler, rechecks the socket and login, then runs a fast login and, on
 * success, fetches message-server info and uploads unsynced medicines. Without a network it
 * disconnects and releases pending messages.
 */
package com.norridex.patient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norridex.component.websocket.WebSocketClient;
import com.norridex.lib.commom.callback.RequestCallback;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.manager.AlarmHandler;
import com.norridex.patient.manager.PendingMessageManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 类名称：网络连接状态变化的广播监听器
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtils.logVerbose("NetworkStatusReceiver", "--------------网络状况发生变化," +
                "是否有网络 = " + NetworkUtils.isNetworkAvailable(context));
        EventBus.getDefault().post(new EventMessage("networkStatusChanged"));
        final MainApplication app = MainApplication.getInstance();
        // Other broadcast actions, or a logged-out user, stop after the event is posted.
        if (app.isLogin() && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (NetworkUtils.isNetworkAvailable(context)) {//有网络
                // The delay runs off the main thread. After it, the socket and login state are
                // read again, since either may have changed during the two seconds.
                Observable.just(1).subscribeOn(Schedulers.io()).delay(2, TimeUnit.SECONDS)
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                if (!WebSocketClient.getInstance().isConnected() && app.isLogin()) {
                                    UserApiManager.fastLogin(new RequestCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            UserApiManager.getMsgServerInfo(false, null);
                                            // The context captured from onReceive is used here,
                                            // after the delay and the login have both finished.
                                            AlarmHandler.uploadUnsyncedMedicines(context);
                                        }
                                    });
                                }
                            }
                        });
            } else {//没有网络
                // Unlike the network callback, this path disconnects without first checking
                // whether the socket is connected.
                WebSocketClient.getInstance().disconnect();
                PendingMessageManager.getInstance().release();
            }
        }
    }


}
