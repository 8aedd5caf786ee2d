/*
 * Binds one cart row per MerchandiseRuleModel: name, unit price, quantity, line total, a rounded
 * product image and a nested list of that item's promotions. Rows whose status is 1 are shown as
 * on sale and expose the photo and the plus/minus buttons as child click targets, which
 * ShopCartFragment handles. Other rows get the out-of-stock background and label and hide the
 * quantity controls. The line total shown is the stored sum, which the presenter computes with
 * promotions applied.
 */
package com.norridex.shop.module.shopCart;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.view.mask.RoundedCornersTransform;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.base.adapter.BaseShopAdapter;
import com.norridex.shop.model.favorable.MerchandiseRuleModel;

import java.util.List;

/**
 * Package : com.norridex.shop.module.shopCart
 * Description : 购物车adapter
 */
public class ShopCartAdapter extends BaseShopAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindItem(holder, (MerchandiseRuleModel) o);
    }

    public ShopCartAdapter(Context context, List<MerchandiseRuleModel> data) {
        super(AppResources.LayoutRes.item_list_shop_cart, data);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder holder, MerchandiseRuleModel merchandiseRuleModel) {
        holder.setText(AppResources.IdRes.tv_name, merchandiseRuleModel.getName());

        // Prices and totals are ints passed through FormatUtils.formatFenAsYuan; the empty-string
        // prefix makes the argument a String for setText.
        holder.setText(AppResources.IdRes.tv_price, "" + FormatUtils.formatFenAsYuan(merchandiseRuleModel.getSalePrice()));
        holder.setText(AppResources.IdRes.tv_num, String.valueOf(merchandiseRuleModel.getNum()));
        holder.setText(AppResources.IdRes.tv_sum, "" + FormatUtils.formatFenAsYuan(merchandiseRuleModel.getSum()));

        // The image address is ShopSession.nickname followed by the item's main image path. The
        // image is fitted, given corners of radius 10, and the transformed result is cached on
        // disk.
        Glide.with(context)
                .load(ShopSession.nickname + merchandiseRuleModel.getMainImage())
                .crossFade()
                .fitCenter()
                .transform(new RoundedCornersTransform(context, 10))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((ImageView) holder.getView(AppResources.IdRes.iv_photo));

        // A fresh nested adapter and layout manager are set on every bind, so a recycled row never
        // keeps the promotions of the item it showed before.
        FavorableTagAdapter favorableAdapter = new FavorableTagAdapter(merchandiseRuleModel.getMerchandiseList());
        RecyclerView favorableView = holder.getView(AppResources.IdRes.favorableView);
        favorableView.setLayoutManager(new LinearLayoutManager(context));
        favorableView.setAdapter(favorableAdapter);


        // Child click listeners are added only in this branch, so taps on the photo or quantity
        // buttons of items not on sale never reach the fragment.
        if (merchandiseRuleModel.getStatus() == 1) {//已上架
            holder
                    .setBackgroundRes(AppResources.IdRes.layout_root, AppResources.ColorRes.white)
                    .setVisible(AppResources.IdRes.tv_outstock, false);
            holder.getView(AppResources.IdRes.layout_num).setVisibility(View.VISIBLE);
            holder.addOnClickListener(AppResources.IdRes.iv_photo);
            holder.addOnClickListener(AppResources.IdRes.iv_num_add);
            holder.addOnClickListener(AppResources.IdRes.iv_num_reduce);
        } else {
            holder
                    .setBackgroundRes(AppResources.IdRes.layout_root, AppResources.ColorRes.merchandise_outstock_bg)
                    .setVisible(AppResources.IdRes.tv_outstock, true);

            // INVISIBLE rather than GONE keeps the quantity area's space in the layout, so the
            // row's other views keep their positions.
            holder.getView(AppResources.IdRes.layout_num).setVisibility(View.INVISIBLE);
        }
    }

}
