/*
 * Binds each line of the order form: its name, a price formatted from the model's sum, its
 * quantity and a rounded main image. Rows with status 3 show a gift icon and never get quantity
 * buttons. Other rows get plus and minus buttons only when the order did not come from the shop
 * cart, and those buttons are registered as child clicks for the hosting fragment to handle.
 */
package com.norridex.shop.module.buy.init;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.view.mask.RoundedCornersTransform;
import com.norridex.shop.R;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.model.favorable.MerchandiseRuleModel;

import java.util.List;

public class OrderCommodityAdapter extends BaseQuickAdapter {
    private boolean fromShopCart;

    @Override
    protected void convert(BaseViewHolder viewHolder, Object item) {
        bind(viewHolder, (MerchandiseRuleModel) item);
    }

    public OrderCommodityAdapter(List<MerchandiseRuleModel> data, boolean fromShopCart) {
        super(R.layout.item_list_order_commodity, data);
        this.fromShopCart = fromShopCart;
    }

    protected void bind(BaseViewHolder holder, MerchandiseRuleModel model) {
        holder.setText(R.id.tv_name, model.getName());
        holder.setText(R.id.tv_price, "¥" + FormatUtils.formatFenAsYuan(model.getSum()));
        holder.setText(R.id.tv_num, String.valueOf(model.getNum()));

        // The image address is ShopSession.nickname followed by the model's main image path; Glide
        // fits it, rounds the corners with radius 5 and caches the transformed result on disk.
        Glide.with(mContext).load(ShopSession.nickname + model.getMainImage())
                .crossFade().fitCenter().transform(new BitmapTransformation[]{new RoundedCornersTransform(mContext, 5)})
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into((ImageView) holder.getView(R.id.iv_photo));

        // status 3 marks a gift item
        if (model.getStatus() == 3) {
            holder.setVisible(R.id.iv_gift, true);
        } else {
            holder.setVisible(R.id.iv_gift, false);
        }

        if (!fromShopCart && model.getStatus() != 3) {
            holder.setVisible(R.id.iv_num_reduce, true);
            holder.setVisible(R.id.iv_num_add, true);

            holder.addOnClickListener(R.id.iv_num_add);
            holder.addOnClickListener(R.id.iv_num_reduce);
        } else {
            // Set to GONE rather than hidden in place, so rows without quantity buttons take no
            // space for them.
            holder.getView(R.id.iv_num_reduce).setVisibility(View.GONE);
            holder.getView(R.id.iv_num_add).setVisibility(View.GONE);
        }
    }
}
