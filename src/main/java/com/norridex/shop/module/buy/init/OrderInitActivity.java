/*
 * Hosts the fill-order screen. It reads whether the order comes from the shop cart and which
 * merchandise id to buy, then asks OrderInitController to load the order data. showOrderInit
 * installs an OrderInitFragment built from that model. Both the on-screen back image and the
 * system back key open a confirmation dialog instead of leaving directly.
 */
package com.norridex.shop.module.buy.init;

import android.os.Bundle;
import android.view.View;

import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopActivity;
import com.norridex.shop.model.order.OrderInitModel;
import com.norridex.shop.view.ConfirmDialog;

public class OrderInitActivity extends BaseShopActivity {
    private OrderInitController presenter;

    private String merchandiseId;
    private boolean fromShopCart;

    @Override
    protected void initView() {
        presenter = new OrderInitController(this);

        fromShopCart = getIntent().getBooleanExtra("from_shop_cart", false);
        merchandiseId = getIntent().getStringExtra("merchandise_id");
    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        setTitle(R.string.shop_fill_order);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.loadOrderInit(fromShopCart, merchandiseId);
    }

    public void showOrderInit(OrderInitModel model) {
        OrderInitFragment fragment = OrderInitFragment.newInstance(model, fromShopCart);
        // The fragment gets its presenter only through onResult and calls it during its own view
        // setup, so it is handed to the presenter before replaceFragment attaches it.
        presenter.accept(fragment);
        replaceFragment(fragment);
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == R.id.img_back) {
            showExitDialog();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Only the OK button finishes the activity; the cancel button is given no listener of its own.
     */
    public void showExitDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(R.string.font_tip)
                .setContentText(R.string.order_exit_tip)
                .setOkButton(R.string.font_exit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setCancelButton(R.string.font_cancel, null).show();
    }
}
