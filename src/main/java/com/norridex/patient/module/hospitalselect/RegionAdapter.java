/*
 * Binds each Region to a single-text row by setting its name on the row's name view. The data
 * starts as the list passed in and is replaced through setNewData.
 */
package com.norridex.patient.module.hospitalselect;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.Region;

import java.util.List;

public class RegionAdapter extends BaseQuickAdapter<Region, BaseViewHolder> {

    public RegionAdapter(List<Region> data) {
        super(R.layout.item_list_text, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Region item) {
        bindRegion(helper, item);
    }

    protected void bindRegion(BaseViewHolder helper, Region item) {
        helper.setText(R.id.name, item.getName());
    }

}
