/*
 * Retrofit interface for medication reminders: saving, listing and deleting reminder setups and
 * reporting reminder log status, each by POSTing a JSONObject and observing an HttpResult.
 */
package com.norridex.patient.network.retrofit;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.model.dto.MedicineSetupDTO;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Only the list call has a typed payload, made of MedicineSetupDTO items; the rest return a raw
 * HttpResult.
 */
public interface HttpMedicineService {
    //保存用药提醒
    @POST("submitMyDrugSetup")
    Observable<HttpResult>  submitMyDrugSetup(@Body JSONObject body);
    //用药提醒列表
    @POST("getMyDrugsSetupList")
    Observable<HttpResult<List<MedicineSetupDTO>>>  getMyDrugsSetupList(@Body JSONObject body);
    //删除用药提醒
    @POST("deleteMyDrugSetup")
    Observable<HttpResult>  deleteMyDrugSetup(@Body JSONObject body);
    //用药日志状态
    @POST("submitMyDrugLogStatus")
    Observable<HttpResult>  submitMyDrugLogStatus(@Body JSONObject body);
    //已退出用药提醒重新登陆
    @POST("submitAndDelDrugSetupList")
    Observable<HttpResult>  submitAndDelDrugSetupList(@Body JSONObject body);
}
