/*
 * Hosts the payment-success screen and forwards the order id, the paid amount and the exit flag
 * from the launching intent to a PaySuccessFragment.
 */
package com.norridex.shop.module.buy.result;

import android.os.Bundle;
import android.view.View;

import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopActivity;

public class PaySuccessActivity extends BaseShopActivity {

    private Long orderId;

    private int orderAmount;

    private int exitFlag;

    @Override
    protected void initView() {
        orderId = getIntent().getLongExtra("order_id", 0L);
        // Absent extras read as 0, so a missing amount is shown as zero and a missing flag takes
        // the flag-0 route.
        orderAmount = getIntent().getIntExtra("order_amount", 0);
        exitFlag = getIntent().getIntExtra("exit_flag", 0);
    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        setTitle(R.string.shop_pay_success);
        findViewById(R.id.img_back).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        PaySuccessFragment fragment = PaySuccessFragment.newInstance(orderId, orderAmount, exitFlag);
        replaceFragment(fragment);
    }

    /**
     * The empty body means the back key is ignored.
     */
    @Override
    public void onBackPressed() {

    }

}
