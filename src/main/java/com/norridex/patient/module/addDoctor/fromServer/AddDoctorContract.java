/*
 * Pairs the search screen with its presenter. The presenter takes keywords and row selections and
 * answers through the View with results, tips or a doctor to open. It also inherits refresh from
 * Refreshable.
 */
package com.norridex.patient.module.addDoctor.fromServer;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;

import java.util.List;

public class AddDoctorContract {
    interface View {
        void showSearchResult(List<HttpSearchDoctorResult> doctorList);

        void showTips(String tips);

        void openDoctorDetail(Doctor doctor);
    }

    interface Presenter extends Refreshable {
        void searchDoctor(String keyword);

        void onDoctorSelected(HttpSearchDoctorResult httpDoctor);
    }
}
