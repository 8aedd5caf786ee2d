/*
 * Shows shipment tracking for one order. The launching intent carries an order id and an image
 * path, the presenter fetches the tracking record for that id, and showExpress then puts in a
 * fragment built from the record and the image path. The presenter and both intent values are set
 * in initView and read later by initData and showExpress, so initView must have run before either
 * of them.
 */
package com.norridex.shop.module.order.express;

import android.os.Bundle;
import android.view.View;

import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopActivity;
import com.norridex.shop.model.express.ExpressModel;

/**
 * 物流信息
 */

public class ExpressActivity extends BaseShopActivity{

    private ExpressContract.ExpressPresenter presenter;
    private Long orderId;
    private String imageUrl;

    @Override
    protected void initView() {
        presenter = new ExpressPresenterImpl(this);
        // A missing "order_id" extra yields 0, which is boxed into the Long and still sent to
        // loadExpress.
        orderId = getIntent().getLongExtra("order_id", 0);
        imageUrl = getIntent().getStringExtra("image_url");
    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        setTitle(AppResources.StringRes.shop_express_info);

        findViewById(AppResources.IdRes.img_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.loadExpress(orderId);
    }

    @Override
    protected void onViewClicked(View v) {
        if(v.getId() == AppResources.IdRes.img_back) finish();
    }


    public void showExpress(ExpressModel express) {
        // imageUrl is passed through unchanged and is null when the "image_url" extra was absent.
        ExpressFragment fragment = ExpressFragment.newInstance(express, imageUrl);
        // The fragment is handed to the presenter before it is placed in the container.
        presenter.accept(fragment);
        replaceFragment(fragment);
    }
}
