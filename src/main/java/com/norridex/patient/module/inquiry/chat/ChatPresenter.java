/*
 * Gives the inquiry chat screen its network and messaging actions. Each server call runs on an IO
 * thread and delivers its result on the main thread through a ProgressSubscriber. Status 1 counts
 * as success before the presenter calls back into the view or shows a toast. sendCmdMessage
 * instead goes straight to the doctor over the chat SDK, using the receiver's IM name fixed in the
 * constructor and the inquiry id held for this chat.
 */
package com.norridex.patient.module.inquiry.chat;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.AppUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatPresenter implements ChatContract.Presenter  {

    private ChatContract.View view;
    private Context context;
    /**
     * IM user name derived once from the numeric receiver id; it is the target of every command
     * message.
     */
    private String receiverUid;
    private Long inquiryId;
    /**
     * Per-user doctor store; a doctor found here counts as collected when the detail screen opens.
     */
    private DoctorDao doctorCache;
    public ChatPresenter(ChatContract.View view, Context context, Long receiverId,Long inquiryId){
        this.view=view;
        this.context=context;
        this.receiverUid= StringUtil.toImUserName(String.valueOf(receiverId),false);
        this.inquiryId=inquiryId;
        MainApplication app=MainApplication.getInstance();
        // Built from the signed-in user's id, so the constructor needs MainApplication to already
        // hold user info.
        doctorCache=new DoctorDao(this.context,app.getUserInfo().userId);
    }


    @Override
    public void refresh() {

    }

    @Override
    public void loadDoctor(Long doctorId) {
        DoctorManager.searchDoctors(String.valueOf(doctorId))
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//在主线程里执行
                .subscribe(new ProgressSubscriber<HttpResult>(context,true) {
                    @Override
                    public void onNext0(HttpResult httpResult) {
                        onResult(httpResult);
                    }

                    public void onResult(HttpResult<List<HttpSearchDoctorResult>> httpResult){
                        // Only status 1 with a non-empty list reaches the view, and only the first
                        // match is used; any other status or an empty list leaves the screen
                        // unchanged.
                        if(httpResult.status==1){
                            List<HttpSearchDoctorResult> httpDoctorList=(List<HttpSearchDoctorResult>)httpResult.getRetValue();
                            if(httpDoctorList.size()>0){
                                HttpSearchDoctorResult httpDoctor=httpDoctorList.get(0);
                                Doctor doc=new Doctor();
                                AppUtils.copyDoctorInfo(httpDoctor,doc);

                                // The collect flag is true only when the copied doctor's userId is
                                // already in the local store.
                                if(doctorCache.getDoctor(doc.userId)!=null){
                                    view.showDoctorDetail(doc,true);
                                }else{
                                    view.showDoctorDetail(doc,false);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void remindDoctor(Long doctorId, Long inquiryId) {
        InquiryManager.remindDoctor(doctorId,inquiryId)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//在主线程里执行
                .subscribe(new ProgressSubscriber<HttpResult>(context,true) {
                    @Override
                    public void onNext0(HttpResult response) {
                        onResult(response);
                    }

                    public void onResult(HttpResult response){
                        // Status 1 shows a fixed success toast, 93 shows the server's own message,
                        // and any other status is silent.
                        if(response.status==1){//success
                            ToastUtils.getInstance(context).showText("提醒成功",Toast.LENGTH_SHORT);
                        }else if(response.status==93){
                            ToastUtils.getInstance(context).showText(response.desc,Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    public void finishInquiry(Long inquiryId) {
        InquiryManager.checkInquiryResult(inquiryId)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//在主线程里执行
                .subscribe(new ProgressSubscriber<HttpResult>(context) {
                    @Override
                    public void onNext0(HttpResult response) {
                        onResult(response);
                    }

                    public void onResult(HttpResult response){
                        // The view is told to finish only after the server accepts; on any other
                        // status the inquiry stays open.
                        if(response.status==1){//success
                            //结束本次问诊
                           view.onInquiryFinished();
                        }
                    }
                });
    }

    @Override
    public void sendCmdMessage(int action) {
        // The payload carries the two keys the receiving side parses, inquiryId and systemMsgType;
        // for example, action 3 for inquiry 42 carries inquiryId 42 and systemMsgType 3.
        JSONObject param=new JSONObject();
        param.put("inquiryId",inquiryId);
        param.put("systemMsgType",action);
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(param.toJSONString());
        cmdMsg.setTo(receiverUid);
        cmdMsg.addBody(cmdBody);
        // Sent without a callback, so delivery success or failure is not reported to the view.
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }
}
