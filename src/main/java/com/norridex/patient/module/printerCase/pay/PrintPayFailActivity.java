/*
 * Shows the payment failure screen. The back icon and the retry button both just finish it, so the
 * user returns to the screen below, which in the shown flow is the still-open payment screen.
 */
package com.norridex.patient.module.printerCase.pay;

import android.os.Bundle;
import android.view.View;

import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;

public class PrintPayFailActivity extends BasePatientBackActivity implements View.OnClickListener {
    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_print_pay_fail);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_retry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
