/*
 * Pairs the tracking presenter, which loads by order id and accepts callbacks, with a view that is
 * itself a callback.
 */
package com.norridex.shop.module.order.express;

import com.norridex.shop.base.Callback;
import com.norridex.shop.base.CallbackConsumer;

public interface ExpressContract {

    interface ExpressPresenter extends CallbackConsumer {
        void loadExpress(Long orderId);
    }

    interface ExpressView extends Callback {
    }
}
