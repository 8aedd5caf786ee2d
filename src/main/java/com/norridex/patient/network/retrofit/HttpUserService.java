/*
 * Declares the account endpoints: login, password reset, SMS code request and check, balance
 * query, fast login, registration, identity certification, file upload and the photo-change
 * notice. Every call except upload posts a fastjson JSONObject body and yields an Observable of
 * HttpResult. Only login and balance declare a typed payload. The rest use the raw HttpResult.
 */
package com.norridex.patient.network.retrofit;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpBaseUploadResponse;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.model.dto.inquiry.AccountDTO;
import com.norridex.patient.network.httpresult.HttpLoginResult;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpUserService {

    /**
     * 用户登录
     */
    @POST("norridexUserLogin")
    Observable<HttpResult<HttpLoginResult>> login(@Body JSONObject params);

    /**
     * 重置密码
     */
    @POST("resetUserPassword")
    Observable<HttpResult> resetPassword(@Body JSONObject params);

    /**
     * 验证短信验证码
     */
    @POST("verifyMoblieCode")
    Observable<HttpResult> verifyMoblieCode(@Body JSONObject params);

    /**
     * 获取短信验证码
     */
    @POST("getMoblieVerifyCode")
    Observable<HttpResult> getMoblieVerifyCode(@Body JSONObject params);

    /**
     * 查询账户余额
     */
    @POST("getAccountInfo")
    Observable<HttpResult<AccountDTO>> obtainBalance(@Body JSONObject params);

    /**
     * 快速登录
     */
    @POST("norridexUserFastLogin")
    Observable<HttpResult> fastLogin(@Body JSONObject params);

    /**
     * 注册
     */
    @POST("patientRegister")
    Observable<HttpResult> register(@Body JSONObject params);

    /**
     * 实名认证
     */
    @POST("patientCertification")
    Observable<HttpResult> certificateAsync(@Body JSONObject params);

    /**
     * 上传文件
     */
    @POST
    Observable<HttpBaseUploadResponse> upload(@Url String url, @Body MultipartBody file);

    /**
     * 上传头像成功通知服务器
     */
    @POST("userUploadPhoto")
    Observable<HttpResult> notifyHeadChanged(@Body JSONObject params);

}
