package com.norridex.shop.module.address.region;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.bean.RegionItem;
import com.norridex.shop.R;

import java.util.List;

/**
 * Each item is a RegionItem. getName is shown as the region name, and getCode is used to look
 * up the next level.
 */
public class RegionAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder viewHolder, Object item) {
        bind(viewHolder, (RegionItem) item);
    }

    public RegionAdapter(List data) {
        super(R.layout.item_list_region, data);
    }

    protected void bind(BaseViewHolder holder, RegionItem regionModel) {
        holder.setText(R.id.name, regionModel.getName());
    }
}
