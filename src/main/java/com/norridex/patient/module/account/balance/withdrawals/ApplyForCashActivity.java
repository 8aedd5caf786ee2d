/*
 * Shows the confirmation screen after a withdrawal request. The bank name, card number and amount
 * arrive as extras under Constants.DataKeys keys. initData shows the bank name with the card's
 * last four characters and the amount rounded to two places. The finish button posts
 * account_update and closes the screen.
 */
package com.norridex.patient.module.account.balance.withdrawals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.EventMessage;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
 * 申请提现
 */
public class ApplyForCashActivity extends BasePatientBackActivity implements View.OnClickListener {

    private TextView bankCardText;
    private TextView cashText;

    // 银行名字
    private String bankName;
    // 银行卡号
    private String cardNumber;
    // 提现金额
    private String cashAmount;

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each getString falls back to the field's current value, which is still null at this
            // point, so a missing key leaves the field null.
            bankName = extras.getString(Constants.DataKeys.bankKey, bankName);
            cardNumber = extras.getString(Constants.DataKeys.bankCartKey, cardNumber);
            cashAmount = extras.getString(Constants.DataKeys.bankMoneyKey, cashAmount);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_applyforcash);
        setTitleRes(R.string.withdrawals);
        findViewById(R.id.btn_choose_finish).setOnClickListener(this);
        bankCardText = findViewById(R.id.tv_bankcart);
        cashText = findViewById(R.id.tv_cashwithdrawal);
        // The tail is the last four characters of the card text as typed, with any inserted spaces
        // kept, so "1234 5678" gives 尾号5678.
        bankCardText.setText(bankName + " 尾号" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length()));
        // Half-up rounding to two places turns "100" into 100.00 and "8.005" into 8.01.
        BigDecimal bigDecimalNum = new BigDecimal(cashAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
        cashText.setText(getString(R.string.symbol) + bigDecimalNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_finish:
                EventBus.getDefault().post(new EventMessage("account_update"));
                finish();
                break;
        }
    }
}
