/*
 * Saves a doctor contact list from the server into one user's local doctor table. On status 1, a
 * background task parses retValue. A full sync inserts the whole list. An incremental sync splits
 * the list into inserts and updates by the ids already stored, then applies deletions. Only when
 * the writes report success is the new doctorDataVersion saved to the database and to the
 * in-memory user info. After a status 1 response, onSuccess(user) is posted to the main thread
 * whether saving succeeded or not; other statuses give onFailure(null).
 */
package com.norridex.patient.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.network.http.result.HttpBasePostResponse;
import com.norridex.lib.commom.util.BackgroundExecutor;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.dao.UserInfoDao;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.network.httpresult.HttpDoctor;
import com.norridex.patient.network.httpresult.HttpDoctorResult;
import com.norridex.patient.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DoctorSyncCallback extends AbstractHttpCallback {
    /**
     * True selects a full sync, false an incremental one.
     */
    private boolean isFullAsync;
    /**
     * Supplies userId for both DAOs and is the object handed to onSuccess.
     */
    private UserInfo user;

    public DoctorSyncCallback(ResultCallback callback, Context context, boolean isFullAsync, UserInfo user) {
        super(context, callback);

        this.isFullAsync = isFullAsync;
        this.user = user;
    }

    @Override
    public void onResponse(final HttpBasePostResponse response) {
        LogUtils.logVerbose(logTag, "------onResponse = " + response);

        if (response.status == 1) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Parsing and all database writes run off the main thread.
                    HttpDoctorResult result = JSON.toJavaObject(JSON.parseObject(response.getRetValue()), HttpDoctorResult.class);
                    if (result != null) {
                        DoctorDao doctorDao = new DoctorDao(appContext, user.userId);
                        boolean saveSuccess = false;

                        long beginTime = System.currentTimeMillis();
                        // A full sync inserts contactInfoList as it is and never looks at delList.
                        if (isFullAsync) { //全量同步
                            saveSuccess = doctorDao.insertDoctors(result.contactInfoList);

                        } else { //增量同步
                            // A null contactInfoList skips this block and leaves saveSuccess false
                            // until deletions are considered.
                            if (result.contactInfoList != null) { //添加或者修改,挑选属于添加的
                                int size = result.contactInfoList.size();
                                Long[] ids = new Long[size];
                                for (int i = 0; i < size; i++) {
                                    ids[i] = result.contactInfoList.get(i).id;
                                }

                                // Ids already stored become updates and the rest become inserts.
                                // For example, list ids 3, 5 and 8 with only 5 stored give addList
                                // [3, 8] and updateList [5].
                                List<Long> idList = doctorDao.queryExistingUserIds(ids);
                                ArrayList<HttpDoctor> addList = new ArrayList<>();
                                ArrayList<HttpDoctor> updateList = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    HttpDoctor contact = result.contactInfoList.get(i);
                                    if (idList.contains(contact.id)) {
                                        updateList.add(contact);
                                    } else {
                                        addList.add(contact);
                                    }
                                }

                                // Inserts run first, and updates run only if the inserts
                                // succeeded. A failed insert leaves saveSuccess false and the
                                // updates never run.
                                if (addList.size() > 0) {
                                    saveSuccess = doctorDao.insertDoctors(addList);
                                    if (saveSuccess && updateList.size() > 0) {
                                        saveSuccess = doctorDao.updateDoctors(updateList);
                                    }

                                } else if (updateList.size() > 0) {
                                    saveSuccess = doctorDao.updateDoctors(updateList);
                                }
                            }

                            // Deletions run only when there was no change list or all its writes
                            // succeeded. An empty contactInfoList is treated like no change list.
                            if ((result.contactInfoList != null && saveSuccess) || result.contactInfoList == null
                                    || result.contactInfoList.isEmpty()) {
                                // When deletions run, their result replaces saveSuccess. With a
                                // null or empty change list and nothing to delete, saveSuccess
                                // stays false and the version is not saved.
                                if (result.delList != null && result.delList.size() > 0) { //删除
                                    saveSuccess = doctorDao.deleteDoctors(result.delList);
                                }
                            }
                        }

                        // Only userId and doctorDataVersion are set on the UserInfo passed to
                        // updateByUserId.
                        if (saveSuccess) { //保存到本地
                            UserInfo info = new UserInfo();
                            info.userId = user.userId;
                            info.doctorDataVersion = result.dataVersion;
                            new UserInfoDao(appContext).updateByUserId(info);

                            //预防前面的MainApplication.getInstance().getUserInfo()为空
                            MainApplication app = MainApplication.getInstance();
                            // Any exception here, such as a null user info, is printed and
                            // ignored, so the callback below still runs.
                            try {
                                app.getUserInfo().doctorDataVersion = result.dataVersion;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (saveSuccess) {
                            LogUtils.logVerbose(logTag, "------同步医生用时：" +
                                    (System.currentTimeMillis() - beginTime) + "ms");
                        } else {
                            LogUtils.logVerbose(logTag, "------同步医生时, 修改数据失败，数据为：" +
                                    "contactInfoList = " + result.contactInfoList + " ,deleteList = " + result.delList);
                        }
                    }

                    // Posted to the main looper so onSuccess runs on the UI thread. This is
                    // reached even when result parsed to null.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(user);
                        }
                    });
                }
            });

        } else {
            // Only the status is logged; the response itself is not passed to onFailure.
            LogUtils.logVerbose(logTag, "------onResponse获取医生失败,status = " + (int) response.status);
            callback.onFailure(null);
        }
    }
}
