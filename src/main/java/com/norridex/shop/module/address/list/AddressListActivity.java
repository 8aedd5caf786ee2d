/*
 * Address picker screen. initData asks the presenter to load the list. The presenter's callback,
 * showAddressList, builds the list fragment from the current addrId and the loaded list, links it
 * to the presenter, and shows it.
 */
package com.norridex.shop.module.address.list;

import android.os.Bundle;
import android.view.View;

import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopActivity;
import com.norridex.shop.model.AddressModel;

import java.util.List;

/**
 * 地址列表
 */

public class AddressListActivity extends BaseShopActivity {
    private AddressListContract.Presenter presenter;

    private Long addrId;        // 当前地址

    @Override
    protected void initView() {
        presenter = new AddressListPresenter(this);

        // A missing extra gives 0, and the adapter compares each row's id against that value.
        addrId = getIntent().getLongExtra("addrId", 0);
    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        setTitle(AppResources.StringRes.shop_select_address);
        findViewById(AppResources.IdRes.img_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.loadAddresses();
    }

    // 显示列表
    public void showAddressList(List<AddressModel> list) {
        AddressListFragment fragment = AddressListFragment.newInstance(addrId, list);

        presenter.accept(fragment);
        replaceFragment(fragment);
    }

    @Override
    protected void onViewClicked(View view) {
        if (view.getId() == AppResources.IdRes.img_back) {
            finish();
        }
    }
}
