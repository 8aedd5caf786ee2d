/*
 * Collects a new payment password twice through a custom PIN view and submits it once both entries
 * match. It reads a verification code from "code", an encrypted current password from
 * "encrypt_pwd" and an optional next screen from "class"; extras that are absent stay null and are
 * sent as null. On success it posts an account_update event, opens the next screen if one was
 * given and finishes with result code 200. On failure it shows the server's message and restarts
 * entry.
 */
package com.norridex.patient.module.account.balance.password;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.util.AesCipher;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.view.PayPwdView;
import com.norridex.patient.view.PwdInputMethodView;

import de.greenrobot.event.EventBus;

/**
 * 设置支付密码
 */

public class SetPayPwdActivity extends BasePatientBackActivity
    implements View.OnClickListener, PayPwdContract.PayPwdViewApi, PayPwdView.InputCallBack {

  private Button finishButton;
  private TextView tipText, errorText;
  private PayPwdView payPwdView;
  private PwdInputMethodView inputMethodView;

  /**
   * 0 while taking the first entry and 1 while taking the confirmation; a mismatch or a server
   * error sets it back to 0.
   */
  private int step = 0;
  /**
   * Kept in plain text between steps; it is encrypted only when submitted or passed on to the next
   * screen.
   */
  private String firstPwd;
  private String validCode;
  private String encryptPwd;
  private Class nextClass;
  private PayPwdContract.PayPwdPresenterApi presenter;

  @Override protected void initView() {
    this.presenter = new PayPwdPresenter(this);
    this.encryptPwd = getIntent().getStringExtra("encrypt_pwd");
    this.validCode = getIntent().getStringExtra("code");
    this.nextClass = (Class) getIntent().getSerializableExtra("class");
  }

  @Override protected void initData(Bundle savedInstanceState) {
    setContentView(R.layout.activity_pay_password);
    setTitleRes(R.string.set_pay_password);
    getLeftImage().setOnClickListener(this);

    tipText = findViewById(R.id.tv_tip);
    errorText = findViewById(R.id.tv_error);
    finishButton = findViewById(R.id.btn_finish);
    finishButton.setOnClickListener(this);

    inputMethodView = findViewById(R.id.inputView);
    payPwdView = findViewById(R.id.psw_input);
    payPwdView.setInputCallBack(this);
    payPwdView.setInputMethodView(inputMethodView);

    tipText.setText("输入新的交易密码，用于交易认证");
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_activity_left:
        showExitDialog();
        break;
      case R.id.btn_finish:
        // Disabled before submitting so a second tap cannot send a duplicate request; it is
        // enabled again only by a matching confirmation.
        finishButton.setEnabled(false);
        presenter.submitPayPwd(firstPwd, encryptPwd, validCode);
        break;
    }
  }

  // 密码输入完成回调
  @Override public void onInputFinish(String result) {
    // For example, entering 123456 and then 123456 enables Finish, while entering 123456 and then
    // 654321 returns to step 0 with the error text shown. A matching entry leaves step at 1, so
    // any further entry is again compared with firstPwd.
    switch (step) {
      case 0:
        firstPwd = result;
        tipText.setText("请再次输入交易密码，进行确认");
        payPwdView.clearResult();
        finishButton.setEnabled(false);
        finishButton.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        step++;
        break;
      case 1:
        if (!result.equals(firstPwd)) {
          tipText.setText("输入新的交易密码，用于交易认证");
          finishButton.setVisibility(View.GONE);
          payPwdView.clearResult();
          errorText.setVisibility(View.VISIBLE);
          step = 0;
        } else {
          finishButton.setEnabled(true);
        }
        break;
    }
  }

  // 交易密码设置成功, 跳转下一页
  @Override public void onPayPwdSet() {
    showToast("密码设置成功", Toast.LENGTH_SHORT);

    // 发送更新事件
    EventBus.getDefault().post(new EventMessage("account_update"));

    // nextClass comes from the optional "class" extra; without it the screen just closes. The target
    // (WithdrawalsActivity) reads the new password, encrypted, under "encrypt_pwd".
    if (nextClass != null) {
      Bundle bundle = new Bundle();
      bundle.putString("encrypt_pwd", AesCipher.getInstance().encrypt(firstPwd));
      openActivity(nextClass, bundle);
    }
    // A caller that used startActivityForResult receives 200 as the result code.
    setResult(200);
    finish();
  }

  @Override public void onPayPwdError(String desc) {
    MessageDialog dialog = new MessageDialog(context);
    dialog.setTitleText(R.string.alert_tips_title)
        .setContentText(desc)
        .setOkButton(R.string.confirm, null);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();

    // The finish button stays disabled and visible; only a fresh pair of matching entries enables
    // it again.
    tipText.setText("输入新的交易密码，用于交易认证");
    payPwdView.clearResult();
    step = 0;
  }

  @Override public void onBackPressed() {
    // The back key goes through the same confirmation dialog as the title bar's back icon, so
    // leaving by back always needs confirming.
    showExitDialog();
  }

  // 显示是否确认退出对话框
  private void showExitDialog() {
    MessageDialog dialog = new MessageDialog(context);
    dialog.setTitleText(R.string.alert_tips_title)
        .setContentText("是否确定退出？")
        .setCancelButton(R.string.cancel, null)
        .setOkButton(R.string.confirm, new View.OnClickListener() {
          @Override public void onClick(View v) {
            finish();
          }
        });
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }
}
