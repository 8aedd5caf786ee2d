/*
 * Application singleton that keeps the logged-in user, the session sid and token, the server info
 * and a few playback and notification settings in memory. At start it reloads them from the
 * accountConfig preferences and the user table, then starts the timer service. When a user was
 * restored, it also logs that user into instant messaging, and it starts the push service if a
 * message server address is known. The setters change only memory, except the voice play mode,
 * which is also written back to preferences.
 */
package com.norridex.patient;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.dao.UserInfoDao;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.service.NotifyService;
import com.norridex.patient.service.TimeService;
import com.norridex.patient.utils.LogUtils;

/**
 * 应用入口:保存当前登录用户、会话(token/sid)和服务器信息。
 * 登录状态与会话由写入它们的地方存到 SharedPreferences "accountConfig"(currUsername、isLogin、sid、token、serverInfo),
 * 用户资料存在 t_userInfo(UserInfoDao),启动时从这两处恢复上次登录的用户。
 */
public class MainApplication extends Application {
    private static final String TAG = MainApplication.class.getSimpleName();

    /**
     * Set in onCreate; it is null until the application object has been created.
     */
    private static MainApplication instance;

    private UserInfo userInfo;                //当前登录用户
    private ServerInfo serverInfo;            //服务器信息
    private int token;                        //会话token,请求中作为seq
    private String sid;                       //会话id
    private boolean isLogin;                  //是否已登录
    private String currUserMobile;            //当前登录用户手机号
    private boolean hadRing;                  //离线通知是否已响过提示音
    private int voiceMsgPlayMode = -1;        //语音消息播放模式(0:自动 2:听筒),-1表示尚未读取

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance already works for everything started below.
        instance = this;

        restoreSession();

        // 用药提醒按分钟检查到期闹钟
        startService(new Intent(this, TimeService.class));

        // isLogin becomes true only when restoreSession finds a stored user row, so a login flag
        // with no matching user starts neither the login nor the push service.
        if (isLogin && userInfo != null) {
            UserApiManager.loginIm(userInfo.userId);
            // 有消息服务器地址时直接连接推送,否则等获取服务器信息成功后由 ServerInfoCallback 启动
            if (serverInfo != null && StringUtil.isNotEmpty(serverInfo.msgIp)) {
                startService(new Intent(this, NotifyService.class));
            }
        }
    }

    /**
     * 恢复上次登录的用户、会话和服务器信息
     */
    private void restoreSession() {
        SharedPreferences sp = getSharedPreferences("accountConfig", Context.MODE_PRIVATE);
        sid = sp.getString("sid", null);
        // A missing token reads as 0 and a missing sid as null.
        token = sp.getInt("token", 0);
        String serverInfoStr = sp.getString("serverInfo", null);
        if (StringUtil.isNotEmpty(serverInfoStr)) {
            try {
                serverInfo = JSON.parseObject(serverInfoStr, ServerInfo.class);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(TAG, "------恢复服务器信息失败", e);
            }
        }
        String mobile = sp.getString("currUsername", "");
        // The user is restored only when the flag is set, the mobile number is not empty and the
        // user table has a row for it. Otherwise the user fields stay empty even though sid and
        // token were loaded.
        if (sp.getBoolean("isLogin", false) && StringUtil.isNotEmpty(mobile)) {
            UserInfo user = new UserInfoDao(this).getUserInfoByMobile(mobile);
            if (user != null) {
                userInfo = user;
                currUserMobile = mobile;
                isLogin = true;
            }
        }
        LogUtils.logVerbose(TAG, "------恢复登录用户:userInfo = " + userInfo);
    }

    public Context getContext() {
        return this;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getCurrUserMobile() {
        return currUserMobile;
    }

    public void setCurrUserMobile(String currUserMobile) {
        this.currUserMobile = currUserMobile;
    }

    public boolean isHadRing() {
        return hadRing;
    }

    public void setHadRing(boolean hadRing) {
        this.hadRing = hadRing;
    }

    /**
     * 语音消息播放模式,保存在 accountConfig 的 voiceMsgPlayMode 中
     */
    public int getVoiceMsgPlayMode() {
        // The mode is read from preferences only on first use and then cached; -1 marks "not read
        // yet", and a missing key gives 0.
        if (voiceMsgPlayMode == -1) {
            voiceMsgPlayMode = getSharedPreferences("accountConfig", Context.MODE_PRIVATE).getInt("voiceMsgPlayMode", 0);
        }
        return voiceMsgPlayMode;
    }

    public void setVoiceMsgPlayMode(int voiceMsgPlayMode) {
        this.voiceMsgPlayMode = voiceMsgPlayMode;
        // The field changes at once, while apply writes the preference in the background.
        getSharedPreferences("accountConfig", Context.MODE_PRIVATE).edit().putInt("voiceMsgPlayMode", voiceMsgPlayMode).apply();
    }
}
