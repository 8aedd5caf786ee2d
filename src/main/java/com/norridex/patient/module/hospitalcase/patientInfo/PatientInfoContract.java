package com.norridex.patient.module.hospitalcase.patientInfo;

import com.norridex.lib.commom.base.Refreshable;

/**
 * Screen/presenter contract for the patient info page. The shown presenter delivers every View
 * callback on the main thread.
 */
public interface PatientInfoContract
{
    interface Presenter extends Refreshable
    {
        String getMobile();

        void sendAuthCode();

        void submit(String validateCode, String cureNo, Long doctorId, String mMobile, Long id, String mEnterHosDate);
    }

    interface View
    {
        void onAuthCodeSent();

        void onCountdown(Long sec);

        void onCountdownFinished();
    }
}
