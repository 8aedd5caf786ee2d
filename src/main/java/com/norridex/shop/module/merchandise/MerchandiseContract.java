/*
 * Pairs the detail screen's presenter and view. The presenter receives view callbacks through
 * CallbackConsumer and offers cart counting and adding, while the view only displays the cart
 * count.
 */
package com.norridex.shop.module.merchandise;

import com.norridex.shop.base.Callback;
import com.norridex.shop.base.CallbackConsumer;
import com.norridex.shop.model.MerchandiseModel;

public interface MerchandiseContract {
    interface Presenter extends CallbackConsumer {
        void refreshCartCount();

        void addToCart(MerchandiseModel merchandise);
    }

    interface View extends Callback<Presenter> {
        void showCartCount(int num);
    }
}
