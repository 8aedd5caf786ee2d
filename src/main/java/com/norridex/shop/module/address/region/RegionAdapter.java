package com.norridex.shop.module.address.region;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.bean.UserInfo2;
import com.norridex.shop.R;

import java.util.List;

/**
 * Each item is a UserInfo2. getUserName is shown as the region name, and getUserId is used to look
 * up the next level.
 */
public class RegionAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder viewHolder, Object item) {
        bind(viewHolder, (UserInfo2) item);
    }

    public RegionAdapter(List data) {
        super(R.layout.item_list_region, data);
    }

    protected void bind(BaseViewHolder holder, UserInfo2 regionModel) {
        holder.setText(R.id.name, regionModel.getUserName());
    }
}
