package com.norridex.shop.module.order.list.fragments;

import android.widget.ImageView;

import com.bumptech.glide.e_2;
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
        loadImage(helper,(String)item);
    }

    protected void loadImage(BaseViewHolder baseViewHolder, String object) {
        e_2.b(mContext).a(ShopSession.baseUrl+object)
                .c()
                .b().a(AppResources.ColorRes.merchandise_placeholder).b(AppResources.ColorRes.merchandise_placeholder)
                .a(new RoundedCornersTransform(mContext,5))
                .a(DiskCacheStrategy.RESULT).a(((ImageView) baseViewHolder.getView(AppResources.IdRes.image)));

    }

    public OrderImageAdapter(List data) {
        super(AppResources.LayoutRes.item_iamge_view,data);
    }
}
