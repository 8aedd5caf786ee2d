package com.norridex.patient.module.printerCase.address;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.bean.RegionItem;
import com.norridex.patient.R;

import java.util.List;

/**
 * 地区选择适配器
 *
 */
public class RegionSelectAdapter extends BaseQuickAdapter<RegionItem, BaseViewHolder> {

    public RegionSelectAdapter(List<RegionItem> data) {
        super(R.layout.item_list_region_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RegionItem item) {
        bindRegion(helper, item);
    }

    /**
     * Each row shows only the region's name. Subclasses can override this to bind more fields.
     */
    protected void bindRegion(BaseViewHolder helper, RegionItem item) {
        helper.setText(R.id.name,item.getName());
    }
}
