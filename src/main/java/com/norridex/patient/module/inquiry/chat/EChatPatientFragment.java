/*
 * Patient chat fragment for one inquiry, built on EaseChatFragment. It creates a ChatPresenter and
 * sets a floating tip and the input bar to match the inquiry status. That status changes through
 * the tip's actions, the presenter's callbacks and command messages from the doctor. Unsent text
 * is kept as a draft per inquiry: it is restored when the view is set up, saved or removed on
 * destroy, and cleared when the inquiry is finished.
 */
package com.norridex.patient.module.inquiry.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.util.DataCache;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.dto.inquiry.InquiryOrderStatus;
import com.norridex.patient.module.doctorDetail.DoctorDetailActivity;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 聊天消息列表
 */
public class EChatPatientFragment extends EaseChatFragment implements View.OnClickListener,ChatContract.View {
    private Long receiverId;
    private ChatContract.Presenter presenter;
    private TextView floatTip;//提醒 or 完成

    @Override
    protected View onViewInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);

    }
    @Override
    protected void setUpView() {
        super.setUpView();
        // receiverId comes from the arguments set by the hosting activity; the presenter is
        // created after super.setUpView() and receives the inherited mInquiryId.
        receiverId=getArguments().getLong("receiverId");
        presenter=new ChatPresenter(this,getContext(),receiverId,mInquiryId);
        // 从message_list中找到聊天view
        messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);
        floatTip=(TextView) getView().findViewById(R.id.tv_float);
        floatTip.setOnClickListener(this);

        titleBar.setRightImageResource(R.mipmap.ic_doctor);//右边标题图标
        titleBar.setRightLayoutClickListener(this);

        // The draft key is the inquiry id followed by "draft_inquiry", so inquiry 42 uses
        // "42draft_inquiry"; onDestroy and onInquiryFinished use the same key.
        String draft= DataCache.getInstance(getActivity()).get(mInquiryId+ "draft_inquiry");
        inputMenu.getPrimaryMenu().getEditText().setText(draft);//草稿

        applyInquiryStatus(mInquiryStatus);
    }

    /**
     * 设置问诊状态
     * @param inquiryStatus
     */
    private void applyInquiryStatus(int inquiryStatus){
        // Stored so onClick acts on the latest status. Waiting shows a remind tip and hides input;
        // in progress shows input without a tip; confirming shows a finish tip with input;
        // finished and any other value hide both. INVISIBLE hides the input bar but keeps its
        // space.
        mInquiryStatus=inquiryStatus;
        if(inquiryStatus== InquiryOrderStatus.ORDER_STATUS_WAIT.getValue()){//等待接收 -->提醒
            floatTip.setText("提醒");
            floatTip.setVisibility(View.VISIBLE);
            inputMenu.setVisibility(View.INVISIBLE);//不显示发送button
        }else if(inquiryStatus==InquiryOrderStatus.ORDER_STATUS_GOING.getValue()){//进行中 --》无提示
            floatTip.setVisibility(View.GONE);
            inputMenu.setVisibility(View.VISIBLE);
        }else if(inquiryStatus==InquiryOrderStatus.ORDER_STATUS_CONFIRM.getValue()){//确认结果 -> 完成
            floatTip.setText("完成");
            floatTip.setVisibility(View.VISIBLE);
            inputMenu.setVisibility(View.VISIBLE);
        }else if(inquiryStatus==InquiryOrderStatus.ORDER_STATUS_FINISH.getValue()){//完成状态隐藏
            floatTip.setVisibility(View.GONE);
            inputMenu.setVisibility(View.INVISIBLE);//不显示发送button
        }else{
            floatTip.setVisibility(View.GONE);
            inputMenu.setVisibility(View.INVISIBLE);//不显示发送button
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_float://提醒,完成
                // The tip acts only while waiting, where it reminds the doctor, or confirming,
                // where it finishes after a dialog; in other states the click does nothing.
                if(mInquiryStatus==InquiryOrderStatus.ORDER_STATUS_WAIT.getValue()){
                    presenter.remindDoctor(receiverId,mInquiryId);
                }else if(mInquiryStatus==InquiryOrderStatus.ORDER_STATUS_CONFIRM.getValue()){
                    new MessageDialog(getContext()).setTitleText("提示")
                            .setContentText("是否确定完成本次咨询?")
                            .setCancelButton(R.string.cancel, null)
                            .setOkButton(R.string.confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.finishInquiry(mInquiryId);
                                }
                            }).show();

                }
                break;
            case R.id.right_layout: //详情
                // Opens details indirectly: the presenter fetches the doctor and then calls
                // showDoctorDetail.
                presenter.loadDoctor(receiverId);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDoctorDetail(Doctor doc, boolean flag) {
        Bundle bundle=new Bundle();
        bundle.putParcelable("doctor",doc);
        // flag is true when the doctor is already in the local doctor store.
        bundle.putBoolean("doctorDetailListDoctor",flag);
        Intent intent=new Intent(getActivity(), DoctorDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onInquiryFinished(){//完成
        // Order matters: the screen shows finished, the doctor is sent action 3, and the input is
        // emptied before the draft is removed, so onDestroy finds no text and removes the key
        // instead of saving it again.
        applyInquiryStatus(InquiryOrderStatus.ORDER_STATUS_FINISH.getValue());
        //发送cmd消息给医生端
        presenter.sendCmdMessage(3);

        //清空草稿
        inputMenu.getPrimaryMenu().getEditText().setText(null);
        DataCache.getInstance(getActivity()).remove(mInquiryId+"draft_inquiry");
        //退出
        getActivity().finish();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage msg : messages) {
            EMCmdMessageBody body = (EMCmdMessageBody) msg.getBody();
            // Each body is parsed as JSON; a missing inquiryId or systemMsgType reads as 0.
            JSONObject json= JSONObject.parseObject(body.action());
            final int action= json.getIntValue("systemMsgType");
            final Long inquiry=json.getLongValue("inquiryId");
            //判断是否本次问诊医生发过来的推送消息
            if(inquiry.longValue()==mInquiryId.longValue()){
                // Status changes touch views, so they are applied on the main thread.
                Observable.just(action)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                handleAction((Integer) o);
                            }

                            public void handleAction(Integer action){
                                // Action 1 moves the inquiry to in progress, 2 to confirming and 4
                                // to refund failed; any other action changes nothing.
                                if(action==1){
                                    applyInquiryStatus(InquiryOrderStatus.ORDER_STATUS_GOING.getValue());
                                }else if(action==2){
                                    applyInquiryStatus(InquiryOrderStatus.ORDER_STATUS_CONFIRM.getValue());
                                }else if(action==4){
                                    applyInquiryStatus(InquiryOrderStatus.ORDER_STATUS_REFUND_FAIL.getValue());
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //存草稿
        String draft=inputMenu.getPrimaryMenu().getEditText().getText().toString();
        // Non-empty input is saved under the inquiry's draft key; empty input removes any earlier
        // draft.
        if(StringUtil.isNotEmpty(draft)){
            DataCache.getInstance(getActivity()).put(mInquiryId+"draft_inquiry",draft);
        }else{
            DataCache.getInstance(getActivity()).remove(mInquiryId+"draft_inquiry");
        }
    }
}
