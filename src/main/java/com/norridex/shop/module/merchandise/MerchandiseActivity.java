/*
 * Hosts the merchandise detail screen. It reads the merchandise id from the intent and asks its
 * presenter to load it. When the presenter returns the model, it builds a MerchandiseFragment,
 * wires the fragment to the same presenter and shows it. It also handles the menu and back
 * buttons.
 */
package com.norridex.shop.module.merchandise;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopActivity;
import com.norridex.shop.model.MerchandiseModel;

public class MerchandiseActivity extends BaseShopActivity {

    private MerchandisePresenter presenter;
    private Long merchandiseId;
    private ImageView menuButton;

    @Override
    protected void initView() {
        presenter = new MerchandisePresenter(this);
        // A missing extra yields 0, and that value is still passed to loadMerchandise.
        merchandiseId = getIntent().getLongExtra("merchandise_id", 0);
    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        setTitle(AppResources.StringRes.shop_commodity_title);
        menuButton = findViewById(AppResources.IdRes.iv_menu);
        menuButton.setOnClickListener(this);
        menuButton.setImageResource(AppResources.DrawableRes.icon_menu);
        findViewById(AppResources.IdRes.img_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.loadMerchandise(merchandiseId);
    }

    public void showMerchandise(MerchandiseModel merchandise) {
        MerchandiseFragment fragment = MerchandiseFragment.newInstance(merchandise);
        // accept runs before replaceFragment so the fragment already holds the presenter when its
        // setupView calls refreshCartCount.
        presenter.accept(fragment);
        replaceFragment(fragment);
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == AppResources.IdRes.iv_menu) {
            showMenu(menuButton);
        } else if (v.getId() == AppResources.IdRes.img_back) {
            finish();
        }
    }

    @Override
    public Long getMerchandiseId() {
        return merchandiseId;
    }
}
