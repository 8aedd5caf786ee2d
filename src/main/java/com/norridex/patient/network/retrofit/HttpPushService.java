/*
 * Retrofit interface for health education articles, health Q&A and their favourites; each call
 * POSTs a JSONObject body and returns an Observable of HttpResult. Favouriting, forwarding, asking
 * and deleting are typed with HttpBaseResponse rather than a raw HttpResult.
 */
package com.norridex.patient.network.retrofit;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpBaseResponse;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.model.dto.EnshrineRecord;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.model.dto.PropagandaInformationDTO;
import com.norridex.patient.model.dto.QuestionDTO;
import com.norridex.patient.model.dto.QuestionPageDTO;
import com.norridex.patient.model.dto.QuestionsAnswersDTO;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface HttpPushService {
    /**
     * Favourites arrive as a list of EnshrineRecord.
     */
    @POST("getEnshrineRecordList")//收藏记录列表
    Observable<HttpResult<List<EnshrineRecord>>> getEnshrineRecordList(@Body JSONObject body);

    @POST("peAndQaEnshrine")//进行收藏操作
    Observable<HttpResult<HttpBaseResponse>> peAndQaEnshrine(@Body JSONObject body);

    /**
     * Returns the same HttpBaseResponse wrapper as peAndQaEnshrine.
     */
    @POST("peAndQaCancelEnshrine")//对健康宣教或健康问答进行取消收藏操作。
    Observable<HttpResult<HttpBaseResponse>> peAndQaCancelEnshrine(@Body JSONObject body);

    @POST("getPropagandaEducationHistory")//宣教列表
    Observable<HttpResult<List<PropagandaEducation>>> getPropagandaEducationHistory(@Body JSONObject body);

    /**
     * Posts to getQuestionsAnswersList; the page of questions comes back as a QuestionPageDTO with
     * QuestionDTO entries.
     */
    @POST("getQuestionsAnswersList")//健康问答列表
    Observable<HttpResult<QuestionPageDTO<QuestionDTO>>> searchQuestionList(@Body JSONObject body);

    @POST("getPropagandaEducationDetail")//宣教详情
    Observable<HttpResult<PropagandaEducation>> getPropagandaEducationDetail(@Body JSONObject body);

    @POST("peAndQaReshipment")//获取宣教和问答转发地址
    Observable<HttpResult<HttpBaseResponse>> peAndQaReshipment(@Body JSONObject body);

    @POST("questionsAnswersHistory")//我提的问题列表接口,包括:我收藏的健康问答、我提的问题列表
    Observable<HttpResult<List<QuestionsAnswersDTO>>> questionsAnswersHistory(@Body JSONObject body);

    @POST("questionsAnswersUploading")//健康问答新增接口
    Observable<HttpResult<HttpBaseResponse>> questionsAnswersUploading(@Body JSONObject body);

    /**
     * Returns a single QuestionDTO, the type also used for the entries of searchQuestionList.
     */
    @POST("getQuestionsAnswers")//健康问答详情接口
    Observable<HttpResult<QuestionDTO>> getQuestionsAnswers(@Body JSONObject body);

    /**
     * Parsed as PropagandaInformationDTO, not the PropagandaEducation type used by the list and
     * detail calls.
     */
    @POST("getPropagandaEducationInformation")//资讯宣教接口
    Observable<HttpResult<PropagandaInformationDTO>> getPropagandaEducationInformation(@Body JSONObject body);

    @POST("deleteHistoryList")//我提的问题,我的收藏-删除记录接口
    Observable<HttpResult<HttpBaseResponse>> deleteHistoryList(@Body JSONObject body);
}
