/*
 * Handles the response that carries the message server details. On status 1 with a non-empty
 * retValue, it parses a ServerInfo and sets it on the application. It then saves the raw JSON
 * under "serverInfo" in "accountConfig" preferences, posts "getServerInfoSuccess" on EventBus,
 * starts NotifyService and calls onSuccess(null).
 */
package com.norridex.patient.callback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.network.http.result.HttpBasePostResponse;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.MainApplication;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.service.NotifyService;
import com.norridex.patient.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class ServerInfoCallback extends AbstractHttpCallback {
    /**
     * Forwarded to NotifyService as the "restartConnect" extra.
     */
    private boolean isRestart;

    public ServerInfoCallback(Context context, ResultCallback callback, boolean isRestart) {
        super(context, callback);
        this.isRestart = isRestart;
    }

    @Override
    public void onResponse(HttpBasePostResponse response) {
        LogUtils.logVerbose(logTag, "------onResponse: " + response);

        String serverInfoStr = response.getRetValue();
        if (response.status == 1) {
            if (StringUtil.isNotEmpty(serverInfoStr)) {
                final ServerInfo serverInfo = JSON.toJavaObject(JSON.parseObject(serverInfoStr), ServerInfo.class);
                MainApplication application = MainApplication.getInstance();
                application.setServerInfo(serverInfo);

                SharedPreferences sp = appContext.getSharedPreferences("accountConfig", Context.MODE_PRIVATE);
                // The raw retValue string is stored unchanged, not re-serialized from the parsed
                // object.
                sp.edit().putString("serverInfo", serverInfoStr).apply();

                EventBus.getDefault().post(new EventMessage("getServerInfoSuccess"));

                Intent intent = new Intent(appContext, NotifyService.class);
                intent.putExtra("restartConnect", isRestart);
                appContext.startService(intent);
                callback.onSuccess(null);
            } else {
                // Status 1 with an empty retValue fails with null, while other statuses pass the
                // response on.
                callback.onFailure(null);
            }
        } else {
            LogUtils.logVerbose(logTag, "------获取消息服务器失败,status =  " + (int) response.status);
            callback.onFailure(response);
        }
    }
}
