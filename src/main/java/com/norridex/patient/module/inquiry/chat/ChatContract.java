/*
 * Pairs the chat screen's view callbacks with the presenter's actions: the presenter calls
 * showDoctorDetail after loading a doctor and onInquiryFinished after the server confirms
 * completion.
 */
package com.norridex.patient.module.inquiry.chat;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Doctor;

public interface ChatContract {

    interface View{
        void showDoctorDetail(Doctor doc, boolean collect);
        void onInquiryFinished();//完成本次问诊
    }

    interface Presenter extends Refreshable {

        void loadDoctor(Long doctorId);

        void remindDoctor(Long doctorId,Long inquiryId);

        void finishInquiry(Long inquiryId);//完成本次问诊

        void sendCmdMessage(int action);
    }
}
