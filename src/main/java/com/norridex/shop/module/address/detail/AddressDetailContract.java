/*
 * Pairs the address detail view and presenter: the view gets the presenter through onResult and
 * learns of a save through onSaveSuccess.
 */
package com.norridex.shop.module.address.detail;

import com.norridex.shop.base.Callback;
import com.norridex.shop.base.CallbackConsumer;
import com.norridex.shop.model.AddressModel;

/**
 * 收货地址详情
 */

public interface AddressDetailContract {
    interface View extends Callback<Presenter> {
        void onSaveSuccess(AddressModel model);
    }

    interface Presenter extends CallbackConsumer {
        void saveAddress(AddressModel address);
    }
}
