package com.norridex.patient.module.printerCase.address;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.bean.UserInfo2;
import com.norridex.patient.R;

import java.util.List;

/**
 * 地区选择适配器
 *
 */
public class RegionSelectAdapter extends BaseQuickAdapter<UserInfo2, BaseViewHolder> {

    public RegionSelectAdapter(List<UserInfo2> data) {
        super(R.layout.item_list_region_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo2 item) {
        bindRegion(helper, item);
    }

    /**
     * Each row shows only the item's user name. Subclasses can override this to bind more fields.
     */
    protected void bindRegion(BaseViewHolder helper, UserInfo2 item) {
        helper.setText(R.id.name,item.getUserName());
    }
}
