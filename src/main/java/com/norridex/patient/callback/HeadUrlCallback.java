/*
 * Applies a server list of doctor avatar URLs to one user's local doctor table. On status 1 with a
 * non-empty retValue, a background task parses the JSON and writes the URLs. If the write
 * succeeds, it stores headDataVersion in the database and in the application's user info and
 * clears Glide's disk cache. It then clears Glide's memory cache and calls onSuccess(null) on the
 * main thread. An empty retValue gives onFailure(null); other statuses give onFailure(response).
 */
package com.norridex.patient.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.network.http.result.HttpBasePostResponse;
import com.norridex.lib.commom.util.BackgroundExecutor;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.dao.UserInfoDao;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.network.httpresult.HttpHeadUrlResult;
import com.norridex.patient.utils.LogUtils;

public class HeadUrlCallback extends AbstractHttpCallback {
    private long userId;

    public HeadUrlCallback(Context context, long userId, ResultCallback callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public void onResponse(final HttpBasePostResponse response) {
        LogUtils.logVerbose(logTag, "------onResponse: " + response);
        if (response.status == 1) {
            final String headStr = response.getRetValue();
            if (StringUtil.isNotEmpty(headStr)) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        DoctorDao doctorDao = new DoctorDao(appContext, userId);
                        HttpHeadUrlResult headUrlResult = JSON.toJavaObject(JSON.parseObject(headStr), HttpHeadUrlResult.class);

                        long beginTime = System.currentTimeMillis();
                        // beginTime only serves the duration written to the log below.
                        boolean saveSuccess = doctorDao.updateHeadUrls(headUrlResult.contactInfoList);
                        LogUtils.logVerbose(logTag, "------获取好友头像URL保存用时：" +
                                (System.currentTimeMillis() - beginTime) + "ms");

                        if (saveSuccess) { //URL、同步时间点保存到本地
                            UserInfo info = new UserInfo();
                            info.userId = userId;
                            info.headDataVersion = headUrlResult.dataVersion;
                            new UserInfoDao(appContext).updateByUserId(info);

                            MainApplication app = MainApplication.getInstance();
                            app.getUserInfo().headDataVersion = headUrlResult.dataVersion;

                            // Glide requires clearDiskCache on a background thread and clearMemory
                            // on the main thread, which is why the two calls sit on different
                            // threads.
                            Glide.get(appContext).clearDiskCache();
                        }

                        // This post runs whether or not the save succeeded, so the memory cache is
                        // cleared and onSuccess is called either way.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(appContext).clearMemory();
                                callback.onSuccess(null);
                            }
                        });
                    }
                });
            } else {
                // Status 1 with an empty retValue fails with null instead of the response.
                callback.onFailure(null);
            }
        } else {
            callback.onFailure(response);
        }
    }
}
