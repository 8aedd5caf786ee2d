/*
 * Declares the two halves of the cart screen's presenter–view pairing. The presenter recomputes
 * item and cart totals and deletes stored items; the view shows the formatted total and drops a
 * row by position.
 */
package com.norridex.shop.module.shopCart;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.shop.base.Callback;
import com.norridex.shop.base.CallbackConsumer;
import com.norridex.shop.model.favorable.MerchandiseRuleModel;

import java.util.List;

public interface ShopCartContract {

    interface Presenter extends CallbackConsumer {
        /**
         * Persists the item's new quantity, rewrites that row's number and total, then refreshes
         * the cart total from cartList.
         */
        void updateCartItem(BaseViewHolder viewHolder, MerchandiseRuleModel shopCartModel, List<MerchandiseRuleModel> cartList);

        void deleteItem(Long merchadiseId, int position);

        void updateSum(List<MerchandiseRuleModel> list);
    }


    interface View extends Callback<Presenter> {

        void showSum(String s);

        void removeItem(int position);
    }
}
