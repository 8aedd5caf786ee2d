/*
 * Binds each MerchandiseModel of an order to one row of item_list_order_commodity: name, formatted
 * sale price, count, a rounded main image loaded with Glide, and a gift badge. The list given to
 * the constructor goes straight to BaseQuickAdapter, which calls convert once for each row it
 * binds.
 */
package com.norridex.shop.module.order.detail;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.view.mask.RoundedCornersTransform;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.ShopSession;
import com.norridex.shop.model.MerchandiseModel;

import java.util.List;

public class OrderCommodityAdapter extends BaseQuickAdapter<MerchandiseModel, BaseViewHolder> {

  public OrderCommodityAdapter(List<MerchandiseModel> list) {
    super(AppResources.LayoutRes.item_list_order_commodity, list);
  }

  @Override protected void convert(BaseViewHolder holder, MerchandiseModel merchandiseModel) {
    holder.setText(AppResources.IdRes.tv_name,merchandiseModel.getMerchandiseName());
    holder.setText(AppResources.IdRes.tv_price,FormatUtils.formatFenAsYuan(merchandiseModel.getSalePrice())+"");
    holder.setText(AppResources.IdRes.tv_num,String.valueOf(merchandiseModel.getCnt()));

    // The image address is ShopSession.nickname followed by the item's main image path. RESULT
    // caching stores the transformed, rounded image on disk.
    Glide.with(mContext)
        .load(ShopSession.nickname + merchandiseModel.getMainImage())
        .crossFade().fitCenter()
        .transform(new RoundedCornersTransform(mContext, 5))
        .diskCacheStrategy(DiskCacheStrategy.RESULT)
        .into((ImageView) holder.getView(AppResources.IdRes.iv_photo));

    // Type 2 shows the gift badge and every other type hides it. Setting both states also resets a
    // recycled row.
    if(merchandiseModel.getType()== 2){
      holder.setVisible(AppResources.IdRes.iv_gift, true);
    }else {
      holder.setVisible(AppResources.IdRes.iv_gift, false);
    }
  }
}
