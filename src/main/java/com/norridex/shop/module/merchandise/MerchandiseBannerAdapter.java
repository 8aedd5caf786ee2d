/*
 * Feeds a list of image paths to the banner view. Each path is loaded into its ImageView with
 * Glide, prefixed by ShopSession.nickname. Titles are left unbound.
 */
package com.norridex.shop.module.merchandise;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.view.banner.BannerAdapter;

import java.util.List;

public class MerchandiseBannerAdapter extends BannerAdapter<String> {

    private Context context;

    public MerchandiseBannerAdapter(Context context, List<String> data) {
        super(data);
        this.context = context;
    }

    @Override
    protected void onBindText(TextView tv_title, String data) {

    }

    @Override
    public void onBindImage(ImageView imageView, String data) {
        Glide.with(context).load(ShopSession.nickname+data).fitCenter().crossFade().into(imageView);
    }
}
