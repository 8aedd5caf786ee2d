/*
 * Retrofit interface for doctor lookups and follow-up relations. Every method POSTs a fastjson
 * JSONObject as the request body to a path relative to the Retrofit base URL and returns an rx
 * Observable of HttpResult wrapping the typed payload.
 */
package com.norridex.patient.network.retrofit;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpContent;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.network.httpresult.HttpDoctorResult;
import com.norridex.patient.network.httpresult.HttpDoctorWrap;
import com.norridex.patient.network.httpresult.HttpHeadUrlResult;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface HttpDoctorService {

    @POST("getDrList")
    Observable<HttpResult<HttpDoctorResult>> getDoctorList(@Body JSONObject body);

    @POST("getNotAcceptedDr")
    Observable<HttpResult<List<HttpSearchDoctorResult>>> getNotAcceptedDr(@Body JSONObject body);

    /**
     * The raw HttpResult carries no typed payload, so callers read only its status.
     */
    @POST("terminationFollowUp")
    Observable<HttpResult> terminationFollow(@Body JSONObject body);

    @POST("searchuser")
    Observable<HttpResult<List<HttpSearchDoctorResult>>> searchDoctor(@Body JSONObject body);

    @POST("patientFollowUpReport")
    Observable<HttpResult<HttpDoctorWrap>> addDoctor(@Body JSONObject body);

    /**
     * Here the doctor result is wrapped once more, in HttpContent.
     */
    @POST("QRCScannedUser")//扫描二维码获取用户信息
    Observable<HttpResult<HttpContent<HttpSearchDoctorResult>>> loadById(@Body JSONObject body);

    @POST("addressBook")//根据通讯录查询医生
    Observable<HttpResult<List<HttpSearchDoctorResult>>> queryPhonebookDoctor(@Body JSONObject body);

    @POST("getContactPhotoReq")//到服务器上查询对方资料的头像url
    Observable<HttpResult<HttpHeadUrlResult>> getContactPhoto(@Body JSONObject body);
}
