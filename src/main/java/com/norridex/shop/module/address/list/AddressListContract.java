/*
 * Links the address list view and presenter: the presenter loads and deletes addresses and tells
 * the view which position was deleted.
 */
package com.norridex.shop.module.address.list;

import com.norridex.shop.base.Callback;
import com.norridex.shop.base.CallbackConsumer;

/**
 * 收货地址列表
 */

public interface AddressListContract {
    interface View extends Callback<Presenter> {
        void onItemDeleted(int position);
    }

    interface Presenter extends CallbackConsumer {
        void loadAddresses();

        void deleteAddress(Long addrId, int position);
    }
}
