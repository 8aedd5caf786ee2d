/*
 * Binds each tracking entry to an item_list_express_info row, showing its text and time and
 * marking the top row with its own icon. The base adapter calls convert for each row, which casts
 * the raw item and passes it to bindItem.
 */
package com.norridex.shop.module.order.express;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.shop.AppResources;
import com.norridex.shop.model.express.ExpressInfoModel;

import java.util.List;

/**
 * 物流信息适配
 */

public class ExpressInfoAdapter extends BaseQuickAdapter {

    public ExpressInfoAdapter(List datas) {
        super(AppResources.LayoutRes.item_list_express_info, datas);
    }

    protected void bindItem(BaseViewHolder holder, ExpressInfoModel item) {
        holder.setText(AppResources.IdRes.tv_item, item.getExpressNo());
        holder.setText(AppResources.IdRes.tv_time, item.getTraceTime());
        // Position 0 gets icon_express_first and every other row gets icon_express_flag; with
        // three entries, row 0 gets the first icon and rows 1 and 2 get the flag.
        if(holder.getAdapterPosition() == 0){
            holder.setImageResource(AppResources.IdRes.iv_flag, AppResources.DrawableRes.icon_express_first);
        }else {
            holder.setImageResource(AppResources.IdRes.iv_flag, AppResources.DrawableRes.icon_express_flag);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every item must be an ExpressInfoModel, otherwise this cast throws.
        bindItem(holder, (ExpressInfoModel)item);
    }
}
