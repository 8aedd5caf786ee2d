/*
 * Splits the order list into a Presenter that sends the requests and a View that shows the
 * results. Each Presenter call takes the View it reports back to.
 */
package com.norridex.shop.module.order.list.fragments;

import com.norridex.lib.commom.model.PageModel;
import com.norridex.shop.model.order.OrderModel;

public interface OrderListContract {
    interface Presenter{
        /**
         * isPullRefresh decides whether the results replace the list or are added to it.
         */
        void loadOrders(View view, String status,int pageIndex, int pageSize,boolean isPullRefresh);
        void confirmReceive(View view,Long orderId);
        void checkMerchandiseStatus(View view,String merchandiseIds);
    }

    interface View{
        void loadFirstPage();

        void showLoadMoreFail();

        void showOrders(PageModel<OrderModel> pageModel);

        void appendOrders(PageModel<OrderModel> pageModel);

        void finishRefresh();

        void handleOutStock(boolean isAlert,String ids);
    }
}
