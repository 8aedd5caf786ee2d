/*
 * Prepares requests for departments, agreements, patient and ID card data, case history copy
 * applications, hospital lists and a print order flow. Each request goes to the hospital service
 * of the HttpRetrofitService singleton, except the recharge request, which goes to the inquiry
 * service. Most methods fill an object from the inherited buildCommonParams, but three print
 * methods forward a caller-built JSONObject untouched. Many print methods take the same orderId,
 * and nothing here enforces an order among those calls. Each call is independent and shares no
 * state.
 */
package com.norridex.patient.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ImageUtils;
import com.norridex.lib.commom.util.MoneyFormatter;
import com.norridex.patient.model.dto.CopyCasePatientInfo;
import com.norridex.patient.model.dto.HospitalItem;
import com.norridex.patient.model.dto.PayInfoDTO;
import com.norridex.patient.model.dto.PayPlatDTO;
import com.norridex.patient.model.dto.Region;
import com.norridex.patient.model.dto.print.PrintCalculateDTO;
import com.norridex.patient.model.dto.print.PrintExpressInfo;
import com.norridex.patient.model.dto.print.PrintItem;
import com.norridex.patient.model.dto.print.PrintOrderDetail;
import com.norridex.patient.model.dto.print.PrintOrderList;
import com.norridex.patient.model.dto.print.PrintPatientInfo;
import com.norridex.patient.model.dto.print.PrintSubmitDTO;
import com.norridex.patient.model.dto.print.PrintVal;
import com.norridex.patient.network.httpresult.HttpHtmlResult;
import com.norridex.patient.network.retrofit.HttpRetrofitService;
import com.norridex.patient.utils.Base64Utils;

import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

public class HospitalManager extends ApiRequestHelper {

    /**
     * 获取门诊科室列表
     */
    public static Observable<HttpResult<LinkedHashMap<String, Object>>> getDepartments(String partId) {
        // The part id is sent under the generic key value rather than a named key.
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("value", partId);

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getDepartment(jsonParams);
    }

    /**
     * The agreement type string is sent under the key name.
     */
    public static Observable<HttpResult<HttpHtmlResult>> getAgreement2(String type) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("name", type);

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getAgreement(jsonParams);
    }

    /**
     * doctorId is sent as drId, the same key applyCopyCaseHistory uses for its doctor.
     */
    public static Observable<HttpResult<JSONObject>> getPatientInfo2(Long doctorId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("drId", doctorId);

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getPatientInfo(jsonParams);
    }

    public static Observable<HttpResult<String>> scanIdCard(final String picPath) {
        // Observable.defer postpones the image work until subscription. The file is therefore
        // read, compressed and encoded on whatever thread subscribes, and again on every
        // resubscription or retry, rather than when scanIdCard is called.
        return Observable.defer(new Func0<Observable<HttpResult<String>>>() {
            @Override
            public Observable<HttpResult<String>> call() {
                // Height 1024 and width 768 are passed to compressImage in that order.
                int scaleHeight = 1024;
                int scaleWith = 768;
                byte[] bytes = ImageUtils.compressImage(picPath, scaleHeight, scaleWith);
                JSONObject jsonParams = buildCommonParams();
                // Only newline characters are stripped, so the Base64 text becomes one line; a
                // carriage return, if present, would remain. An exception from compression or
                // encoding is thrown inside defer and therefore reaches the subscriber as an
                // error.
                jsonParams.put("idCardImgBase64", Base64Utils.encodeBase64(bytes).replaceAll("\n", ""));
                return HttpRetrofitService.getInstance()
                        .getHospitalService()
                        .scanIdcard(jsonParams);
            }
        });
    }

    public static Observable<HttpResult> applyCopyCaseHistory(Long drId,
                                                              Long entId,
                                                              String patientName,
                                                              String startDate,
                                                              String patientIdcard,
                                                              int visitingType,
                                                              int commitType) {

        JSONObject jsonParams = buildCommonParams();
        // clientType is boxed as a Byte with value 3, so it serializes as a number rather than a
        // string. setPayPassword and applyHistoryCaseRecords2 send it the same way.
        jsonParams.put("clientType", Byte.valueOf("3"));
        jsonParams.put("drId", drId);
        jsonParams.put("patientName", patientName);
        jsonParams.put("patientIdCard", patientIdcard);
        // The start date is sent under cureTime, not under a date-named key.
        jsonParams.put("cureTime", startDate);
        jsonParams.put("entId", entId);
        jsonParams.put("visitingType", visitingType);
        jsonParams.put("commitType", commitType);
        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .copyCaseHistoryApply(jsonParams);
    }

    public static Observable<HttpResult<CopyCasePatientInfo>> getCopyCasePatientInfo() {
        JSONObject jsonParams = buildCommonParams();
        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getCopyHistoryCasePatientInfo(jsonParams);
    }

    public static Observable<HttpResult<List<Region>>> getHotHospitalList2() {
        JSONObject jsonParams = buildCommonParams();

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getHotHospitalList(jsonParams);
    }

    public static Observable<HttpResult<List<HospitalItem>>> getCollaborationHospitals2() {
        JSONObject jsonParams = buildCommonParams();

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getCollaborationHospitals(jsonParams);
    }

    /**
     * Copies the patient and proxy names, ID numbers and ID card images, plus the signature image,
     * from patientInfo, alongside validCode and copyScope. A null patientInfo throws
     * NullPointerException before any request is built.
     */
    public static Observable<HttpResult> applyHistoryCaseRecords2(CopyCasePatientInfo patientInfo, String validCode, int scope) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("validCode", validCode);
        jsonParams.put("entId", patientInfo.getHospitalId());
        jsonParams.put("patientName", patientInfo.getPatientName());
        jsonParams.put("patientIdcard", patientInfo.getPatientIdCard());
        jsonParams.put("patientIdcardImg", patientInfo.getPatientIdcardImg());
        jsonParams.put("proxyName", patientInfo.getProxyName());
        jsonParams.put("proxyIdcard", patientInfo.getProxyIdcard());
        jsonParams.put("proxyIdcardImg", patientInfo.getProxyIdcardImg());
        jsonParams.put("signImg", patientInfo.getSignImg());
        jsonParams.put("copyScope", scope);
        jsonParams.put("clientType", Byte.valueOf("3"));

        // 仅在指定时间范围时传起止日期
        if (scope == 1) {
            // For any scope other than 1, for example 0, the startDate and endDate keys are absent
            // from the request altogether.
            jsonParams.put("startDate", patientInfo.getStartTime());
            jsonParams.put("endDate", patientInfo.getEndTime());
        }

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .applyHistoryCaseRecords(jsonParams);
    }

    public static Observable<HttpResult<JSONArray>> getPrintHospitalList2() {
        JSONObject jsonParams = buildCommonParams();

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getPrintHospitalList(jsonParams);
    }

    /**
     * Sends the caller's JSONObject exactly as given, with no buildCommonParams call, so any
     * common parameters must already be in it. generatePrintOrder2 works the same way.
     */
    public static Observable<HttpResult<PrintPatientInfo>> getPrintPatientInfo2(JSONObject jsonParams) {

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getPrintPatientInfo(jsonParams);
    }

    public static Observable<HttpResult<PrintVal>> generatePrintOrder2(JSONObject jsonParams) {

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .generatePrintOrder(jsonParams);
    }


    /**
     * Recipient fields, print items, hospital id, urgency flag and order id are mapped to fixed
     * keys, with the same recipient keys that saveSettingStatusOrder2 uses. The result has no
     * typed body; getPrintBalance2 returns a PrintCalculateDTO for an orderId.
     */
    public static Observable<HttpResult> calculatePrintBalance2(Long orderId, String urgency, List<PrintItem> printItems, String name, String mobile, String province, String city, String address, Long entId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("recipientProvince", province);
        jsonParams.put("recipientCity", city);
        jsonParams.put("recipientAddress", address);
        jsonParams.put("recipientPeople", name);
        jsonParams.put("recipientMobile", mobile);
        // printItems is stored as the list object and becomes a JSON array only when the
        // parameters are serialized.
        jsonParams.put("printList", printItems);
        jsonParams.put("entId", entId);
        jsonParams.put("isUrgent", urgency);
        jsonParams.put("orderId", orderId);
        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .calculatePrintBalance(jsonParams);
    }

    public static Observable<HttpResult<PrintCalculateDTO>> getPrintBalance2(Long orderId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("orderId", orderId);

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getPrintBalance(jsonParams);
    }


    public static Observable<HttpResult<List<PayPlatDTO>>> getPrintPaymentList2() {
        JSONObject jsonParams = buildCommonParams();
        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getPrintPaymentList(jsonParams);
    }

    /**
     * tempId is sent under payInfoId, the same key getRechargeInfo2 uses for its own tempId.
     */
    public static Observable<HttpResult<PayInfoDTO>> createPayPrintOrder2(Long orderId, Long tempId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("orderId", orderId);
        jsonParams.put("payInfoId", tempId);
        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .createPayPrintOrder(jsonParams);
    }

    public static Observable<HttpResult<PayInfoDTO>> getRechargeInfo2(String amount, Long tempId) {
        JSONObject jsonParams = buildCommonParams();
        // The amount passes through MoneyFormatter.toCents and Integer.parseInt. If the result is
        // not a plain int, NumberFormatException is thrown from this method directly, because this
        // line runs before any Observable exists.
        jsonParams.put("balance", Integer.parseInt(MoneyFormatter.toCents(amount)));
        jsonParams.put("payInfoId", tempId);

        // This request goes to the inquiry service, not the hospital service used by every other
        // method in this class.
        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .getRechargeInfo(jsonParams);
    }

    /**
     * 获取打印订单列表
     *
     * @return Observable<HttpResult<List<PrintOrderList>>>
     */
    public static Observable<HttpResult<List<PrintOrderList>>> getPrintOrderList2() {
        JSONObject jsonParams = buildCommonParams();

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getPrintOrderList(jsonParams);
    }

    /**
     * 取消打印订单
     *
     * @return Observable<HttpResult>
     */
    public static Observable<HttpResult> cancelPrintOrder2(Long orderId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("orderId", orderId);

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .cancelPrintOrder(jsonParams);
    }

    /**
     * 取消支付打印订单
     */
    public static Observable<HttpResult> cancelPayPrintOrder2(Long orderId) {
        // Sends only orderId, as cancelPrintOrder2 does; the two differ only in the endpoint
        // called.
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("orderId", orderId);

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .cancelPayPrintOrder(jsonParams);

    }

    public static Observable<HttpResult<PrintOrderDetail>> getPrintOrderDetail2(Long orderId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("orderId", orderId);

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getPrintOrderDetail(jsonParams);
    }

    /**
     * Sends orderId and entId; saveSettingStatusOrder2 sends the same two keys plus recipient
     * data.
     */
    public static Observable<HttpResult<PrintVal>> getSettingStatusOrder2(Long orderId, Long entId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("orderId", orderId);
        jsonParams.put("entId", entId);

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getSettingStatusOrder(jsonParams);
    }

    /**
     * Matches calculatePrintBalance2 key for key, except that a single settingStatusItemId string
     * replaces printList.
     */
    public static Observable<HttpResult> saveSettingStatusOrder2(Long orderId, String urgency, String settingStatusItemId, String name, String mobile, String province, String city,
                                                                 String address, Long entId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("recipientProvince", province);
        jsonParams.put("recipientCity", city);
        jsonParams.put("recipientAddress", address);
        jsonParams.put("recipientPeople", name);
        jsonParams.put("recipientMobile", mobile);
        jsonParams.put("settingStatusItemId", settingStatusItemId);
        jsonParams.put("entId", entId);
        jsonParams.put("isUrgent", urgency);
        jsonParams.put("orderId", orderId);

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .saveSettingStatusOrder(jsonParams);
    }

    public static Observable<HttpResult> confirmPrintOrderEnd2(Long orderId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("orderId", orderId);
        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .confirmPrintOrderEnd(jsonParams);
    }

    public static Observable<HttpResult<PrintExpressInfo>> getPrintExpress2(Long orderId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("orderId", orderId);
        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getPrintExpress(jsonParams);
    }

    public static Observable<HttpResult<PrintSubmitDTO>> getCurrentPrintOrder2() {
        JSONObject jsonParams = buildCommonParams();

        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .getCurrentPrintOrder(jsonParams);
    }


    /**
     * 重新打印
     */
    public static Observable<HttpResult> printRecommit2(JSONObject jsonParams) {
        // Forwards the caller's object unchanged, as getPrintPatientInfo2 does.
        return HttpRetrofitService.getInstance()
                .getHospitalService()
                .printRecommit(jsonParams);
    }
}
