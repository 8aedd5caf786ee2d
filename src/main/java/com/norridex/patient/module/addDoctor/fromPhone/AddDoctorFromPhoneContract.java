/*
 * Declares the two sides of the phone-contact doctor search: the View shows the matched list or a
 * tip and opens a doctor's detail, and the Presenter adds nothing beyond Refreshable.
 */
package com.norridex.patient.module.addDoctor.fromPhone;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;

import java.util.List;

/**
 * 通过手机通讯录添加绑定医生的分层接口定义
 */
public class AddDoctorFromPhoneContract {
    interface View {
        /**
         * 显示手机通讯录匹配上的医生列表
         */
        void showDoctorList(List<HttpSearchDoctorResult> doctorList);
        void showTips(String tips);
        void openDoctorDetail(Doctor doctor);
    }

    interface Presenter extends Refreshable{
    }

}
