/*
 * Pairs the payment screen with its presenter. The presenter loads the platforms and starts
 * payment, and it reports the list or a load or network failure back through the view.
 */
package com.norridex.patient.module.printerCase.pay;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.PayPlatDTO;

import java.util.List;

public interface PrintPayContract {

    interface PayView {

        void showPayMethods(List<PayPlatDTO> payMethods);

        void showNetworkError();

        void showLoadError();
    }

    interface PayPresenter extends Refreshable {

        void loadPayMethods();

        void pay(PayPlatDTO printPayment, Long orderId);
    }
}
