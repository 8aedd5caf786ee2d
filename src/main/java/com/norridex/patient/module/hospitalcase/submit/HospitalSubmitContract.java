/*
 * Pairs the view callbacks with the presenter operations for an SMS-verified hospital case-copy
 * request. The presenter requests a code, drives the button through showCountdown and
 * resetAuthButton, and reports onSubmitSuccess.
 */
package com.norridex.patient.module.hospitalcase.submit;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.CopyCasePatientInfo;

public interface HospitalSubmitContract {
    interface SubmitView {
        void onAuthCodeSent();

        void showCountdown(Long remaining);

        void resetAuthButton();

        void onSubmitSuccess();
    }

    interface SubmitPresenter extends Refreshable {
        void requestAuthCode();

        String getMobile();

        void submitCase(CopyCasePatientInfo patientInfo, String validateCode,
                        int partialCopy);
    }
}
