/*
 * Retrofit interface for online consultations, inquiry messages and wallet payments. Each method
 * POSTs a JSONObject body and returns an Observable of HttpResult, and paged lists are wrapped in
 * PageModel.
 */
package com.norridex.patient.network.retrofit;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.model.dto.PayInfoDTO;
import com.norridex.patient.model.dto.PayPlatDTO;
import com.norridex.patient.model.dto.inquiry.BankDTO;
import com.norridex.patient.model.dto.inquiry.ConsultDetailDTO;
import com.norridex.patient.model.dto.inquiry.ConsultDoctorDTO;
import com.norridex.patient.model.dto.inquiry.ConsultRecordDTO;
import com.norridex.patient.model.dto.inquiry.InquiryDTO;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;
import com.norridex.patient.model.dto.inquiry.PayDetailDTO;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface HttpInquiryService {
    /**
     * Paged: PageModel wraps the ConsultDoctorDTO entries.
     */
    @POST("getInquiryDrList")
    Observable<HttpResult<PageModel<ConsultDoctorDTO>>>getInquiryDrList(@Body JSONObject body);

    @POST("applyInquiry")
    Observable<HttpResult<InquiryDTO>>applyInquiry(@Body JSONObject body);

    //消息列表
    @POST("getInquiryMsgList")
    Observable<HttpResult< List<InquirySessionDTO>>> getInquiryMsgList(@Body JSONObject body);

    /**
     * Shares the getInquiryInfo path with the method below. This one parses the response as
     * InquirySessionDTO and the other as ConsultDetailDTO, so the caller picks the shape by
     * choosing the method.
     */
    @POST("getInquiryInfo")
    Observable<HttpResult<InquirySessionDTO>> getInquirySession(@Body JSONObject body);

    @POST("getInquiryInfo")
    Observable<HttpResult<ConsultDetailDTO>> getInquiryInfo(@Body JSONObject body);

    @POST("payDetailList")
    Observable<HttpResult<PageModel<PayDetailDTO>>> payDetailList(@Body JSONObject body);

    @POST("inquiryResultCheck")
    Observable<HttpResult> inquiryResultCheck(@Body JSONObject body);

    @POST("delInquiryMsgInfo")
    Observable<HttpResult> delInquiryMsgInfo(@Body JSONObject body);

    @POST("remindDr")
    Observable<HttpResult> remindDr(@Body JSONObject body);

    @POST("getMyInquiryList")
    Observable<HttpResult<PageModel<ConsultRecordDTO>>> getMyInquiryList(@Body JSONObject body);

    @POST("inquiryIn")
    Observable<HttpResult<InquiryDTO>> inquiryIn(@Body JSONObject body);

    //支付界面
    @POST("getBankList")
    Observable<HttpResult<List<BankDTO>>> getBankLis1t(@Body JSONObject body);

    @POST("getPayInfoList")
    Observable<HttpResult<List<PayPlatDTO>>> getPayInfoList(@Body JSONObject body);

    /**
     * Uses the same rechargeApply path as getPayInfo below, and both parse the payload as
     * PayInfoDTO.
     */
    @POST("rechargeApply")//充值
    Observable<HttpResult<PayInfoDTO>> getRechargeInfo(@Body JSONObject body);

    @POST("rechargeApply")
    Observable<HttpResult<PayInfoDTO>> getPayInfo(@Body JSONObject body);

    /**
     * Posts to inquiryPay, not to inquiryResultCheck.
     */
    @POST("inquiryPay")
    Observable<HttpResult<PayInfoDTO>> inquiryPayResultCheck(@Body JSONObject body);

    @POST("setPayPwd")
    Observable<HttpResult> setPayPwd(@Body JSONObject body);

    @POST("validPayPwd")
    Observable<HttpResult> validPayPwd(@Body JSONObject body);

    /**
     * Returns a raw HttpResult, so only the status is read.
     */
    @POST("patientWithdrawApply")//患者提现
    Observable<HttpResult> patpatientWithdrawApply(@Body JSONObject body);
}
