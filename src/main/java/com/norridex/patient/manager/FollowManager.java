/*
 * Builds request parameters for follow-up records, lab curve data, registrations, inspections,
 * diagnosis lists and questionnaire status, and hands each set to the follow service of the
 * HttpRetrofitService singleton. Every method starts from the object returned by the inherited
 * buildCommonParams, adds its own keys, and returns the service's Observable unchanged.
 * Subscription, threading and error handling are therefore left to the caller. The methods share
 * no state and can be called in any order.
 */
package com.norridex.patient.manager;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.model.LabDetail;
import com.norridex.patient.model.dto.CheckQuestionDTO;
import com.norridex.patient.model.dto.Hospitalization;
import com.norridex.patient.model.dto.RegistrationDTO;
import com.norridex.patient.network.retrofit.HttpRetrofitService;

import java.util.List;

import rx.Observable;

public class FollowManager extends ApiRequestHelper {

    /**
     * The id is sent under the key patientId, and no null check is made here.
     */
    public static Observable<HttpResult<List<Hospitalization>>> getFollowUpList(Long id) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("patientId", id);

        return HttpRetrofitService.getInstance()
                .getFollowService()
                .getMyFollowUpList(jsonParams);
    }

    /**
     * All six arguments go under keys that match their names, so the server receives both the
     * newer and the older lab detail id and date for the named report. Nothing here compares or
     * validates them.
     */
    public static Observable<HttpResult<List<LabDetail>>> getCurveDataList(String patientId, String reportName, String labDetailIdNew, String labDetailIdOld, String labDetailDateNew, String labDetailDateOld) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("patientId", patientId);
        jsonParams.put("reportName", reportName);
        jsonParams.put("labDetailIdNew", labDetailIdNew);
        jsonParams.put("labDetailIdOld", labDetailIdOld);
        jsonParams.put("labDetailDateNew", labDetailDateNew);
        jsonParams.put("labDetailDateOld", labDetailDateOld);

        return HttpRetrofitService.getInstance()
                .getFollowService()
                .getCureveDataList(jsonParams);
    }

    /**
     * Copies eight fields of the RegistrationDTO one to one, using the field names as keys. A null
     * DTO throws NullPointerException at the first field read, before any Observable exists.
     */
    public static Observable<HttpResult> addRegistration2(RegistrationDTO mCurrentRegistration) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("entName", mCurrentRegistration.entName);
        jsonParams.put("deptName", mCurrentRegistration.deptName);
        jsonParams.put("drName", mCurrentRegistration.drName);
        jsonParams.put("doDate", mCurrentRegistration.doDate);
        jsonParams.put("doType", mCurrentRegistration.doType);
        jsonParams.put("recordId", mCurrentRegistration.recordId);
        jsonParams.put("outpatientTime", mCurrentRegistration.outpatientTime);
        jsonParams.put("id", mCurrentRegistration.id);

        return HttpRetrofitService
                .getInstance()
                .getFollowService()
                .addRegistration(jsonParams);
    }

    /**
     * Uses the same doType and recordId keys that addRegistration2 writes.
     */
    public static Observable<HttpResult<RegistrationDTO>> getRegistration2(int doType, Long recordId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("doType", doType);
        jsonParams.put("recordId", recordId);

        return HttpRetrofitService
                .getInstance()
                .getFollowService()
                .getRegistration(jsonParams);
    }

    public static Observable<HttpResult<String[]>> getTemplateList2() {
        JSONObject jsonParams = buildCommonParams();

        return HttpRetrofitService
                .getInstance()
                .getFollowService()
                .getTemplateList(jsonParams);
    }

    /**
     * The inspection list is stored as the Java list object under inspectionsList, not converted
     * to JSON at this point.
     */
    public static Observable<HttpResult> updateInspection(Long id, List<Hospitalization.Inspection> list) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("id", id);
        jsonParams.put("inspectionsList", list);

        return HttpRetrofitService
                .getInstance()
                .getFollowService()
                .updInspection(jsonParams);
    }

    public static Observable<HttpResult<CheckQuestionDTO>> getDiagnosisList2() {
        JSONObject jsonParams = buildCommonParams();

        return HttpRetrofitService
                .getInstance()
                .getFollowService()
                .getDiagnosisList(jsonParams);
    }

    /**
     * recordId is a String here, unlike the Long record ids in the registration methods, and is
     * sent as given.
     */
    public static Observable<HttpResult> getQuestionnaireStatus(String recordId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("recordId", recordId);

        return HttpRetrofitService.getInstance()
                .getFollowService()
                .getQuestionnaireStauts(jsonParams);
    }
}
