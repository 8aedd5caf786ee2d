/*
 * Lets a user prove they own the account's mobile number before setting a new payment password.
 * Clicks go to ForgetPwdPresenter, which calls back through the view interface with countdown
 * ticks, the button reset and verification success. The verified code is then handed to
 * SetPayPwdActivity under "code". onDestroy asks the presenter to stop its countdown.
 */
package com.norridex.patient.module.account.balance.forget;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.module.account.balance.password.SetPayPwdActivity;

/**
 * 忘记支付密码
 */

public class ForgetPwdActivity extends BasePatientBackActivity
    implements TextWatcher, View.OnClickListener, ForgetPwdContract.ForgetPwdViewApi {

  private Button getCodeButton;
  private Button nextButton;
  private EditText codeInput;
  private TextView mobileText;
  private ForgetPwdContract.ForgetPwdPresenterApi presenter;

  /**
   * Taken from the logged-in user's info in initView; onClick reads it, so it must be set before
   * any click is handled.
   */
  private String mobile;

  @Override protected void initView() {
    this.presenter = new ForgetPwdPresenter(this);
    this.mobile = app.getUserInfo().mobile;
  }

  @Override protected void initData(Bundle savedInstanceState) {
    setContentView(R.layout.activity_forget_passwd_pay);
    setTitleRes(R.string.forget_passwd_title);
    getLeftImage().setOnClickListener(this);

    codeInput = findViewById(R.id.et_code);
    codeInput.addTextChangedListener(this);

    getCodeButton = findViewById(R.id.btn_get_code);
    getCodeButton.setOnClickListener(this);

    nextButton = findViewById(R.id.btn_next);
    // Stays disabled until afterTextChanged sees exactly six characters in the code field.
    nextButton.setEnabled(false);
    nextButton.setOnClickListener(this);

    mobileText = findViewById(R.id.tv_mobile);

  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_next:
        String v_code = codeInput.getText().toString();
        presenter.verifyCode(mobile, v_code);
        break;
      case R.id.btn_get_code:
        // Masks the fourth to seventh characters, so 12345678901 becomes 123****8901; the number
        // needs at least seven characters, or substring throws.
        String mobileTip = mobile.substring(0, 3) + "****" + mobile.substring(7);
        mobileText.setText(getString(R.string.valid_code_tip, mobileTip));
        presenter.sendCode(mobile);
        break;
      case R.id.img_activity_left:
        finish();
        break;
    }
  }

  // 倒计时中, 显示剩余秒数并禁用按钮
  @Override public void showCountdown(Long sec) {
    getCodeButton.setText(getString(R.string.btn_retry_code, sec));
    getCodeButton.setTextColor(getResources().getColor(R.color.red));
    getCodeButton.setEnabled(false);

  }

  // 计时结束, 恢复按钮状态
  @Override public void resetGetCodeButton() {
    getCodeButton.setText(getString(R.string.btn_get_code));
    getCodeButton.setTextColor(getResources().getColor(R.color.main_blue));
    getCodeButton.setEnabled(true);
  }

  // 验证码验证成功, 跳转设置密码页面
  @Override public void onCodeVerified() {
    // The code is read again from the field, so what is passed on is whatever the field holds when
    // the server reply arrives.
    String v_code = codeInput.getText().toString();
    Bundle bundle = new Bundle();
    bundle.putString("code", v_code);
    openActivity(SetPayPwdActivity.class, bundle);
    finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Unsubscribes the presenter's countdown so it stops calling into this finished screen.
    presenter.refresh();
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override public void afterTextChanged(Editable s) {
    nextButton.setEnabled(s.length() == 6);
  }
}
