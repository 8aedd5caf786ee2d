/*
 * Registration form with a mobile number, verification code, password and an agreement checkbox.
 * The get-code button checks the number and asks the presenter for a code. The presenter then
 * drives the button through showCountdown and resetCodeButton. Submit runs validateForm and, if it
 * passes, calls register. The agreement checkbox turns the submit button on and off. onDestroy
 * calls presenter.refresh, which unsubscribes the countdown so it stops updating the button once
 * the screen is gone.
 */
package com.norridex.patient.module.account.register;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.listener.PasswordInputWatcher;
import com.norridex.patient.module.common.ReadOnlyWebviewActivity;

/**
 * Function：注册界面
 */
public class RegisterActivity extends BasePatientBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RegisterContract.RegisterView{
    //手机号
    private EditText mobileEdit;
    //验证码
    private EditText authCodeEdit;
    //密码
    private EditText passwordEdit;
    //获取验证码按钮
    private Button getCodeButton;
    //注册按钮
    private Button submitButton;
    //密码状态切换的按钮
    private CheckBox pwdStatusCheckBox;
    //协议
    private CheckBox rulesCheckBox;

    private RegisterContract.RegisterPresenter presenter;

    @Override
    protected void initView() {
        // Swipe is turned off on this screen through the base activity's setSwipeEnabled.
        setSwipeEnabled(false);
        presenter = new RegisterPresenterImpl(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        setTitleRes(R.string.register_title);
        getLeftImage().setOnClickListener(this);

        mobileEdit = findViewById(R.id.et_register_mobile);
        authCodeEdit = findViewById(R.id.et_register_auth_code);
        passwordEdit = findViewById(R.id.et_register_pwd);
        // Every edit of the password field goes through PasswordInputWatcher.
        passwordEdit.addTextChangedListener(new PasswordInputWatcher(passwordEdit));
        getCodeButton = findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        submitButton = findViewById(R.id.btn_register_submit);
        submitButton.setOnClickListener(this);

        findViewById(R.id.tv_register_rules).setOnClickListener(this);

        pwdStatusCheckBox = findViewById(R.id.cb_register_pwd_status);
        pwdStatusCheckBox.setOnCheckedChangeListener(this);

        rulesCheckBox = findViewById(R.id.cb_register_rules);
        // Submit is enabled or disabled only when this box changes; before that, the button keeps
        // the state set in the layout.
        rulesCheckBox.setOnCheckedChangeListener(this);
    }



    @Override
    public void onClick(View v) {
        String authCode;
        String regMobile;
        String password;

        switch (v.getId()){
            case R.id.btn_get_code:
                // The mobile number is trimmed before it is checked and sent, but the code and
                // password below are not, so spaces count toward the password length check.
                regMobile = mobileEdit.getText().toString().trim();
                if(!StringUtil.isMobileNumber(regMobile)){
                    showToast(R.string.error_mobile_is_error, Toast.LENGTH_SHORT);
                }else {
                    //请求获取验证码
                    presenter.requestAuthCode(regMobile);
                }
                break;
            case R.id.btn_register_submit:
                //注册
                authCode = authCodeEdit.getText().toString();
                regMobile = mobileEdit.getText().toString().trim();
                password = passwordEdit.getText().toString();
                if(validateForm(authCode, regMobile, password)){
                   presenter.register(regMobile, password, authCode);
                }
                break;
            case R.id.tv_register_rules:
                //查看用户协议
                StringBuilder url = new StringBuilder();
                // Opens the agreement page in a read-only web view, passing its address and title
                // in the bundle.
                url.append("http://s.clinic.example").append(":8099").append("/patient/index.html#!/agreement");
                Bundle bundle = new Bundle();
                bundle.putString("webViewUrl", url.toString());
                bundle.putString("webViewTitle", getString(R.string.norridex_protocol));
                openActivity(ReadOnlyWebviewActivity.class, bundle);

                break;
            case R.id.img_activity_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, which focuses that field and shows a
     * toast. Example: a valid number, code "1234" and password "abc12" fail only the length check
     * (5 < 6).
     */
    private boolean validateForm(String authCode, String regMobile, String password) {
        if(!StringUtil.isMobileNumber(regMobile)){
            mobileEdit.requestFocus();
            showToast(R.string.error_mobile_is_error, Toast.LENGTH_SHORT);
            return false;
        }else if(StringUtil.isEmpty(authCode)){
            authCodeEdit.requestFocus();
            showToast(R.string.error_modify_pwd_code_null, Toast.LENGTH_SHORT);
            return false;
        }else if(StringUtil.isEmpty(password)){
            passwordEdit.requestFocus();
            showToast(R.string.error_password_null, Toast.LENGTH_SHORT);
            return false;
        }else if(password.length() < 6){
            passwordEdit.requestFocus();
            showToast(R.string.error_password_too_short, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the countdown so its ticks stop calling into this activity.
        presenter.refresh();
    }

    @Override
    public void showCountdown(Long sec) {
        // sec runs from 60 down to 0 and fills the string's format argument; the button stays
        // disabled until resetCodeButton.
        getCodeButton.setText(getString(R.string.btn_retry_code, sec));
        getCodeButton.setTextColor(getResources().getColor(R.color.red));
        getCodeButton.setEnabled(false);
    }

    @Override
    public void resetCodeButton() {
        getCodeButton.setText(getString(R.string.btn_get_code));
        getCodeButton.setTextColor(getResources().getColor(R.color.main_blue));
        getCodeButton.setEnabled(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.cb_register_pwd_status:
                //切换密码框的状态
                if(isChecked){
                    // Shows the password as plain text. The selection is then put back at the end
                    // of the text so typing continues after the last character.
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                break;
            case R.id.cb_register_rules:
                //勾选服务协议
                if(isChecked){
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }
}
