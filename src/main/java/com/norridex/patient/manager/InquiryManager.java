/*
 * Builds parameters for consultations, payment records, withdrawals, bank and payment platform
 * lists, inquiry sessions and pay password handling, and sends each to the inquiry service of the
 * HttpRetrofitService singleton. Every method starts from the inherited buildCommonParams object,
 * adds its keys and returns the service Observable untouched. The single string amount, in
 * applyWithdraw, is converted to an integer before sending. Methods share no state, so the caller
 * decides their order.
 */
package com.norridex.patient.manager;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.MoneyFormatter;
import com.norridex.patient.model.dto.PayInfoDTO;
import com.norridex.patient.model.dto.PayPlatDTO;
import com.norridex.patient.model.dto.inquiry.BankDTO;
import com.norridex.patient.model.dto.inquiry.ConsultDetailDTO;
import com.norridex.patient.model.dto.inquiry.ConsultDoctorDTO;
import com.norridex.patient.model.dto.inquiry.ConsultRecordDTO;
import com.norridex.patient.model.dto.inquiry.InquiryDTO;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;
import com.norridex.patient.model.dto.inquiry.PayDetailDTO;
import com.norridex.patient.network.retrofit.HttpRetrofitService;

import java.util.List;

import rx.Observable;

public class InquiryManager extends ApiRequestHelper {
    private static final String TAG = InquiryManager.class.getSimpleName();

    /**
     * page and size go under currPage and pageSize. getPayDetailList and getInquiryDoctorList use
     * the same two keys, and no range check is made.
     */
    public static Observable<HttpResult<PageModel<ConsultRecordDTO>>> getInquiryList(int page, int size) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("currPage", page);
        jsonParams.put("pageSize", size);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .getMyInquiryList(jsonParams);
    }

    public static Observable<HttpResult<PageModel<PayDetailDTO>>> getPayDetailList(int page, int size) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("currPage", page);
        jsonParams.put("pageSize", size);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .payDetailList(jsonParams);
    }

    public static Observable<HttpResult> applyWithdraw(String pwd, String balance, String card, Long bankId) {
        JSONObject jsonParams = buildCommonParams();
        // The password is put into the parameters as given, with no transformation in this method.
        jsonParams.put("payPwd", pwd);
        // balance passes through MoneyFormatter.toCents and Integer.parseInt. A result that is not
        // a plain int throws NumberFormatException from this method itself, before an Observable
        // is returned.
        jsonParams.put("balance", Integer.parseInt(MoneyFormatter.toCents(balance)));
        jsonParams.put("card", card);
        jsonParams.put("bankId", bankId);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .patpatientWithdrawApply(jsonParams);

    }

    public static Observable<HttpResult<List<BankDTO>>> getBankList() {
        JSONObject jsonParams = buildCommonParams();

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .getBankLis1t(jsonParams);
    }


    public static Observable<HttpResult<PageModel<ConsultDoctorDTO>>> getInquiryDoctorList(int page, int size) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("currPage", page);
        jsonParams.put("pageSize", size);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .getInquiryDrList(jsonParams);
    }

    /**
     * startInquiry and applyInquiry2 both send drId and serviceId. applyInquiry2 also adds the
     * illness text under intro and a thanksFee.
     */
    public static Observable<HttpResult<InquiryDTO>> startInquiry(Long doctorId, int serviceId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("drId", doctorId);
        jsonParams.put("serviceId", serviceId);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .inquiryIn(jsonParams);
    }

    public static Observable<HttpResult<List<PayPlatDTO>>> getPayInfoList2() {
        JSONObject jsonParams = buildCommonParams();

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .getPayInfoList(jsonParams);
    }

    public static Observable<HttpResult<InquiryDTO>> applyInquiry2(String illnessInfo, Long doctorId, int serviceId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("intro", illnessInfo);
        jsonParams.put("drId", doctorId);
        jsonParams.put("serviceId", serviceId);
        // thanksFee is fixed at 0, and no argument can change it.
        jsonParams.put("thanksFee", 0);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .applyInquiry(jsonParams);
    }

    public static Observable<HttpResult<List<InquirySessionDTO>>> getInquiryMsgList2() {
        JSONObject jsonParams = buildCommonParams();

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .getInquiryMsgList(jsonParams);
    }

    /**
     * deleteInquiryMsg, checkInquiryResult, getInquirySession2 and getInquiryInfo2 each send only
     * inquiryId and differ in the endpoint called.
     */
    public static Observable<HttpResult> deleteInquiryMsg(Long inquiryId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("inquiryId", inquiryId);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .delInquiryMsgInfo(jsonParams);

    }


    /**
     * drId is a primitive long, so passing a null Long fails with NullPointerException during
     * unboxing at the call site. inquiryId stays a nullable Long.
     */
    public static Observable<HttpResult> remindDoctor(long drId, Long inquiryId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("drId", drId);
        jsonParams.put("inquiryId", inquiryId);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .remindDr(jsonParams);

    }


    public static Observable<HttpResult> checkInquiryResult(Long inquiryId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("inquiryId", inquiryId);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .inquiryResultCheck(jsonParams);
    }

    public static Observable<HttpResult<PayInfoDTO>> checkInquiryPayResult(Long inquiryId, Long tempId, String payword) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("inquiryId", tempId);
        jsonParams.put("payInfoId", inquiryId);
        jsonParams.put("payPwd", payword);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .inquiryPayResultCheck(jsonParams);
    }

    public static Observable<HttpResult<InquirySessionDTO>> getInquirySession2(Long inquiryId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("inquiryId", inquiryId);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .getInquirySession(jsonParams);
    }


    public static Observable<HttpResult<ConsultDetailDTO>> getInquiryInfo2(Long inquiryId) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("inquiryId", inquiryId);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .getInquiryInfo(jsonParams);
    }

    /**
     * The new password goes under payPwd and the previous one under oldPayPwd. from is sent as
     * content, and clientType as the Byte 3, as in HospitalManager.
     */
    public static Observable<HttpResult> setPayPassword(String confirmPayPassword, String originPayPassword, String from) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("payPwd", confirmPayPassword);
        jsonParams.put("oldPayPwd", originPayPassword);
        jsonParams.put("content", from);
        jsonParams.put("clientType", Byte.valueOf("3"));

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .setPayPwd(jsonParams);
    }

    /**
     * Sends only the password under payPwd, the key that carries the new password in
     * setPayPassword and the withdrawal password in applyWithdraw.
     */
    public static Observable<HttpResult> validatePayPassword(String originPayPassword) {
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("payPwd", originPayPassword);

        return HttpRetrofitService.getInstance()
                .getInquiryService()
                .validPayPwd(jsonParams);
    }
}
