/*
 * Receives connection and message events from WebSocketClient and acts on them. On open it starts
 * the heartbeat, and on a positive close it stops it. On close code 1008 it clears the saved
 * login, disconnects and shows a non-cancelable dialog whose confirm button finishes the logout.
 * On other closes, or on lost connection, it reconnects through fast login followed by a
 * message-server lookup. Text frames are routed by their JSON "cmd" field and binary frames by
 * their first four bytes, both to ChatsMessageParser.
 */
package com.norridex.patient.network.websocket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.norridex.component.websocket.WebSocketListener;
import com.norridex.component.websocket.WebSocketClient;
import com.norridex.lib.commom.base.ActivityStack;
import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.util.BackgroundExecutor;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.database.UserDbHelper;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.module.main.MainActivity;
import com.norridex.patient.network.http.HttpManager;
import com.norridex.patient.network.protocol.CommandKey;
import com.norridex.patient.utils.LogUtils;
import com.norridex.shop.network.http.HttpClient;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * WebSocket消息处理器
 */
public class WebSocketHandler extends WebSocketListener implements WebSocketClient.ConnectionListener, WebSocketClient.MessageListener{

    private static final String TAG = WebSocketHandler.class.getName();

    private Context mContext;

    private WebSocketClient mWebSocket;

    /** 心跳实现类*/
    private HeartBeatService mHearBeatService;

    public WebSocketHandler(Context context, WebSocketClient webSocket) {
        mContext = context;
        mWebSocket = webSocket;

        //初始化心跳服务
        mHearBeatService = new HeartBeatService(context);

        // The handler registers itself on the client, so connection and message callbacks arrive
        // here as soon as it is constructed.
        mWebSocket.setConnectionListener(this);

        mWebSocket.setMessageListener(this);
    }

    @Override
    public void onOpen() {
        LogUtils.logVerbose(TAG, "--------成功连接上消息服务器--------");
        //执行心跳服务
        mHearBeatService.setup();
    }

    @Override
    public void onClose(int code, String reason) {
        LogUtils.logVerbose(TAG, "与服务器连接关闭, code = " + code + " ,reason = " + reason);

        // 1008 is the WebSocket policy-violation close code. The steps below wipe the stored login
        // flag, the in-memory mobile and login state, HTTP cookies and the IM session before any
        // UI is shown.
        if (code == 1008) {
            //异地登录
            MainApplication application = MainApplication.getInstance();
            SharedPreferences shared = mContext.getSharedPreferences("accountConfig", Context.MODE_PRIVATE);
            shared.edit().putString("currUsername", "")
                    .putBoolean("isLogin", false)
                    .apply();
            application.setCurrUserMobile(null);
            application.setIsLogin(false);
            HttpClient.getInstance().getCookieStore().removeAll();
            UserApiManager.logoutIm(null);

            //关闭IM长连接，此时已掉线，关闭一些相关资源
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    WebSocketClient.getInstance().disconnect();
                    HttpManager.getInstance().cancel(null);
                    ChatsMessageParser.setNull();
                }
            });

            Activity currentActivity = ActivityStack.currentActivity();
            if (currentActivity != null) {
                // The dialog is built and shown on the main thread, as Android UI requires. It is
                // skipped entirely when no activity is on the stack.
                Observable.just(currentActivity).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Activity>() {
                            @Override
                            public void call(final Activity activity) {
                                MessageDialog dialog = DialogHelper.newLoadingDialog(activity);
                                dialog.setTitleText(R.string.alert_tips_title)
                                .setContentText(mContext.getString(R.string.login_at_other_client))
                                .setOkButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // User info and the user database are released only when
                                        // the user confirms. Because the dialog cannot be
                                        // cancelled, confirming is the only way out.
                                        application.setUserInfo(null);
                                        UserDbHelper.releaseInstance();

                                        EventBus.getDefault().post(new EventMessage("logoutSuccess"));

                                        Intent intent = new Intent(mContext, MainActivity.class);
                                        intent.putExtra("changeTab", 104);
                                        // NEW_TASK is required because mContext is not guaranteed
                                        // to be an Activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    }
                                }).setNegativeButtonVisibility(4);
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        });
            }
        } else if (NetworkUtils.isNetworkAvailable(mContext) && MainApplication.getInstance().isLogin()) {
            //调用快速登录接口重连
            UserApiManager.fastLogin(new ResultCallback() {

                @Override
                public void onSuccess(Object result) {
                    // Only success is handled here. If fast login fails, this handler does nothing
                    // further.
                    UserApiManager.getMsgServerInfo(false, null);
                }
            });
        } else {
            LogUtils.logVerbose(TAG, "------网络已关闭或退出登录，不进行重连");
        }
    }

    @Override
    public void onTextMessage(String msg) {

        // fastjson throws on text that is not JSON, and getIntValue yields 0 when "cmd" is absent.
        int cmd = JSONObject.parseObject(msg).getIntValue("cmd");
        LogUtils.logVerbose(TAG, "------收到消息cmd = " + cmd);

        // Heartbeat replies are consumed here and never reach the parser.
        if (cmd != CommandKey.PROTOCOL_CMD_NORRIDEX_HEARTBEAT_RESP) {
            //解析消息
            ChatsMessageParser.getInstance().parseMessage(cmd, msg);
        }
    }

    @Override
    public void onBinaryMessage(byte[] msg) {

        //对于二进制消息统一取前4个字节作为命令码
        int cmd = getInt(msg);
        LogUtils.logVerbose(TAG, "------收到消息cmd = " + cmd);

        ChatsMessageParser.getInstance().parseByteMessage(cmd, msg);
    }

    /** 将byte数组的前4个字节按大端序转为int*/
    public static int getInt(byte[] b){
        // Frames shorter than 4 bytes throw ArrayIndexOutOfBoundsException. For example, bytes 00
        // 00 01 0D give 0x010D = 269. The 0xff mask stops negative bytes from sign-extending into
        // higher bits.
        return    (0xff & b[3]) << 0  |
                (0xff & b[2]) << 8  |
                (0xff & b[1]) << 16 |
                (0xff & b[0]) << 24 ;
    }

    @Override
    public void onLostConnection() {
        LogUtils.logVerbose(TAG, "------webSocket掉线，启动重连");
        // Unlike onClose, this path does not check the login state before reconnecting.
        if (!NetworkUtils.isNetworkAvailable(mContext)){
            LogUtils.logVerbose(TAG, "------网络已关闭，不进行重连");
        } else {
            //调用快速登录接口重连
            UserApiManager.fastLogin(new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    UserApiManager.getMsgServerInfo(false, null);
                }
            });
        }

    }

    @Override
    public void onPositiveClose() {
        // This is the only place the heartbeat alarm is cancelled. onClose and onLostConnection
        // leave it scheduled.
        mHearBeatService.stop();
    }
}
