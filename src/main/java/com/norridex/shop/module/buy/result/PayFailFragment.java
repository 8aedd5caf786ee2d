/*
 * Shows the choices after a failed payment. Retry closes the hosting activity, and the order
 * button opens order screens chosen by the exit flag. newInstance packs the order id and flag into
 * the arguments, initViews reads them back into fields, and the click handler then uses those
 * fields.
 */
package com.norridex.shop.module.buy.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.module.main.MainActivity;
import com.norridex.shop.module.order.detail.OrderDetailActivity;
import com.norridex.shop.module.order.list.OrderListActivity;

public class PayFailFragment extends BaseShopFragment {

    private Long orderId;

    private int exitFlag;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_fail, container, false);
    }

    @Override
    protected void initViews() {
        orderId = getArguments().getLong("order_id");
        exitFlag = getArguments().getInt("exit_flag");
    }

    @Override
    protected void setupView(View parent) {
        parent.findViewById(R.id.btn_retry).setOnClickListener(this);
        parent.findViewById(R.id.btn_order).setOnClickListener(this);
    }

    /**
     * orderId must be non-null, because putLong unboxes it.
     */
    public static PayFailFragment newInstance(Long orderId, int exitFlag) {
        PayFailFragment fragment = new PayFailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("order_id", orderId);
        bundle.putInt("exit_flag", exitFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewClicked(View view) {
        // Retry only finishes the hosting activity and starts nothing itself.
        if (view.getId() == R.id.btn_retry) {
            //重新支付
            activity.finish();
        } else if (view.getId() == R.id.btn_order) {
            //查看订单
            if (exitFlag == 0) {
                // Flag 0 opens the main screen and then the order detail, while flag 1 below opens
                // the order list first instead. Any other flag value makes this button do nothing.
                openActivity(MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("order_id", orderId);
                openActivity(OrderDetailActivity.class, bundle);
            } else if (exitFlag == 1) {
                openActivity(OrderListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("order_id", orderId);
                openActivity(OrderDetailActivity.class, bundle);
            }
        }
    }
}
