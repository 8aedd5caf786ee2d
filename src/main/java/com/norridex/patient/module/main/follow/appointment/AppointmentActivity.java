/*
 * Registration screen that runs in one of two modes, picked by the "type" extra. In that screen
 * the user enters hospital, department, doctor, date and a morning or afternoon slot. initView
 * reads the extras and creates the presenter, and initData builds and wires the views. reloadData
 * then asks the presenter for the stored record, which comes back through fillForm or one of the
 * error callbacks. submit validates the form, copies it into a RegistrationDTO and hands it to the
 * presenter, and onSaveSuccess closes the screen. The hospital is chosen in
 * HospitalSelectActivity, and its name comes back through onActivityResult.
 */
package com.norridex.patient.module.main.follow.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.view.LabelInputView;
import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.model.dto.Region;
import com.norridex.patient.model.dto.RegistrationDTO;
import com.norridex.patient.module.hospitalselect.HospitalSelectActivity;

/**
 * 挂号提醒、面诊录入
 */
public class AppointmentActivity extends BaseMultiPageActivity implements View.OnClickListener, AppointmentContract.AppointmentViewContract {

    /**
     * Created in initView with this activity as both its view and its Context.
     */
    private AppointmentContract.AppointmentPresenterContract presenter;

    private LabelInputView hospitalView;
    private LabelInputView deptView;
    private LabelInputView doctorView;
    private LabelInputView dateView;
    private RadioGroup timeGroup;
    private TextView tipText;
    private ImageView flowImage;

    /**
     * Falls back to 0 when the extra is absent; used as the lookup key when loading and as
     * recordId when saving.
     */
    private Long followupId;//复查id
    /**
     * Defaults to 1 when the extra is missing; any value other than 1 gets the second mode's
     * title, tip and flow image.
     */
    private int type;//业务模块 挂号提醒:1 ;面诊录入:2

    /**
     * Stays null until fillForm receives a non-null record. submit then reuses that object, so
     * fields the form never writes keep the values the server sent.
     */
    private RegistrationDTO registration;

    @Override
    protected void initView() {
        // Must come first, because the presenter casts this activity to Context in its
        // constructor.
        presenter = new AppointmentPresenter(this);

        type = getIntent().getIntExtra("type", 1);
        followupId = getIntent().getLongExtra("followupId", 0L);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentLayout(R.layout.activity_appointment);
        getLeftImage().setOnClickListener(this);

        //设置title
        setTitleText(type == 1 ? "挂号提醒" : "面诊录入");

        tipText = findViewById(R.id.tv_tip);
        flowImage = findViewById(R.id.img_flow);
        if (type == 1) {
            tipText.setText("挂号提醒，请将挂号的信息录入此页面");
            flowImage.setImageResource(R.mipmap.img_flow_reg);
        } else {
            tipText.setText("面诊录入，请将随访复查的信息录入此页面");
            flowImage.setImageResource(R.mipmap.img_flow_appointment);
        }

        timeGroup = findViewById(R.id.radio_time);

        findViewById(R.id.btn_confirm).setOnClickListener(this);

        deptView = findViewById(R.id.label_dept);
        doctorView = findViewById(R.id.label_doctor);
        dateView = findViewById(R.id.label_date);

        hospitalView = findViewById(R.id.label_hospital);
        // The hospital field is not typed in. It opens the selector with request code 1, the same
        // code onActivityResult checks for.
        hospitalView.addClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(HospitalSelectActivity.class, 1);
            }
        });
    }

    @Override
    protected void reloadData() {
        // Loads the record for this mode and follow-up; the outcome arrives in fillForm,
        // showLoadError or showNetworkError.
        presenter.loadRegistration(type, followupId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                submit();
                break;
            // The left title image of the base activity acts as the back button.
            case R.id.img_activity_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks hospital, department, doctor and date in that order and stops at the first empty one
     * with a toast. The time slot is never validated: any checked id other than radio_am,
     * including no selection, becomes 下午.
     */
    private void submit() {
        if (hospitalView.isEmpty()) {
            showToast("请选择医院", Toast.LENGTH_SHORT);
            return;
        }

        if (deptView.isEmpty()) {
            showToast("请填写前往科室", Toast.LENGTH_SHORT);
            return;
        }

        if (doctorView.isEmpty()) {
            showToast("请填写面诊医生", Toast.LENGTH_SHORT);
            return;
        }


        if (dateView.isEmpty()) {
            showToast("请选择面诊时间", Toast.LENGTH_SHORT);
            return;
        }

        String outpatientTime;
        if (timeGroup.getCheckedRadioButtonId() == R.id.radio_am) {
            outpatientTime = "上午";
        } else {
            outpatientTime = "下午";
        }

        // Creates a new record only when nothing was loaded, so an existing record is updated
        // instead of duplicated.
        if (registration == null) {
            registration = new RegistrationDTO();
        }
        // Every form field is rewritten on each submit, so a retry after a failed save sends the
        // current form values.
        registration.recordId = followupId;
        registration.entName = hospitalView.getText();
        registration.deptName = deptView.getText();
        registration.drName = doctorView.getText();
        registration.doDate = dateView.getText();
        registration.outpatientTime = outpatientTime;
        registration.doType = type;
        presenter.saveRegistration(registration);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 from request 1 is handled; only the region's name is kept, shown as
        // the hospital text.
        if (requestCode == 1 && resultCode == 200) {
            Region hospital = data.getParcelableExtra("regionInfo");
            hospitalView.setText(hospital.getName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveSuccess() {
        showToast("保存成功", Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void fillForm(RegistrationDTO registration) {
        // A null record leaves the form blank but still falls through to the success state, so "no
        // record yet" shows an empty form rather than an error.
        if (registration != null) {
            this.registration = registration;

            hospitalView.setText(registration.entName);
            deptView.setText(registration.deptName);
            doctorView.setText(registration.drName);
            dateView.setText(registration.doDate);
            // Only the exact string "上午" selects morning; any other value, including null, checks
            // the afternoon button.
            timeGroup.check("上午".equals(registration.outpatientTime) ? R.id.radio_am : R.id.radio_pm);
        }
        multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
    }

    @Override
    public void showLoadError() {
        multiPageLayout.setStatus(MultiPageLayout.STATE_ERROR);
    }

    @Override
    public void showNetworkError() {
        multiPageLayout.setStatus(MultiPageLayout.STATE_NO_NETWORK);
    }
}
