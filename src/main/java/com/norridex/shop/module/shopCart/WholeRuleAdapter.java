/*
 * Lists whole-order promotion texts, one plain string per row; ShopCartFragment fills it from the
 * rule model's whole-order rules.
 */
package com.norridex.shop.module.shopCart;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.shop.AppResources;

import java.util.List;

/**
 * Package : com.norridex.shop.module.shopCart
 * Description : 整单优惠
 */
public class WholeRuleAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindItem(holder, (String) o);
    }

    public WholeRuleAdapter(List<String> data) {
        super(com.norridex.shop.AppResources.LayoutRes.item_list_whole_favorable, data);
    }

    /**
     * The string is shown as given, with no formatting or lookup.
     */
    protected void bindItem(BaseViewHolder holder, String ruleModel) {
        holder.setText(AppResources.IdRes.content, ruleModel);
    }
}
