/*
 * Declares the presenter call that loads an order's express tracking and the view callback that
 * displays it.
 */
package com.norridex.patient.module.printerCase.express;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.print.PrintExpressInfo;

public interface ExpressContract {
    interface ExpressPresenter extends Refreshable {
        void loadExpress(Long orderId);
    }

    interface ExpressView {
        void showExpress(PrintExpressInfo result);
    }
}
