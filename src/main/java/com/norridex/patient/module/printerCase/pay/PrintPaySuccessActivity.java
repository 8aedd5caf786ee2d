/*
 * Shows the amount just paid. Tapping either the back icon or the order button moves on according
 * to whereFrom and closes this screen.
 */
package com.norridex.patient.module.printerCase.pay;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norridex.patient.R;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.module.printerCase.enter.PrintEnterActivity;
import com.norridex.patient.module.printerCase.orderDetail.PrintOrderDetailActivity;

import de.greenrobot.event.EventBus;

public class PrintPaySuccessActivity extends BasePatientBackActivity implements View.OnClickListener {
    private String orderAmount;
    private int whereFrom;

    @Override
    protected void initView() {
        orderAmount = getIntent().getStringExtra("orderAmount");
        whereFrom = getIntent().getIntExtra("whereFrom", 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_print_pay_success);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_order).setOnClickListener(this);
        TextView tv_tip = findViewById(R.id.tv_tip);
        // The amount sits inside a font tag with a fixed color, and Html.fromHtml renders the
        // string so that only the amount is colored. For orderAmount "25.00", the colored part is
        // 25.00.
        String tip = "<html>你已成功支付<font color='#D42A4A'>" +
                orderAmount + "</font>元</html>";
        tv_tip.setText(Html.fromHtml(tip));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.btn_order:
                // whereFrom 1 opens the order detail screen. Any other value, including the
                // default 0, opens PrintEnterActivity and posts refreshOrderList again for its
                // subscribers.
                if (whereFrom == 1) {
                    openActivity(PrintOrderDetailActivity.class);
                    finish();
                } else {
                    openActivity(PrintEnterActivity.class);
                    EventBus.getDefault().post(new EventMessage("refreshOrderList"));
                    finish();
                }
                break;
        }
    }
}
