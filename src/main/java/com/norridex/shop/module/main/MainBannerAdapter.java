/*
 * Binds banner items to the carousel. Each item's title goes into the text view, and its image
 * loads through Glide with the context given at construction.
 */
package com.norridex.shop.module.main;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.model.BannerModel;
import com.norridex.shop.view.banner.BannerAdapter;

import java.util.List;

public class MainBannerAdapter extends BannerAdapter<BannerModel> {

    private Context context;

    public MainBannerAdapter(Context context, List<BannerModel> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    protected void onBindText(TextView tv, BannerModel bannerModel) {
        tv.setText(bannerModel.getTitle());
    }

    @Override
    public void onBindImage(ImageView imageView, BannerModel bannerModel) {
        // The image path is appended to ShopSession.nickname, which MainActivity fills from the
        // mall_file_url extra.
        Glide.with(context).load(ShopSession.nickname + bannerModel.getImageUrl())
                .into(imageView);
    }

}
