/*
 * Shows the empty-cart layout on its own and closes the hosting activity when its shopping button
 * is tapped.
 */
package com.norridex.shop.module.shopCart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopFragment;

/**
 * Package : com.norridex.shop.module.shopCart
 */
public class ShopCartEmptyFragment extends BaseShopFragment {
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.empty_view_shop_cart, container, false);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupView(View parent) {
        parent.findViewById(AppResources.IdRes.tv_shopping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view inside ShopCartFragment opens MainActivity, but this button only
                // finishes the activity, returning to the previous screen.
                activity.finish();
            }
        });
    }

}
