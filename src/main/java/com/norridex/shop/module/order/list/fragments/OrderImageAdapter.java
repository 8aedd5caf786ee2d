/*
 * Shows each string in its list as a rounded-corner image. convert casts the item to a String, and
 * loadImage builds the URL by putting ShopSession.nickname in front of it, then loads it through
 * Glide into the row's image view.
 */
package com.norridex.shop.module.order.list.fragments;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.view.mask.RoundedCornersTransform;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.ShopSession;

import java.util.List;

public class OrderImageAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be Strings, or this cast fails.
        loadImage(helper,(String)item);
    }

    protected void loadImage(BaseViewHolder baseViewHolder, String object) {
        // The same placeholder colour shows while loading and on failure, and the transformed
        // result is cached on disk.
        Glide.with(mContext).load(ShopSession.nickname+object)
                .crossFade()
                .fitCenter().placeholder(AppResources.ColorRes.merchandise_placeholder).error(AppResources.ColorRes.merchandise_placeholder)
                .transform(new RoundedCornersTransform(mContext,5))
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(((ImageView) baseViewHolder.getView(AppResources.IdRes.image)));

    }

    public OrderImageAdapter(List data) {
        super(AppResources.LayoutRes.item_iamge_view,data);
    }
}
