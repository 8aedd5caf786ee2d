/*
 * Hosts the order list. It sets the title, makes the back button close the screen and, in
 * initData, places a new OrderListFragment, which owns the tabs and their contents.
 */
package com.norridex.shop.module.order.list;

import android.os.Bundle;
import android.view.View;

import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopActivity;

public class OrderListActivity extends BaseShopActivity{

    @Override
    protected void initView() {

    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        setTitle(AppResources.StringRes.shop_order_list);

        findViewById(AppResources.IdRes.img_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // A new fragment instance is created each time initData runs.
        replaceFragment(new OrderListFragment());
    }

    @Override
    protected void onViewClicked(View v) {
        if(v.getId() == AppResources.IdRes.img_back) finish();
    }

}
