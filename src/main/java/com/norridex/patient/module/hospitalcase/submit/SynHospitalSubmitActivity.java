/*
 * Shows the hospital, the patient name and the id card for a case-copy request. The user chooses
 * either the whole record or a date range, and the range is checked before an SMS-code dialog
 * opens. Confirming a non-empty code submits through the presenter; success closes this screen and
 * opens FinishApplyActivity with type 1. The presenter's countdown callbacks disable the dialog's
 * get-code button and show the remaining seconds, then re-enable it. The start picker's minimum is
 * the patient's earliest start time, and the end picker's minimum is the chosen start date.
 */
package com.norridex.patient.module.hospitalcase.submit;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.component.datepicker.TimePickerDialog;
import com.norridex.component.datepicker.data.Type;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.dto.CopyCasePatientInfo;
import com.norridex.patient.module.hospitalcase.finish.FinishApplyActivity;

import java.util.Calendar;
import java.util.Date;

public class SynHospitalSubmitActivity extends BasePatientBackActivity implements View.OnClickListener, HospitalSubmitContract.SubmitView {
    //获取验证码对话框
    private Dialog authDialog;
    //获取验证码button
    private Button authCodeButton;
    //验证码输入框
    private EditText authCodeInput;
    /**
     * Cleared every time the dialog opens; nothing else here writes to it.
     */
    private TextView authTipView;
    //就诊记录开始时间
    private TextView startDateView;
    //就诊记录结束时间
    private TextView endDateView;
    //时间选择布局
    private LinearLayout dateLayout;
    //就诊时间范围选择单选按钮
    private RadioGroup scopeGroup;
    /**
     * The same object goes to the presenter. For a partial range, its start and end times are
     * overwritten with the picked dates just before the dialog opens.
     */
    private CopyCasePatientInfo patientInfo;
    //病人最早可选开始时间
    private String earliestStartTime;
    private HospitalSubmitContract.SubmitPresenter presenter;

    @Override
    protected void initView() {
        patientInfo = getIntent().getParcelableExtra("patientInfo");
        // Captured before any overwrite, so after a partial submit sets a later start time the
        // start picker still allows the patient's original earliest date.
        earliestStartTime = patientInfo.getStartTime();
        // Passes this activity as both the view and the Context that the presenter casts it to.
        presenter = new SubmitPresenterImpl(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_copy_hospital_submit);
        setTitleRes((R.string.exception_get_cure_list));
        getLeftImage().setOnClickListener(this);
        startDateView = findViewById(R.id.tv_start);
        endDateView = findViewById(R.id.tv_end);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        dateLayout = findViewById(R.id.layout_date);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        TextView hospitalView = findViewById(R.id.tv_hospital);
        TextView nameView = findViewById(R.id.tv_name);
        TextView idcardView = findViewById(R.id.tv_idcard);
        hospitalView.setText(patientInfo.getHospitalName());
        nameView.setText(patientInfo.getPatientName());
        idcardView.setText(patientInfo.getPatientIdCard());
        scopeGroup = findViewById(R.id.radio_group);
        scopeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only the partial option shows the date fields; any other checked option hides
                // them.
                if (checkedId == R.id.radio_part)
                    dateLayout.setVisibility(View.VISIBLE);
                else
                    dateLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                // If the minimum is null, showDatePicker falls back to ten years before now.
                showDatePicker(startDateView, StringUtil.dateToMillis(earliestStartTime, "yyyy-MM-dd"));
                break;
            case R.id.tv_end:
                // The end picker's minimum is the start date currently shown, so an end earlier
                // than the chosen start cannot be picked.
                showDatePicker(endDateView, StringUtil.dateToMillis(startDateView.getText().toString(), "yyyy-MM-dd"));
                break;
            case R.id.btn_submit:
                //验证开始结束时间
                if (scopeGroup.getCheckedRadioButtonId() == R.id.radio_part) {
                    String startTime = startDateView.getText().toString().trim();
                    if (StringUtil.isEmpty(startTime)) {
                        showToast("请选择开始时间", Toast.LENGTH_SHORT);
                        break;
                    }
                    String endime = endDateView.getText().toString().trim();
                    if (StringUtil.isEmpty(endime)) {
                        showToast("请选择结束时间", Toast.LENGTH_SHORT);
                        break;
                    } else if (endime.compareTo(startTime) < 0) {
                        showToast("结束时间不能早于开始时间", Toast.LENGTH_SHORT);
                        break;
                    } else {
                        //存入参数
                        patientInfo.setStartTime(startTime);
                        patientInfo.setEndTime(endime);
                    }
                }
                //显示验证码对话框
                showAuthDialog();
                break;
            case R.id.img_activity_left: //返回、退出键
                finish();
                break;
        }
    }

    /**
     * 短信验证对话框
     */
    private void showAuthDialog() {
        // The dialog is built only once and then reused. Building it also requests the first code;
        // later openings wait for the user to tap the get-code button.
        if (authDialog == null) {
            authDialog = new Dialog(context);
            authDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            authDialog.setContentView(R.layout.dialog_sms_auth);
            authDialog.setCanceledOnTouchOutside(false);
            TextView infoView = authDialog.findViewById(R.id.tv_info);
            String mobile = presenter.getMobile();
            // Keeps the first three and last four characters around four stars; an 11-digit number
            // shows 3 digits, ****, and 4 digits.
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
            infoView.setText(getString(R.string.copy_record_info, mobile));
            authCodeButton = authDialog.findViewById(R.id.btn_get_auth_code);
            authCodeButton.setOnClickListener(dialogClickListener);
            authCodeInput = authDialog.findViewById(R.id.et_auth_code);
            authTipView = authDialog.findViewById(R.id.tv_tip);
            authDialog.findViewById(R.id.btn_comfirn).setOnClickListener(dialogClickListener);
            authDialog.findViewById(R.id.btn_cancel).setOnClickListener(dialogClickListener);
            presenter.requestAuthCode();
        }
        // Clearing on every show keeps a reopened dialog from showing the previous code or tip.
        authCodeInput.setText("");
        authTipView.setText("");
        authDialog.show();
    }

    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_get_auth_code:
                    //获取验证码
                    presenter.requestAuthCode();
                    break;
                case R.id.btn_cancel: //取消
                    // hide keeps the dialog and its views for the next showAuthDialog call, unlike
                    // the dismiss on success.
                    authDialog.hide();
                    break;
                case R.id.btn_comfirn: //确认
                    String authCode = authCodeInput.getText().toString();
                    if (StringUtil.isEmpty(authCode)) {
                        showToast(getString(R.string.toast_full_validate_code), Toast.LENGTH_SHORT);
                    } else {
                        // Any checked id other than radio_all counts as partial. If nothing is
                        // checked, the id is -1, so partial is 1.
                        int partial = scopeGroup.getCheckedRadioButtonId() != R.id.radio_all ? 1 : 0;
                        presenter.submitCase(patientInfo, authCode, partial);
                    }
                    break;
            }
        }
    };

    /**
     * 日期选择器
     */

    public void showDatePicker(final TextView textView, Long textStringDate) {
        // A null minimum becomes the current time minus ten calendar years.
        if (textStringDate == null) {
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date());
            nowCalendar.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR) - 10);
            textStringDate = nowCalendar.getTime().getTime();
        }
        String text = textView.getText().toString();
        Long timeStamp;
        // The picker opens on the date already in the field, or on now if the field is empty.
        if (StringUtil.isEmpty(text))
            timeStamp = System.currentTimeMillis();
        else {
            timeStamp = StringUtil.dateToMillis(text, "yyyy-MM-dd");
        }
        TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCurrentMillis(timeStamp)
                .setThemeColor(context.getResources().getColor(R.color.main_blue))
                .setMinMillis(textStringDate)//最小值
                .setSelectedTextColor(context.getResources().getColor(R.color.colorPrimary))
                .setCallBack(new com.norridex.component.datepicker.listener.OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Writes the date back as yyyy-MM-dd text, which the submit check and the
                        // end picker's minimum then read.
                        String date = StringUtil.formatDate(millseconds, "yyyy-MM-dd");
                        textView.setText(date);
                    }
                })
                .build();
        // Requires context to be a FragmentActivity to reach its support fragment manager.
        mDialogYearMonthDay.show(((FragmentActivity) context).getSupportFragmentManager(), "year_month_day");
    }

    @Override
    public void onAuthCodeSent() {
        showToast(R.string.alert_get_auth_code_success, Toast.LENGTH_SHORT);
    }

    @Override
    public void resetAuthButton() {
        // Only reached through a countdown, which starts after a code request made from the
        // dialog, so authCodeButton has already been found.
        authCodeButton.setEnabled(true);
        authCodeButton.setText(getString(R.string.copy_record_get_auth_code));
    }

    @Override
    public void showCountdown(Long second) {
        // Called once per second from the countdown; the button stays disabled until
        // resetAuthButton.
        authCodeButton.setEnabled(false);
        authCodeButton.setText(second + "秒");
    }

    @Override
    public void onSubmitSuccess() {
        //申请成功，打开申请完成页面
        authDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        finish();
        openActivity(FinishApplyActivity.class, bundle);
    }
}
