/*
 * Asks for the current payment password and checks it with the server before opening the screen
 * given in the "class" extra. Each completed entry is encrypted with AesCipher, sent with a 500 ms
 * delay and handled on the main thread. Status 1 forwards the encrypted value under "encrypt_pwd"
 * and closes this screen; any other status clears the input and shows an error dialog. Both the
 * forget link and the dialog's forget button open ForgetPwdActivity without closing this screen.
 */
package com.norridex.patient.module.account.balance.password;

import android.os.Bundle;
import android.view.View;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.AesCipher;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.module.account.balance.forget.ForgetPwdActivity;
import com.norridex.patient.view.PayPwdView;
import com.norridex.patient.view.PwdInputMethodView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 输入支付密码
 */

public class ValidatePayPwdActivity extends BasePatientBackActivity
    implements View.OnClickListener, PayPwdView.InputCallBack {

  private PayPwdView payPwdView;
  private PwdInputMethodView inputMethodView;

  /**
   * Read from the "class" extra and opened only after a successful check.
   */
  private Class targetClass;
  /**
   * Created on the first wrong password and reused for later ones, so repeated failures do not
   * build new dialogs.
   */
  private MessageDialog errorDialog;

  @Override protected void initView() {
    this.targetClass = (Class) getIntent().getSerializableExtra("class");
  }

  @Override protected void initData(Bundle savedInstanceState) {
    setContentView(R.layout.activity_validate_pwd);
    setTitleRes(R.string.pay_password);
    getLeftImage().setOnClickListener(this);
    findViewById(R.id.tv_forget).setOnClickListener(this);

    inputMethodView = findViewById(R.id.inputView);
    payPwdView = findViewById(R.id.psw_input);
    payPwdView.setInputCallBack(this);
    payPwdView.setInputMethodView(inputMethodView);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_activity_left:
        finish();
        break;
      case R.id.tv_forget:
        openActivity(ForgetPwdActivity.class);
        break;
    }
  }

  // 密码输入完成回调
  @Override public void onInputFinish(String result) {
    verifyPassword(result);
  }

  // 验证支付密码
  public void verifyPassword(String password) {
    // Final so the success callback forwards the same ciphertext that was verified instead of
    // encrypting the password again.
    final String encrypt = AesCipher.getInstance().encrypt(password);
    Observable<HttpResult> observable = InquiryManager.validatePayPassword(encrypt)
        .delay(500, TimeUnit.MILLISECONDS);
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber(context, true) {
          @Override public void onNext0(Object obj) {
            handleResult((HttpResult) obj);
          }

          void handleResult(HttpResult httpResult) {
            if (httpResult.status == 1) {
              proceedWithEncrypted(encrypt);
            } else {
              showErrorDialog();
            }
          }
        });
  }

  // 显示错误对话框
  private void showErrorDialog() {
    // Cleared first so the next attempt starts from an empty field.
    payPwdView.clearResult();
    if (errorDialog == null) {
      errorDialog = new MessageDialog(context);
      errorDialog.setTitleText(R.string.alert_tips_title)
          .setContentText("交易密码错误，请重试")
          .setOkButton("忘记密码", new View.OnClickListener() {
            @Override public void onClick(View v) {
              openActivity(ForgetPwdActivity.class);
            }
          })
          .setCancelButton("重试", null);
      errorDialog.setCanceledOnTouchOutside(false);
    }
    errorDialog.show();
  }

  // 密码验证成功回调
  private void proceedWithEncrypted(String encryptPwd) {
    Bundle bundle = new Bundle();
    bundle.putString("encrypt_pwd", encryptPwd);
    openActivity(targetClass, bundle);
    // Finishing removes this screen from the back stack, so going back from the target screen
    // skips the password prompt.
    finish();
  }
}
