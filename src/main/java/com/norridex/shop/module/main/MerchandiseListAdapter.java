/*
 * Binds each merchandise row of a BaseQuickAdapter list: name with norm, description, quantity,
 * sale price formatted from fen to yuan, an optional sale tag, and a rounded image loaded with
 * Glide. The row's buttons are registered as child click targets, so their clicks reach the
 * adapter's item-child click listener. The reduce button is disabled while the quantity is at most
 * 1.
 */
package com.norridex.shop.module.main;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.mask.RoundedCornersTransform;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.model.MerchandiseModel;

import java.util.List;

public class MerchandiseListAdapter extends BaseQuickAdapter<MerchandiseModel, BaseViewHolder> {
    public MerchandiseListAdapter(List<MerchandiseModel> data) {
        super(AppResources.LayoutRes.item_list_merchandise, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MerchandiseModel item) {

        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, MerchandiseModel merchandise) {
        holder.setText(AppResources.IdRes.tv_name, merchandise.getMerchandiseName()+" "+merchandise.getNorm());
        holder.setText(AppResources.IdRes.tv_desc, merchandise.getDescription());
        holder.setText(AppResources.IdRes.tv_num, String.valueOf(merchandise.getCnt()));
        holder.setText(AppResources.IdRes.tv_hui_price, ""+ FormatUtils.formatFenAsYuan(merchandise.getSalePrice()));
        // Rows are recycled, so the tag is hidden explicitly when there is no flag. Without that,
        // a reused row would keep the previous item's tag.
        if (StringUtil.isNotEmpty(merchandise.getSaleFlag())) {
            holder.setText(AppResources.IdRes.tv_tag, merchandise.getSaleFlag()).setVisible(AppResources.IdRes.tv_tag, true);
        } else {
            holder.setVisible(AppResources.IdRes.tv_tag, false);
        }
        // The image URL is ShopSession.nickname followed by the stored main image path. A corner
        // radius of 10 is applied, and RESULT caches the transformed image on disk.
        Glide.with(super.mContext).load(ShopSession.nickname+merchandise.getMainImage()).crossFade().fitCenter()
                .transform(new RoundedCornersTransform(super.mContext, 10)).diskCacheStrategy(DiskCacheStrategy.RESULT).
                into(((ImageView) holder.getView(AppResources.IdRes.iv_photo)));
        holder.addOnClickListener(AppResources.IdRes.iv_num_add)
                .addOnClickListener(AppResources.IdRes.iv_num_reduce)
                .addOnClickListener(AppResources.IdRes.layout_commodity)
                .addOnClickListener(AppResources.IdRes.tv_add_cart)
                .addOnClickListener(AppResources.IdRes.iv_call);

        // Both branches set the enabled state because rows are reused. For example, cnt 1 disables
        // reduce and cnt 2 enables it.
        if (merchandise.getCnt() <= 1) {
            holder.getView(AppResources.IdRes.iv_num_reduce).setEnabled(false);
        } else {
            holder.getView(AppResources.IdRes.iv_num_reduce).setEnabled(true);
        }
    }
}
