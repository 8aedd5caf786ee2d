/*
 * Pairs a view that shows a loaded print-order detail, a network failure or a successful cancel
 * with a presenter that loads, cancels or confirms receipt of an order by id.
 */
package com.norridex.patient.module.printerCase.orderDetail;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.print.PrintOrderDetail;

public interface OrderDetailContract {

    public interface OrderDetailView {

        void showNetworkError();

        void showDetail(PrintOrderDetail detail);

        void onCancelSuccess();

    }


    public interface OrderDetailPresenter extends Refreshable {

        void loadOrderDetail(Long orderId,boolean loading);

        void cancelOrder(Long orderId);

        void receiveGoods(Long orderId);

    }




}
