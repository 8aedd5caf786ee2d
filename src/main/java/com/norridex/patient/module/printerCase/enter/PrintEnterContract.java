/*
 * Defines both sides of the print-order list screen: the presenter interface the activity calls to
 * load, delete and confirm orders, and the view interface the presenter calls back with results or
 * error states.
 */
package com.norridex.patient.module.printerCase.enter;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.HospitalItem;
import com.norridex.patient.model.dto.print.PrintOrderList;
import com.norridex.patient.model.dto.print.PrintSubmitDTO;

import java.util.List;

public interface PrintEnterContract {
    interface PrintEnterPresenter extends Refreshable {
        /**
         * 获取订单列表
         *
         * @param loading 是否显示加载进度
         */
        void loadOrders(boolean loading);

        /**
         * 确认收货
         *
         * @param orderId 订单ID
         */
        void confirmReceive(Long orderId);

        /**
         * 返回支持打印的医院列表
         */
        void loadHospitals();

        /**
         * 删除订单
         *
         * @param orderId 订单ID
         */
        void deleteOrder(Long orderId);

        /**
         * 根据订单ID 加载订单详情，然后填写申请信息
         */
        void loadOrderDetail(Long orderId);
    }

    interface PrintEnterView {
        /**
         * 显示订单列表
         */
        void showOrders(List<PrintOrderList> orderList);

        void showHospitals(List<HospitalItem> hospitalList);

        void showLoadError();

        void showNetworkError();

        /**
         * 打开填写申请信息页面
         */
        void openFillApply(PrintSubmitDTO submitDTO);

        /**
         * Asks the view to reload the list, which the activity does with progress shown; the
         * presenter uses it after deleting an order.
         */
        void refreshOrders();
    }
}
