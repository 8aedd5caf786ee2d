/*
 * Contract that pairs the payment view, which receives its presenter through Callback, with a
 * presenter that loads payment methods and starts a payment.
 */
package com.norridex.shop.module.buy.pay;

import com.norridex.shop.base.Callback;
import com.norridex.shop.base.CallbackConsumer;

public interface PayContract {

    interface View extends Callback<Presenter> {
    }
    interface Presenter extends CallbackConsumer {

        void loadPaymentList();
        void pay(Long orderId,Long payWay,String appId);

    }

}
