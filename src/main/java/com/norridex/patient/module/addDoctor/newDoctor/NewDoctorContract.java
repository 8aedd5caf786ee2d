/*
 * Defines the calls between the new-doctor screen and its presenter: the view asks to load or
 * apply, and the presenter answers with the list or with patient info.
 */
package com.norridex.patient.module.addDoctor.newDoctor;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Doctor;

import java.util.List;

public class NewDoctorContract {
    interface View {
        void showDoctors(List<Doctor> doctorList);

        /** 打开手动认证页面*/
        void openAuthPage(JSONObject patientInfo, Doctor doctor);
    }

    interface Presenter extends Refreshable {
        void loadDoctors();

        void authDoctor(Doctor doctor);
    }
}
