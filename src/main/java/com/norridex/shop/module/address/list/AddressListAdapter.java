/*
 * Binds each address row. It sets the name, the mobile, and one line that joins province, city, an
 * optional county and the street address with no separators. It registers click targets for the
 * edit icon and the row body, and shows a selected or unselected icon depending on whether the
 * row's id equals the current id.
 */
package com.norridex.shop.module.address.list;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.adapter.BaseShopAdapter;
import com.norridex.shop.model.AddressModel;

import java.util.List;

/**
 * 收货地址列表
 */

public class AddressListAdapter extends BaseShopAdapter {
    private long currentId;     // 当前地址id

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindItem(holder, (AddressModel) o);
    }

    public AddressListAdapter(List<AddressModel> data, Long addrId) {
        super(AppResources.LayoutRes.item_list_address, data);
        this.currentId = addrId;
    }

    protected void bindItem(BaseViewHolder holder, AddressModel addressModel) {
        // Appending "" turns a null name into the text "null".
        holder.setText(AppResources.IdRes.tv_name, addressModel.getName() + "");
        holder.setText(AppResources.IdRes.tv_mobile, addressModel.getMobile());

        StringBuffer address = new StringBuffer();
        address.append(addressModel.getProvince())
                .append(addressModel.getCity())
                .append(StringUtil.isNotEmpty(addressModel.getCounty()) ? addressModel.getCounty() : "")
                .append(addressModel.getAddress());
        holder.setText(AppResources.IdRes.tv_address, address.toString());

        holder.addOnClickListener(AppResources.IdRes.iv_edit);
        holder.addOnClickListener(AppResources.IdRes.layout_content);
        // The boxed id is unboxed for a numeric compare with currentId; with the default 0 from
        // the activity, no row is marked unless its id is 0.
        if (addressModel.getAddrId() == currentId) {
            holder.setImageResource(AppResources.IdRes.icon_select, AppResources.DrawableRes.icon_addr_list_selected);
        } else {
            holder.setImageResource(AppResources.IdRes.icon_select, AppResources.DrawableRes.icon_addr_list_unselect);
        }
    }
}
