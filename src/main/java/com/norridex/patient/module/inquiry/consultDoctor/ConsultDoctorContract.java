/*
 * Declares the two sides of the consult-doctor screen: what the presenter may ask the list
 * activity to do, and what the activity may ask the presenter to load or resolve. The view side
 * extends ListPageView, and its callbacks chain one into the next during an inquiry.
 */
package com.norridex.patient.module.inquiry.consultDoctor;

import com.norridex.lib.commom.base.ListPageView;
import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;

public interface ConsultDoctorContract {
    /**
     * Beyond these methods, the presenter also calls showPage, showError and hideRefresh, which
     * come from ListPageView.
     */
    interface ConsultDoctorViewContract<T> extends ListPageView<T> {
        void showDoctorDetail(Doctor doctor);

        void requestInquiry(Doctor doctor);

        void showConsultSubmit(int price, String inquiryAlert, Doctor doctor);

        void startSession(String recordId);

        void openChat(InquirySessionDTO session);
    }

    interface ConsultDoctorPresenterContract extends Refreshable {
        void loadPage(int currentPage, int pageSize);

        /**
         * The activity always passes Constants.Defaults.initial as serviceId.
         */
        void inquire(Doctor doctor, int serviceId);

        /**
         * The to parameter picks the callback: 1 for showDoctorDetail, anything else for
         * requestInquiry.
         */
        void openDoctor(Long doctorId, int to);

        /**
         * recordId must be a decimal long string, because the implementation parses it before
         * making a request.
         */
        void loadSession(String recordId);
    }
}
