/*
 * Shows the payment-success tip and two exits: continue shopping, or view the order through
 * screens picked by the exit flag. The amount, order id and flag travel from newInstance through
 * the fragment arguments into fields that initViews reads. With flag 1 it also broadcasts a
 * refresh request on EventBus.
 */
package com.norridex.shop.module.buy.result;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.event.EventMessage;
import com.norridex.shop.module.main.MainActivity;
import com.norridex.shop.module.order.detail.OrderDetailActivity;
import com.norridex.shop.module.order.list.OrderListActivity;

import de.greenrobot.event.EventBus;

public class PaySuccessFragment extends BaseShopFragment {

    private Long orderId;

    private int orderAmount;

    private int exitFlag;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success, container, false);
    }

    @Override
    protected void initViews() {
        orderId = getArguments().getLong("order_id");
        orderAmount = getArguments().getInt("order_amount");
        exitFlag = getArguments().getInt("exit_flag");
    }

    @Override
    protected void setupView(View parent) {
        parent.findViewById(R.id.btn_continue).setOnClickListener(this);
        parent.findViewById(R.id.btn_order).setOnClickListener(this);
        TextView tv_tip = parent.findViewById(R.id.tv_tip);
        // The formatted amount sits inside a colored font tag, and Html.fromHtml turns the markup
        // into styled text for the tip.
        tv_tip.setText(Html.fromHtml("<html>你已成功支付<font color='#D42A4A'>" + FormatUtils.formatFenAsYuan(orderAmount) + "</font>元</html>"));
    }

    /**
     * orderId must be non-null, because putLong unboxes it.
     */
    public static PaySuccessFragment newInstance(Long orderId, int orderAmount, int exitFlag) {
        PaySuccessFragment fragment = new PaySuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("order_id", orderId);
        bundle.putInt("order_amount", orderAmount);
        bundle.putInt("exit_flag", exitFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewClicked(View view) {
        // Continue opens the main screen without calling finish here.
        if (view.getId() == R.id.btn_continue) {
            //继续购买，跳转商城首页
            openActivity(MainActivity.class);
        } else if (view.getId() == R.id.btn_order) {
            //查看订单
            if (exitFlag == 0) {
                // Flag 0 leads through the main screen to the order detail, and flag values other
                // than 0 and 1 do nothing.
                openActivity(MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("order_id", orderId);
                openActivity(OrderDetailActivity.class, bundle);
            } else if (exitFlag == 1) {
                openActivity(OrderListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("order_id", orderId);
                openActivity(OrderDetailActivity.class, bundle);
                // The message is posted after both screens are opened, so any subscriber to
                // refreshOrderList can reload the order list that flag 1 just opened.
                EventBus.getDefault().post(new EventMessage("refreshOrderList"));
            }
        }
    }
}
