/*
 * Defines the two sides of the forgotten-password screen: the presenter sends and checks SMS
 * codes, and the view shows the resend countdown and reacts to a verified code.
 */
package com.norridex.patient.module.account.balance.forget;

import com.norridex.lib.commom.base.Refreshable;

/**
 * MVP Contracts
 */

public interface ForgetPwdContract {

  interface ForgetPwdPresenterApi extends Refreshable {

    // 发送验证码
    void sendCode(String mobile);

    // 验证验证码
    void verifyCode(String mobile, String code);
  }

  interface ForgetPwdViewApi {

    // 显示倒计时
    void showCountdown(Long sec);

    // 恢复获取验证码按钮状态
    void resetGetCodeButton();

    // 验证码验证通过
    void onCodeVerified();
  }

}
