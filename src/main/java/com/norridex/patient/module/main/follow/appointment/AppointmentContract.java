/*
 * Defines the two sides of the registration screen. The presenter loads a record by mode and
 * follow-up id and reports through fillForm or an error callback, and it saves a record and
 * reports through onSaveSuccess.
 */
package com.norridex.patient.module.main.follow.appointment;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.RegistrationDTO;

public interface AppointmentContract {

    interface AppointmentViewContract {
        void fillForm(RegistrationDTO model);

        void onSaveSuccess();

        void showLoadError();

        void showNetworkError();

    }

    /**
     * Refreshable adds refresh(), which AppointmentPresenter leaves empty.
     */
    interface AppointmentPresenterContract extends Refreshable {

        /**
         * 获取挂号提醒数据
         */
        void loadRegistration(int mFunc, Long followId);

        /**
         * 保存挂号提醒数据
         */
        void saveRegistration(RegistrationDTO mRegistration);
    }
}
