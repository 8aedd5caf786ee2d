/*
 * Hosts the add-or-edit address screen. initView reads an optional "address" parcelable from the
 * launching intent. initFromState then picks the add or edit title from whether that address is
 * present. initData builds the fragment, passes the same address on as its argument, links the
 * fragment to the presenter through accept, and shows it. The back image finishes the activity.
 */
package com.norridex.shop.module.address.detail;

import android.os.Bundle;
import android.view.View;

import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopActivity;
import com.norridex.shop.model.AddressModel;

/**
 * 地址详情
 */

public class AddressDetailActivity extends BaseShopActivity {
    private AddressDetailPresenter presenter;
    private AddressModel address;

    @Override
    protected void initView() {
        setShowLoading(false);
        presenter = new AddressDetailPresenter(this);

        // A null address means the activity was launched without the extra, which selects add mode
        // here and in the fragment.
        address = (AddressModel) getIntent().getParcelableExtra("address");
    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        if (address == null) {
            setTitle(AppResources.StringRes.shop_add_address);
        } else {
            setTitle(AppResources.StringRes.shop_edit_address);
        }
        findViewById(AppResources.IdRes.img_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        AddressDetailFragment fragment = AddressDetailFragment.newInstance();
        if (address != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("address", address);
            fragment.setArguments(bundle);
        }

        presenter.accept(fragment);
        replaceFragment(fragment);
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == AppResources.IdRes.img_back) {
            finish();
        }
    }
}
