/*
 * Wraps the doctor-related server calls. Each starts from the signed common parameters of
 * ApiRequestHelper, adds clientType 3 and its own fields, then either posts through HttpManager
 * with a callback that handles the reply or returns a Retrofit Observable for the caller to
 * subscribe to. getNotAcceptedDoctors is the only one that subscribes itself: on an io thread it
 * merges the returned pending doctors into the local doctor table, then reports the result on the
 * main thread.
 */
package com.norridex.patient.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.callback.RequestCallback;
import com.norridex.lib.commom.network.http.result.HttpContent;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.callback.DoctorSyncCallback;
import com.norridex.patient.callback.HeadUrlCallback;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.network.http.HttpManager;
import com.norridex.patient.network.httpresult.HttpDoctorWrap;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.network.retrofit.HttpRetrofitService;
import com.norridex.patient.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DoctorManager extends ApiRequestHelper{

    private final static String TAG = DoctorManager.class.getSimpleName();

    /**
     * 同步getContactPhotoReq接口
     */
    public static void getContactPhotos(Context context ,UserInfo userInfo, RequestCallback callback){
        // The endpoint name is appended to the RESTful base path; the callback gets the
        // application context, so it does not hold the caller's context.
        StringBuilder builder = getRestfulUrl();
        builder.append("getContactPhotoReq");

        JSONObject jsonObject = buildCommonParams();
        jsonObject.put("userId", userInfo.userId);
        jsonObject.put("entId", userInfo.hospitalId);
        jsonObject.put("dataVersion",userInfo.headDataVersion);//数据版本
        jsonObject.put("clientType",(byte) 3);
        HttpManager.getInstance().postAsync(builder.toString(),jsonObject.toJSONString(),
                new HeadUrlCallback(context.getApplicationContext(),userInfo.userId,callback));
    }

    /**
     * 获取全部的医生列表
     * @param isFullAsync 传递给同步回调
     * @param userInfo 患者的相关数据
     * @param callback 回调的方法
     */
    public static void getDoctorList(Context context,boolean isFullAsync,UserInfo userInfo, RequestCallback callback){
        StringBuilder builder = getRestfulUrl();
        builder.append("getDrList");

        JSONObject jsonObject = buildCommonParams();
        jsonObject.put("clientType",(byte) 3);
        jsonObject.put("userId", userInfo.userId);
        jsonObject.put("dataVersion",userInfo.doctorDataVersion);//数据版本
        // isFullAsync is not read here; it is only passed on to DoctorSyncCallback along with the
        // user.
        HttpManager.getInstance().postAsync(builder.toString(),jsonObject.toJSONString(),
                new DoctorSyncCallback(callback, context,isFullAsync,userInfo));
    }

    /**
     * 获取所有待接受的报到医生信息
     */
    public static void getNotAcceptedDoctors(long userId, RequestCallback callback){
        JSONObject jsonObject = buildCommonParams();
        jsonObject.put("clientType",(byte) 3);
        jsonObject.put("userId", userId);

        HttpRetrofitService.getInstance().getDoctorService()
                .getNotAcceptedDr(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        saveNotAcceptedDoctors((HttpResult<List<HttpSearchDoctorResult>>)o);
                    }

                    public void saveNotAcceptedDoctors(HttpResult<List<HttpSearchDoctorResult>> result){
                        if (result.status == 1){
                            List<HttpSearchDoctorResult> doctors = result.getRetValue();
                            // A null or empty list leaves the table unchanged, and existing rows
                            // are never removed here even if the server stops listing them.
                            if (doctors!=null && doctors.size()>0) {
                                MainApplication application = MainApplication.getInstance();
                                DoctorDao doctorDao = new DoctorDao(application.getContext(),application.getUserInfo().userId);
                                List<HttpSearchDoctorResult> newDoctors = new ArrayList<HttpSearchDoctorResult>();
                                List<HttpSearchDoctorResult> updateDoctors = new ArrayList<HttpSearchDoctorResult>();

                                int count = doctors.size();
                                // Ids are gathered so existing rows are found in one query instead
                                // of one per doctor; for example, if the server returns ids 5, 7
                                // and 9 and only 7 is stored, 7 is updated and 5 and 9 are
                                // inserted.
                                Long[] userIds = new Long[count];
                                for (int i=0;i<count;i++){
                                    userIds[i] = doctors.get(i).id;
                                }
                                List<Long> existUserIds = doctorDao.queryExistingUserIds(userIds);
                                for (int i=0;i<count;i++){
                                    HttpSearchDoctorResult doctor = doctors.get(i);
                                        if (existUserIds.contains(doctor.id)) {
                                            updateDoctors.add(doctor);
                                        } else {
                                            newDoctors.add(doctor);
                                        }
                                }

                                //保存从服务器获取的新的报到医生
                                if (newDoctors.size()>0){
                                    doctorDao.insertPendingDoctors(newDoctors,true);
                                }

                                //更新已有的报到医生记录
                                if  (updateDoctors.size()>0){
                                    doctorDao.updatePendingDoctors(updateDoctors,true);
                                }
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                new Action1() {
                    @Override
                    public void call(Object o) {
                        notifyResult((HttpResult<List<HttpSearchDoctorResult>>)o);
                    }

                    public void notifyResult(HttpResult<List<HttpSearchDoctorResult>> result) {
                        // A null callback still gets the local save; a status other than 1 goes to
                        // onFailure with the whole result, and a thrown error is logged and then
                        // passed to onFailure.
                        if (callback !=null) {
                            if (result.status == 1){
                                callback.onSuccess(result.getRetValue()==null?
                                        null:result.getRetValue());
                            } else {
                                callback.onFailure(result);
                            }
                        }
                    }
                },
                new Action1() {
                    @Override
                    public void call(Object o) {
                        notifyError((Throwable) o);
                    }

                    public void notifyError(Throwable throwable) {
                        LogUtils.logErrorWithThrowable(TAG,"----------获取所有待接受报到的医生:",throwable);
                        if (callback != null) {
                            callback.onFailure(throwable);
                        }
                    }
                });
    }

    /**
     * 搜索医生
     */
    public static Observable<HttpResult<List<HttpSearchDoctorResult>>>
    searchDoctors(String name){
        // The Observable is returned unsubscribed and without schedulers, so the caller picks the
        // threads and triggers the request.
        JSONObject jsonParam = buildCommonParams();
        jsonParam.put("name",name);
        jsonParam.put("clientType",(byte) 3);
        return HttpRetrofitService.getInstance().getDoctorService().searchDoctor(jsonParam);
    }

    /**
     * 按id加载医生
     */
    public static Observable<HttpResult<HttpContent<HttpSearchDoctorResult>>>
    loadDoctorById(Long id){
        JSONObject jsonParam = buildCommonParams();
        // The id is sent in the name field of the request.
        jsonParam.put("name",id);
        jsonParam.put("clientType",(byte) 3);
        return HttpRetrofitService.getInstance().getDoctorService().loadById(jsonParam);
    }


    /**
     * 查询通讯录中的医生
     */
    public static Observable<HttpResult<List<HttpSearchDoctorResult>>>
    queryPhonebookDoctors(String phones){
        JSONObject jsonParam = buildCommonParams();
        jsonParam.put("clientType",(byte) 3);
        // All phone numbers go as one string in the name field.
        jsonParam.put("name",phones);
        return HttpRetrofitService.getInstance().getDoctorService().queryPhonebookDoctor(jsonParam);
    }

    /**
     * 解除报到医生业务
     */
    public static Observable<HttpResult> terminateFollow(long drId, Long relationId){
        MainApplication application = MainApplication.getInstance();
        UserInfo userInfo = application.getUserInfo();
        JSONObject jsonParam = buildCommonParams();
        jsonParam.put("clientType",(byte) 3);
        jsonParam.put("drId",drId);
        // The patient id comes from the logged-in user, not from a parameter, and terminationType
        // is always 3.
        jsonParam.put("patientId",userInfo.userId);
        jsonParam.put("followupRelationId",relationId);
        jsonParam.put("terminationType",3);
        return HttpRetrofitService.getInstance().getDoctorService().terminationFollow(jsonParam);
    }

    /**
     * 随访报到：短信验证码确认患者信息（住院号、入院时间）
     */
    public static Observable<HttpResult<HttpDoctorWrap>> addDoctor(String validCode, String cureNo, Long drId,
                                                                   String mobile, Long patientId, String enterHospitalTime){
        // Values are passed through as given; nothing is checked here.
        JSONObject jsonParam = buildCommonParams();
        jsonParam.put("clientType",(byte) 3);
        jsonParam.put("validCode",validCode);
        jsonParam.put("cureNo",cureNo);
        jsonParam.put("drId",drId);
        jsonParam.put("mobile",mobile);
        jsonParam.put("patientId",patientId);
        jsonParam.put("enterHospitalTime",enterHospitalTime);
        return HttpRetrofitService.getInstance().getDoctorService().addDoctor(jsonParam);
    }

}
