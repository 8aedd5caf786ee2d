/*
 * Pairs the reset screen's view callbacks with the presenter actions that request a code and
 * submit the reset.
 */
package com.norridex.patient.module.account.forgetpasswd;

import com.norridex.lib.commom.base.Refreshable;

public interface ForgetPasswordContract {

    interface View {
        void showCountdown(Long current);

        void resetCodeButton();

        void onPasswordChanged();
    }

    interface Presenter extends Refreshable {
        void requestCode(String mobile);

        void submit(String mobile, String password, String code);
    }
}
