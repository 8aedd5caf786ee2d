/*
 * Drives the main screen's tab badges and the steps after a successful login. The two count
 * methods read unread totals from local stores and the chat client, and return 0 when no user is
 * set. onLoginResult loads the locally saved user, records the login in the application object and
 * shared preferences, starts chat login, then fetches message-server info. On success,
 * loadUserData syncs medicine setups and the doctor list, then onUserDataLoaded posts
 * "loginGetDataSuccess" and calls goToMain. A failed user lookup or server-info request ends in
 * onLoginFailed; the second case first undoes local login state.
 */
package com.norridex.patient.module.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.norridex.lib.commom.callback.RequestCallback;
import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.dao.SystemNotificationDao;
import com.norridex.patient.dao.UserInfoDao;
import com.norridex.patient.manager.AlarmHandler;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.network.httpresult.HttpLoginResult;
import com.norridex.patient.utils.LogUtils;
import com.hyphenate.chat.EMClient;

import de.greenrobot.event.EventBus;

/**
 * 主界面的 presenter:标签页角标的未读数,以及登录成功后的后续步骤
 * (记录登录状态、获取消息服务器信息、同步医生和用药数据,完成后发出 "loginGetDataSuccess")。
 */
public class MainPresenter {
    private static final String TAG = MainPresenter.class.getSimpleName();

    private MainContract.View view;
    private Context context;

    public MainPresenter(MainContract.View view) {
        this.view = view;
        // Uses the application context, so the presenter keeps no Activity reference other than
        // the view.
        this.context = MainApplication.getInstance().getContext();
    }

    /**
     * 医生标签的未读数:新的医生未读数 + 咨询会话未读消息数
     */
    public int getUnreadCount() {
        UserInfo userInfo = MainApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            return 0;
        }
        // A new DoctorDao is opened for the current user on each call. Its count is added to the
        // chat client's total of unread messages.
        int newDoctors = new DoctorDao(context, userInfo.userId).getUnreadCount();
        return newDoctors + EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    /**
     * 消息标签的未读数:未读的系统通知数
     */
    public int getNotificationCount() {
        UserInfo userInfo = MainApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            return 0;
        }
        return new SystemNotificationDao(context, userInfo.userId).getUnreadCount();
    }

    /**
     * 登录接口成功后调用:登录和注册都已把用户写入 t_userInfo,这里取出完整的用户资料并记为当前登录用户,
     * 再获取消息服务器信息(成功后推送服务会启动)、登录环信、同步医生和用药设置。
     */
    public void onLoginResult(HttpLoginResult result) {
        final MainApplication app = MainApplication.getInstance();
        // Shows loading before any lookup. Each path below that reaches a callback ends by calling
        // either onLoginFailed or goToMain.
        view.showLoading();

        String mobile = app.getCurrUserMobile();
        // When no current mobile is recorded, falls back to the mobile of a user already held by
        // the application.
        if (StringUtil.isEmpty(mobile) && app.getUserInfo() != null) {
            mobile = app.getUserInfo().mobile;
        }
        UserInfo userInfo = new UserInfoDao(context).getUserInfoByMobile(mobile);
        // Rejects the stored user when its id differs from the one the login returned, for example
        // stored 12 against result.userId 34. A null result or a null stored id skips this check.
        if (userInfo == null || (result != null && userInfo.userId != null && userInfo.userId.longValue() != result.userId)) {
            LogUtils.logVerbose(TAG, "------登录后未找到用户信息, mobile = " + mobile);
            view.onLoginFailed();
            return;
        }

        app.setUserInfo(userInfo);
        app.setCurrUserMobile(userInfo.mobile);
        app.setIsLogin(true);
        app.setHadRing(false);
        // Persists the login under keys that logoutLocal later resets. logoutLocal clears
        // currUsername and isLogin but leaves lastUsername, sid and token as written here.
        SharedPreferences sp = context.getSharedPreferences("accountConfig", Context.MODE_PRIVATE);
        sp.edit().putString("currUsername", userInfo.mobile)
                .putString("lastUsername", userInfo.mobile)
                .putBoolean("isLogin", true)
                .putString("sid", app.getSid())
                .putInt("token", app.getToken())
                .apply();

        // Chat login is started before the server-info request, and its outcome is not checked
        // here. If that request fails, logoutLocal calls logoutIm.
        UserApiManager.loginIm(userInfo.userId);

        UserApiManager.getMsgServerInfo(false, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                loadUserData();
            }

            @Override
            public void onFailure(Object object) {
                LogUtils.logVerbose(TAG, "------登录后获取消息服务器信息失败");
                logoutLocal();
                view.onLoginFailed();
            }
        });
    }

    /**
     * 同步医生列表、医生头像和用药设置,完成后通知各标签页刷新
     */
    private void loadUserData() {
        final MainApplication app = MainApplication.getInstance();
        final UserInfo userInfo = app.getUserInfo();
        if (userInfo == null) {
            view.onLoginFailed();
            return;
        }
        // The medicine sync is started before the doctor list request, and its outcome is not
        // checked before goToMain.
        AlarmHandler.syncMedicineSetups(context);
        DoctorManager.getDoctorList(context, false, userInfo, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                onUserDataLoaded(userInfo);
            }

            @Override
            public void onFailure(Object object) {
                LogUtils.logVerbose(TAG, "------登录后同步医生列表失败");
                // A failed doctor sync still continues to the main screen, so goToMain runs
                // whether or not the list was refreshed.
                onUserDataLoaded(userInfo);
            }
        });
    }

    private void onUserDataLoaded(UserInfo userInfo) {
        // A null callback means nothing waits for the photos before the event is posted and the
        // view switches.
        DoctorManager.getContactPhotos(context, userInfo, null);
        // Posted before goToMain with post, not postSticky, so only subscribers registered at this
        // moment receive it.
        EventBus.getDefault().post(new EventMessage("loginGetDataSuccess"));
        view.goToMain();
    }

    /**
     * 登录后续步骤失败时,撤销本地的登录状态
     */
    private void logoutLocal() {
        MainApplication app = MainApplication.getInstance();
        // Clears the in-memory user and login flag set in onLoginResult. currUserMobile and the
        // hadRing flag keep the values set there.
        app.setUserInfo(null);
        app.setIsLogin(false);
        UserApiManager.logoutIm(null);
        context.getSharedPreferences("accountConfig", Context.MODE_PRIVATE).edit()
                .putString("currUsername", "")
                .putBoolean("isLogin", false)
                .apply();
    }
}
