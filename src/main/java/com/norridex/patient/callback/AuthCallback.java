/*
 * Handles a re-authentication response. Status 1 stores the new sid and token in the application
 * object and in the "accountConfig" preferences, then hands a Session to the callback. Status 16
 * or 11 forces a logout: login flags and cookies are cleared, the IM session is logged out, and
 * socket and HTTP resources are released on a background thread. If an activity is in front, a
 * dialog then asks the user to confirm before user data is dropped and MainActivity is opened. Any
 * other status passes the response to onFailure.
 */
package com.norridex.patient.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.norridex.component.websocket.WebSocketClient;
import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.base.ActivityStack;
import com.norridex.lib.commom.model2.Session;
import com.norridex.lib.commom.network.http.result.HttpBasePostResponse;
import com.norridex.lib.commom.util.BackgroundExecutor;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.database.UserDbHelper;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.module.main.MainActivity;
import com.norridex.patient.network.http.HttpManager;
import com.norridex.patient.network.websocket.ChatsMessageParser;
import com.norridex.patient.utils.LogUtils;
import com.norridex.shop.network.http.HttpClient;
import com.hyphenate.EMCallBack;

import de.greenrobot.event.EventBus;

public class AuthCallback extends AbstractHttpCallback {
    private Long userId; //重新登录的用户id

    public AuthCallback(Long userId, ResultCallback callback) {
        super(callback);
        this.userId = userId;
    }

    @Override
    public void onResponse(HttpBasePostResponse response) {
        LogUtils.logVerbose(logTag, "------onResponse.response = " + response);
        if (response.status == 1) {
            final MainApplication application = MainApplication.getInstance();
            // The token arrives as a string and is kept as an int here and in preferences, so
            // Integer.parseInt throws NumberFormatException if it is not a decimal integer.
            application.setToken(Integer.parseInt(response.token));
            application.setSid(response.sid);

            SharedPreferences sp = appContext.getSharedPreferences("accountConfig", Context.MODE_PRIVATE);
            sp.edit().putString("sid", response.sid)
                    .putInt("token", Integer.parseInt(response.token))
                    .apply();

            // The Session carries the token as the original string, while the stored copies hold
            // the parsed int.
            Session authEvent = new Session();
            authEvent.setSid(response.sid);
            authEvent.setToken(response.token);
            callback.onSuccess(authEvent);
        } else if (response.status == 16 ||
                response.status == 11) { //需要注销登录
            SharedPreferences sp = appContext.getSharedPreferences("accountConfig", Context.MODE_PRIVATE);
            // This persists the logged-out state in preferences; setIsLogin(false) below does the
            // same for the running process.
            sp.edit().putString("currUsername", "").putBoolean("isLogin", false).apply();

            MainApplication application = MainApplication.getInstance();
            application.setCurrUserMobile(null);
            application.setIsLogin(false);
            HttpClient.getInstance().getCookieStore().removeAll();

            //登出华信
            UserApiManager.logoutIm((EMCallBack) null);
            //释放websocket
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // These three calls run on the background executor, so they may finish after
                    // the dialog below is already shown.
                    WebSocketClient.getInstance().release();
                    HttpManager.getInstance().cancel(null);
                    ChatsMessageParser.setNull();
                }
            });

            //有当前界面就弹框提示，确认后注销并回到主界面
            final Activity currentActivity = ActivityStack.currentActivity();
            // With no foreground activity, no dialog is shown, so the user-info reset, database
            // release and navigation in the click handler do not run on this path.
            if (currentActivity != null) {
                String content = null;
                //在其他终端登录
                if (response.status == 16) {
                    content = appContext.getString(R.string.login_at_other_client);
                } else if (response.status == 11) {
                    content = response.desc;
                }

                MessageDialog dialog = DialogHelper.newLoadingDialog(currentActivity);
                dialog.setTitleText(R.string.alert_tips_title)
                        .setContentText(content)
                        .setOkButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs only after the user presses OK.
                                application.setUserInfo(null);
                                //释放数据库
                                UserDbHelper.releaseInstance();
                                // Subscribers get "logoutSuccess" only on confirmation, not when
                                // the logout status arrives.
                                EventBus.getDefault().post(new EventMessage("logoutSuccess"));

                                Intent intent = new Intent(appContext, MainActivity.class);
                                intent.putExtra("changeTab", 104);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivity(intent);
                            }
                        }).setContentMaxLines(4);

                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            // Any other status, e.g. 2, passes the whole response on, so the caller can read its
            // status and desc.
            callback.onFailure(response);
        }
    }
}
