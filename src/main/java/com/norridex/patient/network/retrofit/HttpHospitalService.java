/*
 * Retrofit interface for hospital, department, region and case-copy lookups, plus the calls for
 * ordering and paying for record printing. Each method POSTs a fastjson JSONObject and returns an
 * Observable of HttpResult. Methods typed with a raw HttpResult give no parsed payload. Two
 * methods return a fastjson JSONObject or JSONArray, leaving field access to the caller.
 */
package com.norridex.patient.network.retrofit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.model.dto.CopyCasePatientInfo;
import com.norridex.patient.model.dto.HospitalItem;
import com.norridex.patient.model.dto.PayInfoDTO;
import com.norridex.patient.model.dto.PayPlatDTO;
import com.norridex.patient.model.dto.Region;
import com.norridex.patient.model.dto.print.PrintCalculateDTO;
import com.norridex.patient.model.dto.print.PrintExpressInfo;
import com.norridex.patient.model.dto.print.PrintOrderDetail;
import com.norridex.patient.model.dto.print.PrintOrderList;
import com.norridex.patient.model.dto.print.PrintPatientInfo;
import com.norridex.patient.model.dto.print.PrintSubmitDTO;
import com.norridex.patient.model.dto.print.PrintVal;
import com.norridex.patient.network.httpresult.HttpHtmlResult;

import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface HttpHospitalService {
    /**
     * Departments come back as a LinkedHashMap, so keys keep the order in which they were parsed.
     */
    @POST("depts")
    Observable<HttpResult<LinkedHashMap<String,Object>>> getDepartment(@Body JSONObject body);

    /**
     * Hospitals share the Region type with getAreas and getHotHospitalList.
     */
    @POST("entInfos")
    Observable<HttpResult<List<Region>>> getHospital(@Body JSONObject body);

    @POST("areas")
    Observable<HttpResult<List<Region>>> getAreas(@Body JSONObject body);

    /**
     * The payload is a single string.
     */
    @POST("scanIdcard")
    Observable<HttpResult<String>> scanIdcard(@Body JSONObject body);

    /**
     * Posts to getHosInfo and returns the untyped JSONObject.
     */
    @POST("getHosInfo")
    Observable<HttpResult<JSONObject>> getPatientInfo(@Body JSONObject body);

    @POST("copyCaseHistoryApply")
    Observable<HttpResult> copyCaseHistoryApply(@Body JSONObject body);

    @POST("getCopyHistoryCasePatientInfo")
    Observable<HttpResult<CopyCasePatientInfo>> getCopyHistoryCasePatientInfo(@Body JSONObject body);

    @POST("applyHistoryCaseRecords")
    Observable<HttpResult> applyHistoryCaseRecords(@Body JSONObject  body);

    @POST("getCollaborationHospitals")
    Observable<HttpResult<List<HospitalItem>>> getCollaborationHospitals(@Body JSONObject  body);
//打印
    @POST("validPrintPatientInfo")
    Observable<HttpResult<PrintVal>> validPrintPatientInfo(@Body JSONObject  body);

    @POST("getHotHospitalList")
    Observable<HttpResult<List<Region>>> getHotHospitalList(@Body JSONObject  body);

    @POST("getAgreement")
    Observable<HttpResult<HttpHtmlResult>> getAgreement(@Body JSONObject  body);

    @POST("getPrintOrderDetail")
    Observable<HttpResult<PrintOrderDetail>> getPrintOrderDetail(@Body JSONObject  body);

    /**
     * Posts to cancelPayPrintOrder, a different path from cancelPrintOrder further down.
     */
    @POST("cancelPayPrintOrder")
    Observable<HttpResult> cancelPayPrintOrder(@Body JSONObject  body);

    @POST("confirmPrintOrderEnd")
    Observable<HttpResult> confirmPrintOrderEnd(@Body JSONObject  body);

    /**
     * Returns PrintVal, the same type as validPrintPatientInfo and getSettingStatusOrder.
     */
    @POST("generatePrintOrder")
    Observable<HttpResult<PrintVal>> generatePrintOrder(@Body JSONObject  body);

    @POST("getPrintPatientInfo")
    Observable<HttpResult<PrintPatientInfo>> getPrintPatientInfo(@Body JSONObject  body);

    @POST("printRecommit")
    Observable<HttpResult> printRecommit(@Body JSONObject  body);

    /**
     * This call parses a PrintCalculateDTO, while calculatePrintBalance below returns only a
     * status.
     */
    @POST("getPrintBalance")
    Observable<HttpResult<PrintCalculateDTO>> getPrintBalance(@Body JSONObject  body);


    @POST("getCurrentPrintOrder")
    Observable<HttpResult<PrintSubmitDTO>> getCurrentPrintOrder(@Body JSONObject  body);

    @POST("cancelPrintOrder")
    Observable<HttpResult> cancelPrintOrder(@Body JSONObject  body);

    @POST("getPrintPaymentList")
    Observable<HttpResult<List<PayPlatDTO>>> getPrintPaymentList(@Body JSONObject  body);

    /**
     * Returns PayInfoDTO, the type the inquiry service also uses for rechargeApply and inquiryPay.
     */
    @POST("createPayPrintOrder")
    Observable<HttpResult<PayInfoDTO>>createPayPrintOrder(@Body JSONObject  body);

    /**
     * Pairs with getSettingStatusOrder, which reads its result back as PrintVal; this call returns
     * only a status.
     */
    @POST("saveSettingStatusOrder")
    Observable<HttpResult>saveSettingStatusOrder(@Body JSONObject  body);

    @POST("getSettingStatusOrder")
    Observable<HttpResult<PrintVal>>getSettingStatusOrder(@Body JSONObject  body);

    /**
     * The hospital list arrives as a raw JSONArray, unlike the Region lists above.
     */
    @POST("getPrintHospitalList")
    Observable<HttpResult<JSONArray>>getPrintHospitalList(@Body JSONObject  body);

    @POST("calculatePrintBalance")
    Observable<HttpResult> calculatePrintBalance(@Body JSONObject  body);

    @POST("getPrintExpressDelivery")
    Observable<HttpResult<PrintExpressInfo>>getPrintExpress(@Body JSONObject  body);

    /**
     * Each order in the list is parsed as a PrintOrderList item.
     */
    @POST("getPrintOrderList")
    Observable<HttpResult<List<PrintOrderList>>>getPrintOrderList(@Body JSONObject  body);
}
