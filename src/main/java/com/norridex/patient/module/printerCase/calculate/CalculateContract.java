/*
 * Defines the two sides of the print-cost screen. The presenter polls a cost calculation and loads
 * an order's detail by order id. It reports results, completion, and load or network errors back
 * through the view callbacks.
 */
package com.norridex.patient.module.printerCase.calculate;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.print.PrintCalculateDTO;
import com.norridex.patient.model.dto.print.PrintOrderDetail;

public interface CalculateContract {

    interface CalculateView {

        void showCalculate(PrintCalculateDTO amount);

        void onCalculateFinished();
        
        void showOrderDetail(PrintOrderDetail orderDetail);

        void showLoadError();

        void showNetworkError();
    }

    interface CalculatePresenter extends Refreshable {

        void loadCalculate(Long orderId);

        void clearSubscriptions();
        
        void loadOrderDetail(Long orderId);
    }
}
