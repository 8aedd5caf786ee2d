/*
 * Renders each promotion attached to a cart item as one row. The MerchandiseModel's name goes into
 * the text view, and its type picks the icon. ShopCartAdapter builds one of these adapters per
 * cart row from that item's merchandise list, which is the same list the presenter walks when it
 * applies reductions and discounts.
 */
package com.norridex.shop.module.shopCart;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.shop.model.MerchandiseModel;

import java.util.List;

/**
 * Package : com.norridex.shop.module.shopCart
 * Description : 优惠标签
 */
public class FavorableTagAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindItem(holder, (MerchandiseModel) o);
    }

    public FavorableTagAdapter(List<MerchandiseModel> data) {
        super(com.norridex.shop.AppResources.LayoutRes.item_list_favorable, data);
    }

    protected void bindItem(BaseViewHolder holder, MerchandiseModel merchandiseModel) {
        TextView content = holder.getView(com.norridex.shop.AppResources.IdRes.tv_favorable);
        content.setText(merchandiseModel.getMerchandiseName());

        ImageView iv_icon = holder.getView(com.norridex.shop.AppResources.IdRes.iv_icon);

        // Only TYPE_REDUCE and TYPE_DISCOUNT get their own icons; any other type value falls
        // through to the gift icon.
        if (merchandiseModel.getType() == MerchandiseModel.TYPE_REDUCE) {
            iv_icon.setImageResource(com.norridex.shop.AppResources.DrawableRes.icon_shop_reduce);
        } else if (merchandiseModel.getType() == MerchandiseModel.TYPE_DISCOUNT) {
            iv_icon.setImageResource(com.norridex.shop.AppResources.DrawableRes.icon_shop_discount);
        } else {
            iv_icon.setImageResource(com.norridex.shop.AppResources.DrawableRes.icon_shop_gift);
        }
    }
}
