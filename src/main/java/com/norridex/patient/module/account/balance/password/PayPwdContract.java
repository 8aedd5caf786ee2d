/*
 * Defines the set-password screen's link to its presenter: one call submits the new password, and
 * the view hears back either success or the server's error text.
 */
package com.norridex.patient.module.account.balance.password;

import com.norridex.lib.commom.base.Refreshable;

/**
 * MVP Contracts
 */

interface PayPwdContract {

  interface PayPwdPresenterApi extends Refreshable {
    // 设置支付密码
    void submitPayPwd(String password, String oldPwd, String code);
  }

  interface PayPwdViewApi {
    // 支付密码设置成功
    void onPayPwdSet();
    // 支付密码设置失败
    void onPayPwdError(String desc);
  }
}
