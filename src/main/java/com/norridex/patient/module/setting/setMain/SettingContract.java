/*
 * Pairs the settings screen with its presenter: the activity asks for update checks and logout,
 * and the presenter answers through showMessage or showUpdateInfo.
 */
package com.norridex.patient.module.setting.setMain;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.network.httpresult.AppUpdateInfo;

public interface SettingContract {

    interface Presenter extends Refreshable {
        void checkUpdate();

        void logout();
    }

    interface View {

        void showMessage(int resId);

        void showUpdateInfo(AppUpdateInfo appUpdateInfo);
    }
}
