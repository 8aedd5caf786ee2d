/*
 * Declares the doctor tab's view and presenter as a pair of interfaces, with no implementation.
 * The presenter side starts loads of doctors, unread counts, inquiry state, sessions and a
 * per-account flag. The view side takes results and navigation commands.
 */
package com.norridex.patient.module.main.doctor;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;

import java.util.List;

/**
 * 医生标签页接口描述类
 */
public interface DoctorContract {

    /**
     * Implemented by DoctorFragment.
     */
    interface DoctorView {
        void onDoctorsLoaded(List<Doctor> doctors);

        /**
         * 新的医生未读数
         */
        void setNewDoctorUnread(int count);

        /**
         * 我的咨询未读消息数
         */
        void setMyConsultUnread(int count);

        /**
         * 可以发起咨询:price 为咨询费(分),alert 为咨询须知
         */
        void startInquiry(int price, String alert, Doctor doctor);

        /**
         * 与该医生已有进行中的咨询,recordId 为该咨询的id
         */
        void openConsultRecord(String recordId);

        void openChat(InquirySessionDTO session);

        /**
         * 是否有就诊记录(有才可以发起咨询)
         */
        void setHasConsultRecord(boolean hasRecord);
    }

    /**
     * refresh() releases the presenter; it must not be used afterwards.
     */
    interface DoctorPresenterApi extends Refreshable {
        void loadDoctors();

        void loadDoctorCount();

        /**
         * 将所有新的医生标记为已读
         */
        void clearData();

        void loadInquiry(Doctor doctor, int serviceId);

        void loadInquirySession(String orderId);

        /**
         * This is the only presenter method here that returns a value, so the caller gets the
         * count directly rather than through a view callback.
         */
        int refreshUnreadCount();

        void loadPropagandaFlag(String accountId);
    }
}
