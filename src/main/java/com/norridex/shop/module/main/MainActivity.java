/*
 * Entry screen of the shop. It stores session values from the launching intent in ShopSession and
 * asks a MainPresenter to load banners. When showMainFragment receives a banner list, it builds
 * the MainFragment, hands it to that presenter and only then shows it.
 */
package com.norridex.shop.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norridex.lib.commom.util.StringUtil;
import com.norridex.shop.R;
import com.norridex.shop.base.BaseShopActivity;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.model.BannerModel;

import java.util.List;

public class MainActivity extends BaseShopActivity {

    private ImageView menuIcon;

    private MainPresenter mainController;

    @Override
    protected void initView() {
        Long userId = getIntent().getLongExtra("auth_user_id", 0L);
        String mallUrl = getIntent().getStringExtra("mall_url");
        String mallFileUrl = getIntent().getStringExtra("mall_file_url");
        // userId is always overwritten, with 0 when the extra is absent. token and nickname change
        // only for non-empty extras and otherwise keep their earlier values. MainFragment prefixes
        // type 0 and 1 banner links with ShopSession.token, and MainBannerAdapter prefixes image
        // paths with ShopSession.nickname.
        ShopSession.userId = userId;
        if(StringUtil.isNotEmpty(mallUrl)) {
            ShopSession.token = mallUrl;
        }
        if(StringUtil.isNotEmpty(mallFileUrl)) {
            ShopSession.nickname = mallFileUrl;
        }
        mainController = new MainPresenter(this);
    }

    @Override
    protected void initFromState(Bundle savedInstanceState) {
        setTitle(R.string.shop_main_title);
        findViewById(R.id.img_back).setOnClickListener(this);
        menuIcon = findViewById(R.id.iv_menu);
        menuIcon.setOnClickListener(this);
        menuIcon.setImageResource(R.drawable.icon_menu);
    }

    @Override
    protected void initData() {
        mainController.loadBanners();
    }

    public void showMainFragment(List<BannerModel> bannerModelList) {
        MainFragment mainFragment = MainFragment.newInstance(bannerModelList);
        // accept runs before replaceFragment attaches the fragment, because MainFragment calls its
        // presenter as soon as setupView runs.
        mainController.accept(mainFragment);
        replaceFragment(mainFragment);
    }


    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == R.id.iv_menu) {
            showMenu(menuIcon);
        } else if (v.getId() == R.id.img_back) {
            finish();
        }
    }

}
