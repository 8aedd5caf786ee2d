/*
 * Screen for resetting a forgotten password: the user enters a mobile number, requests a
 * verification code, types the code and a new password, and submits. Clicks are checked here and
 * handed to a ForgetPasswordContract presenter. The presenter calls back through showCountdown,
 * resetCodeButton and onPasswordChanged to drive the code button and close the screen. The
 * activity itself is the listener for clicks, code-field text changes and the show-password
 * checkbox. The presenter is created in initView and refreshed in onDestroy, which stops its
 * countdown.
 */
package com.norridex.patient.module.account.forgetpasswd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ForgetPasswordActivity extends BasePatientBackActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ForgetPasswordContract.View {

    private EditText mobileInput;
    private EditText codeInput;
    private EditText passwordInput;
    private Button getCodeButton;
    private Button nextButton;
    private CheckBox passwordToggle;
    /**
     * Number passed in the intent extra "mobile"; when the extra is absent this is null and the
     * mobile field starts empty.
     */
    private String mobile;
    private ForgetPasswordContract.Presenter presenter;

    @Override
    protected void initView() {
        presenter = new ForgetPasswordPresenterImpl(this);
        // Read here so initData can prefill the mobile field with it.
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_passwd);
        setTitleRes(R.string.forget_passwd_title);
        getLeftImage().setOnClickListener(this);

        mobileInput = findViewById(R.id.et_mobile);
        mobileInput.setText(mobile);

        codeInput = findViewById(R.id.et_code);
        // Only the code field drives afterTextChanged, which controls whether the next button is
        // enabled.
        codeInput.addTextChangedListener(this);

        getCodeButton = findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);

        nextButton = findViewById(R.id.btn_next);
        // Stays disabled until the code field holds exactly six characters (see afterTextChanged).
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);

        passwordInput = findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(new PasswordInputWatcher(passwordInput));

        passwordToggle = findViewById(R.id.cb_register_pwd_status);
        passwordToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        String mobile;
        String password;
        String code;
        switch (v.getId()){
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.btn_get_code:
                mobile = mobileInput.getText().toString().trim();
                // The number is checked before any request, so an invalid one only shows a toast
                // and sends nothing.
                if(StringUtil.isMobileNumber(mobile)) {
                    presenter.requestCode(mobile);
                }else{
                    showToast(R.string.error_mobile_is_error, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.btn_next:
                // Only the mobile number is trimmed; spaces in the code or password count toward
                // their checks and are submitted as typed.
                code = codeInput.getText().toString();
                mobile = mobileInput.getText().toString().trim();
                password = passwordInput.getText().toString();
                if(validateInput(code, mobile, password)){
                    presenter.submit(mobile, password, code);
                }
                break;
        }
    }

    /**
     * Runs the checks in a fixed order: mobile format, code present, password present, password at
     * least six characters. Only the first failure is reported, and focus moves to that field. For
     * example, a valid number, code "123456" and password "abc" fail at the length check and
     * return false. True comes back only when all four pass.
     */
    private boolean validateInput(String code, String mobile, String password) {
        boolean result = false;
        if(!StringUtil.isMobileNumber(mobile)) {
            mobileInput.requestFocus();
            showToast(R.string.error_mobile_is_error, Toast.LENGTH_SHORT);
        }else if(StringUtil.isEmpty(code)){
            codeInput.requestFocus();
            showToast(R.string.error_modify_pwd_code_null, Toast.LENGTH_SHORT);
        }else if(StringUtil.isEmpty(password)){
            passwordInput.requestFocus();
            showToast(R.string.error_password_null, Toast.LENGTH_SHORT);
        }else if(password.length() < 6){
            passwordInput.requestFocus();
            showToast(R.string.error_password_too_short, Toast.LENGTH_SHORT);
        }else{
            result = true;
        }

        return result;
    }

    @Override
    public void showCountdown(Long current) {
        // Called by the presenter once a second with the seconds left; the button stays disabled
        // so no second code can be requested mid-countdown.
        getCodeButton.setText(getString(R.string.btn_retry_code, current));
        getCodeButton.setTextColor(getResources().getColor(R.color.red));
        getCodeButton.setEnabled(false);
    }

    @Override
    public void resetCodeButton() {
        // Restores the idle button once the presenter's countdown completes.
        getCodeButton.setText(getString(R.string.btn_get_code));
        getCodeButton.setTextColor(getResources().getColor(R.color.main_blue));
        getCodeButton.setEnabled(true);
    }

    @Override
    public void onPasswordChanged() {
        showToast("密码修改成功", Toast.LENGTH_SHORT);
        // Closes the screen after the presenter reports a successful reset.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the presenter's countdown so it stops calling showCountdown and
        // resetCodeButton on this destroyed activity.
        presenter.refresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // s is the code field's text: five characters leave the button disabled, six enable it,
        // and a seventh disables it again.
        nextButton.setEnabled(s.length() == 6);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.cb_register_pwd_status:
                if(isChecked){
                    // Checked shows the password as plain text; unchecked masks it again.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Keeps the cursor at the end of the text after the display mode changes.
                    passwordInput.setSelection(passwordInput.getText().length());
                }else{
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                }
                break;
        }
    }
}
