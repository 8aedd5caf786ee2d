/*
 * Shows the screen after a top-up, with the amount paid, the payment channel icon and the
 * refreshed balance. initView reads the amount and channel from the intent extras and builds the
 * presenter. initData then inflates the layout, binds the views and calls updatePayIcon, which
 * draws the icon and amount and starts the balance request. The presenter answers through
 * showAccount. Leaving by the return button or by system back posts an account_update event before
 * the screen finishes.
 */
package com.norridex.patient.module.account.balance.rechargeSuccess;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridex.lib.commom.util.MoneyFormatter;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.dto.inquiry.AccountDTO;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
 * 充值成功页面
 */
public class RechargeSuccessActivity extends BasePatientBackActivity implements View.OnClickListener, RechargeSuccessContract.RechargeSuccessView {

    private TextView currentBalanceText;
    private ImageView payIcon;
    // 支付类型，2：支付宝支付，3：微信支付
    private int payType;
    private TextView accountText;
    // 充值金额
    private String payMoney = "";
    private RechargeSuccessPresenterImpl presenter;


    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras are read only when a bundle exists. A bundle without changePay gives 3, and
            // no bundle at all leaves payType at 0.
            payType = getIntent().getIntExtra("changePay", 3);
            payMoney = getIntent().getStringExtra("changePayMoney");
        }
        // The presenter must exist before initData runs, because updatePayIcon calls
        // presenter.loadAccount().
        presenter = new RechargeSuccessPresenterImpl(this, this);
    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_rechargesuccess);
        setTitleRes(R.string.recharge_text);
        currentBalanceText = findViewById(R.id.tv_current);
        accountText = findViewById(R.id.tv_account);
        findViewById(R.id.btn_return).setOnClickListener(this);
        payIcon = findViewById(R.id.iv_wx_pay);
        updatePayIcon();
    }

    /**
     * 更新支付图标，以及显示金额
     */
    private void updatePayIcon() {
        // Only payType 2 loads icon_zfb; every other value, including both defaults, loads
        // icon_wx.
        if (payType == 2) {
            Glide.with(context)
                    .load(Integer.valueOf(R.mipmap.icon_zfb))
                    .into(payIcon);
        } else {
            Glide.with(context)
                    .load(Integer.valueOf(R.mipmap.icon_wx))
                    .into(payIcon);
        }
        // 支付成功，需要刷新账户
        presenter.loadAccount();
        // The amount string is rounded half-up to two decimals for display, so "12.5" shows as the
        // symbol plus 12.50 and "0.125" as 0.13.
        BigDecimal bigDecimal = new BigDecimal(payMoney).setScale(2, BigDecimal.ROUND_HALF_UP);
        accountText.setText(getString(R.string.symbol) + bigDecimal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The return button and system back both end here. This event carries no account, unlike
        // the one the presenter posts, and finish is called directly instead of
        // super.onBackPressed.
        EventBus.getDefault().post(new EventMessage("account_update"));
        finish();
    }

    @Override
    public void showAccount(AccountDTO accountDTO) {
        // balance is parsed as an Integer and formatted by MoneyFormatter; this runs on the main
        // thread because the presenter observes there.
        currentBalanceText.setText(getString(R.string.symbol) + MoneyFormatter.format(Integer.valueOf(accountDTO.balance)));
    }
}
