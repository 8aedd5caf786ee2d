/*
 * Contract between the visit-information screen and its presenter: the view only needs a callback
 * to move on after a successful submit, while the presenter offers date picking and submission.
 */
package com.norridex.patient.module.followRegister.cureInfo;

import android.widget.TextView;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Doctor;

public interface CureInfoContract {

    interface CureInfoView {

        void navigateToFinish();
    }

    interface CureInfoPresenter extends Refreshable {

        void showDatePicker(final TextView tv_date);

        void submitCureInfo(Doctor doctor, String name, String idcard, String date, int visitingType);
    }
}
