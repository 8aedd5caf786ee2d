/*
 * Hosts a RegionFragment and passes the system back key to it, so back steps up one region level
 * and only closes the screen from the province list; the on-screen back image finishes the
 * activity directly at any level.
 */
package com.norridex.shop.module.address.region;

import android.os.Bundle;
import android.view.View;

import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopActivity;

public class RegionSelectActivity extends BaseShopActivity {
    private RegionFragment regionFragment;

    @Override
    protected void initView() {
        setShowLoading(false);
    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        regionFragment = new RegionFragment();
        replaceFragment(regionFragment);
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (regionFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
