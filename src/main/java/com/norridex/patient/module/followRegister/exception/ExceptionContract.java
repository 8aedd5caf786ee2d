/*
 * Contract between the special-note screen and its presenter: the presenter fetches a note by key
 * and the patient's registered visit info, and pushes each result back through the matching view
 * method.
 */
package com.norridex.patient.module.followRegister.exception;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.CopyCasePatientInfo;
import com.norridex.patient.network.httpresult.HttpHtmlResult;

public interface ExceptionContract {

    interface ExceptionView{

        void showSpecialNote(HttpHtmlResult data);

        void showCopyCasePatientInfo(CopyCasePatientInfo patientInfo);
    }

    interface ExceptionPresenter extends Refreshable{

        //获得特殊情况说明
        void loadSpecialNote(String key);

        //获取患者登记的就诊信息，展示在(复诊登记)获取复诊病历列表
        void loadCopyCasePatientInfo();
    }
}
