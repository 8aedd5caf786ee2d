/*
 * Shows a special-circumstances note loaded from the server and keeps the next button disabled
 * until the user ticks the agree checkbox. The "type" extra picks one of two flows. Type 1
 * forwards the doctor and patient details to CureInfoActivity and closes this screen. Any other
 * type asks the presenter for the patient's registered visit info, and on success
 * showCopyCasePatientInfo opens SynHospitalCaseActivity with it. The presenter is built with this
 * activity as both view and context.
 */
package com.norridex.patient.module.followRegister.exception;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.dto.CopyCasePatientInfo;
import com.norridex.patient.module.followRegister.cureInfo.CureInfoActivity;
import com.norridex.patient.module.hospitalcase.SynHospitalCaseActivity;
import com.norridex.patient.network.httpresult.HttpHtmlResult;

/**
 * @description 复诊登记-特殊情况说明
 */

public class ExceptionActivity extends BasePatientBackActivity implements View.OnClickListener, ExceptionContract.ExceptionView {

    private ExceptionContract.ExceptionPresenter presenter;

    private TextView contentText;
    private TextView titleText;
    private CheckBox agreeCheckBox;
    private Button nextButton;

    private int type;   //页面类型，1代表跳转去登记就诊信息，其他代表获取复诊病历列表
    private Doctor doctor;
    private String patientName;
    private String patientIdCard;
    private int inpType;                //type为1时才有此参数
    @Override
    protected void initView() {
        presenter = new ExceptionPresenterImpl(this, this);

        type = getIntent().getExtras().getInt("type");

        // Only the type-1 flow needs these extras; in the other flow the fields stay null or 0 and
        // are never read.
        if (type == 1) {
            doctor = getIntent().getParcelableExtra("doctor");
            patientName = getIntent().getExtras().getString("patientName");
            patientIdCard = getIntent().getExtras().getString("patientIdCard");
            inpType = getIntent().getExtras().getInt("inp");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exception);
        getLeftImage().setOnClickListener(this);

        nextButton = findViewById(R.id.btn_next);
        if (type == 1) {
            setTitleRes(R.string.copy_hospital_case);
            nextButton.setText(R.string.copy_hospital_case);
        } else {
            setTitleRes(R.string.exception_get_cure_list);
            nextButton.setText(R.string.exception_get_cure_list);
        }

        nextButton.setOnClickListener(this);
        // Starts disabled so the user must agree first; unticking the box disables it again.
        nextButton.setEnabled(false);

        contentText = findViewById(R.id.tv_content);
        titleText = findViewById(R.id.tv_title);

        agreeCheckBox = findViewById(R.id.cb_agree);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        // The request is asynchronous; until showSpecialNote runs, or if the server does not
        // return status 1, the title and content keep whatever the layout sets.
        presenter.loadSpecialNote("specialNote");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (type == 1) {//跳转到登记病历信息页面
                    // These keys match the ones CureInfoActivity reads in initView, so renaming
                    // one side breaks the other.
                    Bundle data = new Bundle();
                    data.putParcelable("doctor", doctor);
                    data.putString("patientName", patientName);
                    data.putString("patientIdCard", patientIdCard);
                    data.putInt("inp", inpType);
                    openActivity(CureInfoActivity.class, data);
                    // Closing here means pressing back on the next screen does not return to this
                    // note.
                    finish();
                } else {
                    //获取患者登记的就诊信息，展示在(复诊登记)获取复诊病历列表
                    presenter.loadCopyCasePatientInfo();
                }

                break;
            case R.id.img_activity_left:
                finish();
                break;
            default:
                break;
        }

    }


    @Override
    public void showSpecialNote(HttpHtmlResult result) {
        titleText.setText(result.title);
        // The note content arrives as HTML and is rendered as styled text rather than shown as raw
        // markup.
        contentText.setText(Html.fromHtml(result.content));
    }

    @Override
    public void showCopyCasePatientInfo(CopyCasePatientInfo patientInfo) {
        //同步复诊信息
        Bundle bundle = new Bundle();
        bundle.putParcelable("patientInfo", patientInfo);
        // SynHospitalCaseActivity receives the visit info under the key "patientInfo", and this
        // screen closes so back skips it.
        openActivity(SynHospitalCaseActivity.class, bundle);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.refresh();
    }
}
