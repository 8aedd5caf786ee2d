/*
 * Turns a successful login response into the local session. The retValue JSON is parsed into
 * HttpLoginResult, copied field by field onto the caller's UserInfo, and the user is inserted into
 * the local database. The application object then receives the mobile, token, sid and file server
 * address, and the last three are also saved in "accountConfig" preferences. The parsed result
 * goes to onSuccess; any status other than 1 passes the response to onFailure.
 */
package com.norridex.patient.callback;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.network.http.result.HttpBasePostResponse;
import com.norridex.lib.commom.util.JsonUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.UserInfoDao;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.network.httpresult.HttpLoginResult;
import com.norridex.patient.utils.LogUtils;

public class LoginInfoCallback extends AbstractHttpCallback {
    /**
     * The caller's object is changed in place; mobile is not copied from the response, so it keeps
     * whatever the caller set.
     */
    private UserInfo userInfo;

    public LoginInfoCallback(ResultCallback callback, UserInfo userInfo, Context context) {
        super(context, callback);
        this.userInfo = userInfo;
    }

    @Override
    public void onResponse(HttpBasePostResponse response) {
        LogUtils.logVerbose(logTag, "------onResponse = " + response);

        if (response.status == 1) {
            HttpLoginResult resultInfo = JSON.toJavaObject(JSON.parseObject(response.getRetValue()), HttpLoginResult.class);

            userInfo.userId = resultInfo.userId;
            userInfo.name = resultInfo.userName;

            userInfo.headUrl = resultInfo.photoImg;
            userInfo.idCard = resultInfo.idCard;
            userInfo.authStatus = resultInfo.certificateState;
            userInfo.emergencyPerson = resultInfo.emergencyPerson;
            userInfo.emergencyMobile = resultInfo.emergencyPhone;
            userInfo.emergencyRelationship = resultInfo.relations;
            userInfo.emergencyContacts = resultInfo.userContacts;

            userInfo.admissionTime = resultInfo.admissionTime;
            userInfo.age = resultInfo.age;
            // The byte cast keeps only the low 8 bits of sex, so small codes such as 1 or 2 pass
            // through unchanged.
            userInfo.gender = (byte) resultInfo.sex;
            userInfo.address = resultInfo.address;

            // entId becomes hospitalId, while the response's hospitalId becomes visitedHospitalId;
            // the names do not map one to one.
            userInfo.hospitalId = resultInfo.entId;
            userInfo.visitedHospitalId = resultInfo.hospitalId;
            userInfo.visitedHospitalName = resultInfo.hospitalName;

            //保存用户到本地
            new UserInfoDao(appContext).insertUserInfo(userInfo);

            MainApplication application = MainApplication.getInstance();
            application.setCurrUserMobile(userInfo.mobile);

            // A non-numeric token makes parseInt throw here, after the database insert but before
            // preferences are written.
            application.setToken(Integer.parseInt(response.token));
            application.setSid(response.sid);

            ServerInfo serverInfo = new ServerInfo();
            serverInfo.fileAccessIp = resultInfo.fileAccessIp;
            serverInfo.fileAccessPort = resultInfo.fileAccessPort;
            application.setServerInfo(serverInfo);

            SharedPreferences sp = appContext.getSharedPreferences("accountConfig", Context.MODE_PRIVATE);
            // serverInfo is re-serialized with JsonUtils under the same key that
            // ServerInfoCallback fills with the raw server JSON.
            sp.edit().putString("serverInfo", JsonUtils.toJson(serverInfo))
                    .putString("sid", response.sid)
                    .putInt("token", Integer.parseInt(response.token))
                    .apply();

            callback.onSuccess(resultInfo);
        } else {
            callback.onFailure(response);
        }
    }
}
