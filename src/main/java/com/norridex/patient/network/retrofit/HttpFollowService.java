/*
 * Retrofit interface for follow-up visits, registrations and lab data; each call POSTs a
 * JSONObject body and yields an Observable of HttpResult.
 */
package com.norridex.patient.network.retrofit;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.model.LabDetail;
import com.norridex.patient.model.dto.CheckQuestionDTO;
import com.norridex.patient.model.dto.Hospitalization;
import com.norridex.patient.model.dto.RegistrationDTO;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface HttpFollowService {
    /**
     * The payload is a plain string array.
     */
    @POST("getTemplateList")
    Observable<HttpResult<String[]>> getTemplateList(@Body JSONObject body);

    @POST("getRegistration")
    Observable<HttpResult<RegistrationDTO>> getRegistration(@Body JSONObject body);

    /**
     * The raw HttpResult gives back only a status, with no typed payload.
     */
    @POST("getQuestionnaireStauts")
    Observable<HttpResult> getQuestionnaireStauts(@Body JSONObject body);

    @POST("getMyFollowUpList")
    Observable<HttpResult<List<Hospitalization>>> getMyFollowUpList(@Body JSONObject body);

    @POST("getDiagnosisList")
    Observable<HttpResult<CheckQuestionDTO>> getDiagnosisList(@Body JSONObject body);

    /**
     * Despite the method name, this posts to the updRegistration path.
     */
    @POST("updRegistration")
    Observable<HttpResult> addRegistration(@Body JSONObject body);

    @POST("updInspection")
    Observable<HttpResult>updInspection(@Body JSONObject body);

    /**
     * Posts to getPatientOneItemList and parses the payload as a list of LabDetail.
     */
    @POST("getPatientOneItemList")
    Observable<HttpResult<List<LabDetail>>> getCureveDataList(@Body JSONObject body);
}
