/*
 * Wraps the push-content service for education articles and Q&A items. It covers favouriting and
 * unfavouriting, forwarding, history lists and deletions, search, upload and detail lookups. Each
 * method copies its arguments into the buildCommonParams() body under fixed keys. It then returns
 * the matching Retrofit push-service Observable without subscribing, so the caller picks threads
 * and handles errors. No method keeps state or checks its input; ids and type codes are sent as
 * the strings given.
 */
package com.norridex.patient.manager;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpBaseResponse;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.model.dto.EnshrineRecord;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.model.dto.PropagandaInformationDTO;
import com.norridex.patient.model.dto.QuestionDTO;
import com.norridex.patient.model.dto.QuestionPageDTO;
import com.norridex.patient.model.dto.QuestionsAnswersDTO;
import com.norridex.patient.network.retrofit.HttpRetrofitService;

import java.util.List;

import rx.Observable;

/**
 * @for:           消息推送接口
 */

public class PushApiManager extends ApiRequestHelper {

    private static final String TAG = PushApiManager.class.getSimpleName();

    /** 宣教咨询详情收藏 */
    public static Observable<HttpResult<HttpBaseResponse>> enshrinePropagandaOrQa(String userId,String pageId,String sourceType){
        // cancelEnshrine builds an identical body from the same three keys; only the service
        // method called differs.
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("pageId", pageId);
        jsonParams.put("userId", userId);
        jsonParams.put("sourceType", sourceType);
        return HttpRetrofitService.getInstance().getPushService().peAndQaEnshrine(jsonParams);
    }

    /** 宣教咨询详情取消收藏(个人中心取消收藏复用) */
    public static Observable<HttpResult<HttpBaseResponse>> cancelEnshrine(String userId,String pageId,String sourceType){
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("pageId", pageId);
        jsonParams.put("userId", userId);
        jsonParams.put("sourceType", sourceType);
        return HttpRetrofitService.getInstance().getPushService().peAndQaCancelEnshrine(jsonParams);
    }
    /** 删除宣教咨询历史记录列表 */
    public static Observable<HttpResult<HttpBaseResponse>> deleteHistoryList2(String userId, String peDeleteIds, String qaTuiDeleteIds, String qaDeleteIds, String qaHistoryDeleteIds){
        // The four id strings are passed through unchanged, one per history list. The method
        // neither joins nor checks them, so their format is set entirely by the caller.
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("userId", userId);
        jsonParams.put("peDeleteIds", peDeleteIds);
        jsonParams.put("qaTuiDeleteIds", qaTuiDeleteIds);
        jsonParams.put("qaDeleteIds", qaDeleteIds);
        jsonParams.put("qaHistoryDeleteIds", qaHistoryDeleteIds);
        return HttpRetrofitService.getInstance().getPushService().deleteHistoryList(jsonParams);
    }

    /** 获取咨询宣教历史记录 */
    public static Observable<HttpResult<List<PropagandaEducation>>> getPropagandaEducationHistory2(String userId) {
        JSONObject param = buildCommonParams();
        param.put("userId", userId);
        return HttpRetrofitService.getInstance().getPushService().getPropagandaEducationHistory(param);
    }

    /** 搜索问答 */
    public static Observable<HttpResult<QuestionPageDTO<QuestionDTO>>> searchQuestions(String key, int currentPage ,int pageSize){
        // The search text goes under seekName. Paging values are copied without any offset
        // arithmetic: for example, currentPage 2 with pageSize 20 sends currPage 2 and pageSize
        // 20.
        JSONObject param = buildCommonParams();
        param.put("seekName", key);
        param.put("currPage", currentPage);
        param.put("pageSize", pageSize);
        // The reply is a page wrapper, QuestionPageDTO, holding QuestionDTO items rather than a
        // bare list.
        return HttpRetrofitService.getInstance().getPushService().searchQuestionList(param);
    }


    /** 我的收藏 getEnshrineRecordList */
    public static Observable<HttpResult<List<EnshrineRecord>>> getEnshrineRecordList2(String userId){
        JSONObject param = buildCommonParams();
        param.put("userId", userId);
        return HttpRetrofitService.getInstance().getPushService().getEnshrineRecordList(param);
    }

  /** 转发宣教 */
  public static Observable<HttpResult<HttpBaseResponse>> reshipmentPeAndQa(String userId, String paqId, String reshipmentType){
      // paqId and reshipmentType are forwarded as strings without checks; the reply is only a base
      // response.
      JSONObject jsonParams = buildCommonParams();
      jsonParams.put("userId",userId);
      jsonParams.put("paqId",paqId);
      jsonParams.put("reshipmentType",reshipmentType);
      return HttpRetrofitService.getInstance().getPushService().peAndQaReshipment(jsonParams);
  }



    /** 推送首页消息 */
    public static Observable<HttpResult<PropagandaInformationDTO>> getPropagandaEducationInformation2(String userId) {
        // Only userId is added, and the reply is a single PropagandaInformationDTO rather than a
        // list.
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("userId", userId);
        return  HttpRetrofitService.getInstance().getPushService().getPropagandaEducationInformation(jsonParams);
    }

    /** 问答详情接口 */
    public static Observable<HttpResult<QuestionDTO>> getQuestionsAnswers2(String qaId,String patientId,String type) {
        // Detail lookups name the viewer with patientId, unlike the userId key used by the other
        // methods here; type is passed through as a string.
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("qaId", qaId);
        jsonParams.put("patientId", patientId);
        jsonParams.put("type", type);
        return HttpRetrofitService.getInstance().getPushService().getQuestionsAnswers(jsonParams);
    }

    /** 宣教详情接口 */
    public static Observable<HttpResult<PropagandaEducation>> getPropagandaEducationDetail2(String peId,String patientId,String type) {
        // Mirrors getQuestionsAnswers2, with peId in place of qaId and a PropagandaEducation
        // result.
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("peId", peId);
        jsonParams.put("patientId", patientId);
        jsonParams.put("type", type);
        return HttpRetrofitService.getInstance().getPushService().getPropagandaEducationDetail(jsonParams);
    }

    /** 问答历史记录列表 */
    public static Observable<HttpResult<List<QuestionsAnswersDTO>>> getQuestionsAnswersHistory(String userId) {
        // Q&A history comes back as a list of QuestionsAnswersDTO; getPropagandaEducationHistory2
        // is the education counterpart with the same userId body.
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("userId", userId);
        return HttpRetrofitService.getInstance().getPushService().questionsAnswersHistory(jsonParams);
    }

    /** 问答上传 */
    public static Observable<HttpResult<HttpBaseResponse>> uploadQuestionsAnswers(String userId,String uploadingContent){
        // The content is sent as raw text under uploadingContent, and the reply carries no created
        // item, only a base response.
        JSONObject jsonParams = buildCommonParams();
        jsonParams.put("uploadingContent", uploadingContent);
        jsonParams.put("userId", userId);
        return HttpRetrofitService.getInstance().getPushService().questionsAnswersUploading(jsonParams);
    }

}
