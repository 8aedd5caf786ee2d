/*
 * Pairs each presenter request with the view callback that receives its answer: submitInquiry ends
 * in onInquiryPrice or onRecordSubmitted, loadPatientInfo in onPatientInfo, and loadInquirySession
 * in onSessionReady.
 */
package com.norridex.patient.module.doctorDetail;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;

public interface DoctorDetailContract {

    interface DoctorDetailPresenter extends Refreshable {


        void submitInquiry(Doctor doctor, int serviceId);

        void loadPatientInfo(Long doctorId);

        void loadInquirySession(String id);
    }

    interface DoctorDetailView {

        void onInquiryPrice(int price, String inquiryAlert, Doctor doctor);

        void onPatientInfo(JSONObject patientInfo);

        void onSessionReady(InquirySessionDTO newSession);

        /**
         * id is the existing inquiry's id as text; loadInquirySession parses it as a long.
         */
        void onRecordSubmitted(String id);
    }

}
