/*
 * Collects the patient's name, ID card number, visit date and visit type for a copy-case request,
 * prefilled from the launching intent, and hands it to the presenter once the fields are filled.
 * initView creates the presenter and reads the extras, and initData builds the views and fills
 * them from those fields, so initView has to run first. The presenter writes the picked date into
 * the date TextView, which submit reads back. When the presenter reports success through
 * navigateToFinish, the screen opens FinishApplyActivity.
 */
package com.norridex.patient.module.followRegister.cureInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.module.hospitalcase.finish.FinishApplyActivity;

/**
 * @description 复诊登记-就诊信息
 */

public class CureInfoActivity extends BasePatientBackActivity implements View.OnClickListener, CureInfoContract.CureInfoView {

    /**
     * Created in initView. CureInfoPresenterImpl casts its view to Context and FragmentActivity,
     * so it must be given this activity.
     */
    private CureInfoContract.CureInfoPresenter presenter;

    private TextView dateTagText;
    private TextView dateText;
    private EditText nameEdit;
    private EditText idCardEdit;
    private RadioButton menzhenRadio;

    private String patientName;
    private String patientIdCard;
    private int inpType;    //是否住院
    private Doctor doctor;

    @Override
    protected void initView() {
        presenter = new CureInfoPresenterImpl(this);

        // The keys here must match those the launching screen puts in the Bundle: "patientName",
        // "doctor", "patientIdCard" and "inp".
        patientName = getIntent().getExtras().getString("patientName");
        doctor = getIntent().getExtras().getParcelable("doctor");
        patientIdCard = getIntent().getExtras().getString("patientIdCard");
        inpType = getIntent().getExtras().getInt("inp");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cure_info);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.copy_hospital_case);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        dateTagText = findViewById(R.id.tv_date_tag);
        findViewById(R.id.iv_calendar).setOnClickListener(this);
        dateText = findViewById(R.id.tv_date);
        nameEdit = findViewById(R.id.et_name);
        idCardEdit = findViewById(R.id.et_idcard);
        menzhenRadio = findViewById(R.id.radio_menzhen);

        // Prefilled values stay editable, so submit reads the EditTexts rather than these fields.
        nameEdit.setText(patientName);
        idCardEdit.setText(patientIdCard);

        RadioGroup radio_group = findViewById(R.id.radio_group);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching the radio only relabels the date; a date already picked stays in
                // dateText and is submitted under the new type.
                if (checkedId == R.id.radio_menzhen) {
                    dateTagText.setText(R.string.hospital_menzhen_date);
                } else {
                    dateTagText.setText(R.string.hospital_enter_date);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:   //下一步
                String name = nameEdit.getText().toString().trim();
                String idcard = idCardEdit.getText().toString().trim();
                String date = dateText.getText().toString().trim();
                // 0 means outpatient and 1 means inpatient, the encoding the presenter's
                // submitCureInfo expects.
                int visitingType = menzhenRadio.isChecked() ? 0 : 1;

                // Checks run in order and stop at the first empty field, so only one toast
                // appears; for example, a missing name and a missing date report only the name.
                if (StringUtil.isEmpty(name)) {
                    showToast("请输入姓名", Toast.LENGTH_SHORT);
                    nameEdit.requestFocus();
                } else if (StringUtil.isEmpty(idcard)) {
                    showToast("请输入身份证号码", Toast.LENGTH_SHORT);
                    idCardEdit.requestFocus();
                } else if (StringUtil.isEmpty(date)) {
                    // A missing date has no text field to focus, so only the toast names which
                    // kind of date is missing.
                    if (visitingType == 0) {
                        showToast("请选择门诊日期", Toast.LENGTH_SHORT);
                    } else {
                        showToast("请选择住院日期", Toast.LENGTH_SHORT);
                    }
                } else {
                    presenter.submitCureInfo(doctor, name, idcard, date, visitingType);
                }
                break;
            case R.id.iv_calendar://选择住院/门诊时间
                // The picker writes its choice into dateText as yyyy-MM-dd, which the submit
                // branch above reads back.
                presenter.showDatePicker(dateText);
                break;
            case R.id.img_activity_left:
                // Closes the screen without submitting anything.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void navigateToFinish() {
        //跳转
        Bundle bundle = new Bundle();
        // FinishApplyActivity receives 0 under the key "type".
        bundle.putInt("type", 0);
        openActivity(FinishApplyActivity.class, bundle);
    }
}
