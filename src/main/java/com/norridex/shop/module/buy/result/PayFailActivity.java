/*
 * Hosts the payment-failure screen and passes the order id and exit flag from its launching intent
 * into a PayFailFragment.
 */
package com.norridex.shop.module.buy.result;

import android.os.Bundle;
import android.view.View;

import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopActivity;

public class PayFailActivity extends BaseShopActivity {

    private Long orderId;

    private int exitFlag;

    @Override
    protected void initView() {
        orderId = getIntent().getLongExtra("order_id", 0L);
        // Missing extras fall back to 0, so an absent exit flag behaves like 0 in the fragment.
        exitFlag = getIntent().getIntExtra("exit_flag", 0);
    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        setTitle(R.string.shop_pay_fail);
        findViewById(R.id.img_back).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        PayFailFragment fragment = PayFailFragment.newInstance(orderId, exitFlag);
        replaceFragment(fragment);
    }

    /**
     * The empty body swallows the back key.
     */
    @Override
    public void onBackPressed() {

    }

}
