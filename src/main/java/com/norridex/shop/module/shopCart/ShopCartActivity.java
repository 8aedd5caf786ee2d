/*
 * Hosts the cart screen and swaps its content between two fragments. It creates a
 * ShopCartPresenter on itself and asks it to load the cart. The presenter then calls back either
 * showEmptyCart, when no ids are stored, or showShopCart with the synced rule model. The back icon
 * closes the screen, and the menu icon opens the menu anchored on that icon.
 */
package com.norridex.shop.module.shopCart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopActivity;
import com.norridex.shop.model.favorable.FavorableRuleModel;

/**
 * Package : com.norridex.shop.module.shopCart
 * Description : 购物车
 */
public class ShopCartActivity extends BaseShopActivity {

    private ShopCartPresenter presenter;
    private ImageView menuIcon;

    @Override
    protected void initView() {
        // The presenter must exist before initData calls loadCart. It reaches back into this
        // activity for lifecycle binding and for switching fragments.
        presenter = new ShopCartPresenter(this);
    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        setTitle(AppResources.StringRes.shop_shop_cart);

        findViewById(AppResources.IdRes.img_back).setOnClickListener(this);

        menuIcon = findViewById(AppResources.IdRes.iv_menu);
        menuIcon.setOnClickListener(this);
        menuIcon.setImageResource(AppResources.DrawableRes.icon_menu);
    }

    @Override
    protected void initData() {
        presenter.loadCart();
    }

    public void showShopCart(FavorableRuleModel ruleModel) {
        // accept wires the presenter and the fragment to each other before the fragment is shown,
        // so the fragment already holds its presenter when its view setup calls updateSum.
        ShopCartFragment fragment = ShopCartFragment.newInstance(ruleModel);
        presenter.accept(fragment);
        replaceFragment(fragment);
    }


    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == AppResources.IdRes.iv_menu) {
            showMenu(menuIcon);
        } else if (v.getId() == AppResources.IdRes.img_back) {
            finish();
        }
    }

    public void showEmptyCart() {
        ShopCartEmptyFragment fragment = new ShopCartEmptyFragment();
        replaceFragment(fragment);
    }

}
