/*
 * Defines the calls between the register screen and its presenter: code requests and registration
 * go one way, and countdown updates come back to the button.
 */
package com.norridex.patient.module.account.register;

import com.norridex.lib.commom.base.Refreshable;

/**
 * Function：注册界面契约类
 */
public interface RegisterContract {
    interface RegisterPresenter extends Refreshable{
        void requestAuthCode(String mobile);
        void register(String regMobile, String password, String authCode);
    }

    interface RegisterView {
        void showCountdown(Long sec);
        void resetCodeButton();
    }
}
