/*
 * Collects a patient's free-text problem description for a chosen doctor and passes it on to the
 * payment screen. initView reads the doctor, price and source from the launching intent, and
 * initData builds the views. The text watcher keeps a character counter and the next button in
 * step with the text. A click on next packs everything into a bundle for ConsultPayActivity.
 */
package com.norridex.patient.module.inquiry.ConsultSubmit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.module.inquiry.ConsultPay.ConsultPayActivity;

public class ConsultSubmitActivity extends BasePatientBackActivity implements TextWatcher,View.OnClickListener {

    private EditText contentEdit;
    private TextView countText;
    private Button nextButton;
    private Doctor doctor;
    private int price;
    private String source;
    @Override
    protected void initView() {
    // doctor is assigned only here, and initData dereferences it for the title, so initView must
    // run first and the intent must carry a doctor.
    doctor=getIntent().getParcelableExtra("doctor");
        // A missing price falls back to 0.
        price=getIntent().getIntExtra("price",0);
        source=getIntent().getStringExtra(Constants.DataKeys.alertTextKey);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_consult_submit);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.problem_desc);
        TextView tv_title=findViewById(R.id.tv_title);
        contentEdit=findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(this);
        countText=findViewById(R.id.tv_count);
        nextButton=findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        tv_title.setText(getString(R.string.consult_submit_title,doctor.name));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next: //pay
                Bundle bundle=new Bundle();
                bundle.putLong("doctorId",doctor.userId);
                bundle.putString(Constants.DataKeys.textKey,contentEdit.getText().toString());
                bundle.putString(Constants.DataKeys.alertTextKey,source);
                bundle.putInt("price",price);
                // Finishing before the pay screen opens takes this screen off the back stack, so
                // leaving the pay screen does not return here.
                finish();
                openActivity(ConsultPayActivity.class,bundle);
                break;
            case R.id.img_activity_left:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed after every edit: typing "abc" shows "3/150" and enables next, and deleting
        // all of it shows "0/150" and disables next.
        countText.setText(s.length()+"/150");
        nextButton.setEnabled(s.length()>0);

    }
}
