/*
 * Carries out the settings screen's update check and logout. checkUpdate runs the update request
 * off the main thread after a short delay and hands the result to the view on the main thread.
 * logout starts the IM logout; on success it clears stored login flags, the application's session
 * fields, database helpers and cookies, and posts a logout event. It then tears down the socket
 * and HTTP traffic on a background executor. The view is also used as the Context for preferences,
 * progress UI and toasts.
 */
package com.norridex.patient.module.setting.setMain;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norridex.component.websocket.WebSocketClient;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.BackgroundExecutor;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.database.UserDbHelper;
import com.norridex.patient.manager.UpdateApiManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.network.http.HttpManager;
import com.norridex.patient.network.httpresult.AppUpdateInfo;
import com.norridex.patient.network.websocket.ChatsMessageParser;
import com.norridex.patient.utils.LogUtils;
import com.norridex.shop.database.DatabaseHelper;
import com.norridex.shop.network.http.HttpClient;
import com.hyphenate.EMCallBack;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingPresenter implements SettingContract.Presenter {
    private static final String TAG = SettingPresenter.class.getName();
    private SettingContract.View view;
    private Context context;
    private MainApplication app;

    public SettingPresenter(SettingContract.View view) {
        this.view = view;
        // Requires the view to be a Context (in practice an Activity); any other view
        // implementation would fail this cast.
        this.context = (Context) view;
        this.app = MainApplication.getInstance();
    }

    @Override
    public void checkUpdate() {
        // The request is delayed by 500 ms and runs on the IO scheduler, and its result is
        // observed on the main thread, so the view callbacks can touch the UI.
        UpdateApiManager.checkAppUpdate(context)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, true) {
                    @Override
                    public void onNext0(Object o) {
                        // Assumes the emitted object is an HttpResult carrying AppUpdateInfo.
                        handleUpdateResult((HttpResult<AppUpdateInfo>)o);
                    }

                    public void handleUpdateResult(HttpResult<AppUpdateInfo> appUpdateInfoHttpResult) {
                        AppUpdateInfo updateInfo = appUpdateInfoHttpResult.getRetValue();
                        // A null retValue means there is no newer version to offer.
                        if (updateInfo == null) {
                            view.showMessage(R.string.update_lastest_version);
                        } else {
                            view.showUpdateInfo(updateInfo);
                        }
                    }

                    @Override
                    public void onError0(Throwable throwable) {
                        // Failures are only logged, and the view is not told about them.
                        LogUtils.logErrorWithThrowable(TAG, "--------获取更新失败----------", throwable);
                    }
                });
    }

    @Override
    public void logout() {
        // Local state is cleared only when the IM logout succeeds. onProgress does nothing and
        // onError only shows the error message, so after a failure the local session stays as it was.
        UserApiManager.logoutIm(new EMCallBack() {
            public void onSuccess() {
                // Clears the stored username and login flag in "accountConfig", so they no longer
                // mark a logged-in user.
                SharedPreferences shared = context.getSharedPreferences("accountConfig", Context.MODE_PRIVATE);
                shared.edit().putString("currUsername", "").putBoolean("isLogin", false).apply();
                app.setUserInfo(null);
                app.setCurrUserMobile(null);
                app.setIsLogin(false);
                app.setHadRing(false);

                // Releases the database helpers and removes all cookies, so nothing from this
                // session is reused.
                UserDbHelper.releaseInstance();
                DatabaseHelper.releaseInstance();
                HttpClient.getInstance().getCookieStore().removeAll();
                // Lets other EventBus subscribers react to the completed logout.
                EventBus.getDefault().post(new EventMessage("logoutSuccess"));

                // Socket disconnect, HTTP cancellation and parser reset run on the background
                // executor rather than on the callback's thread.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        WebSocketClient.getInstance().disconnect();
                        HttpManager.getInstance().cancel(null);
                        ChatsMessageParser.setNull();
                    }
                });
            }

            public void onProgress(int progress, String status) {

            }

            public void onError(int code, final String message) {
                // The callback thread is not known to be the main thread, so the toast is posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void refresh() {

    }
}
