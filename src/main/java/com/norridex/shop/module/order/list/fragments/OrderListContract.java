package com.norridex.shop.module.order.list.fragments;

import com.norridex.lib.commom.model.PageModel;
import com.norridex.shop.model.order.OrderModel;

public interface OrderListContract {
    interface Presenter{
        void loadOrders(View2 view, String status,int pageIndex, int pageSize,boolean isPullRefresh);
        void confirmReceive(View2 view,Long orderId);
        void checkMerchandiseStatus(View2 view,String merchandiseIds);
    }

    interface View2{
        void loadFirstPage();

        void showLoadMoreFail();

        void showOrders(PageModel<OrderModel> pageModel);

        void appendOrders(PageModel<OrderModel> pageModel);

        void finishRefresh();

        void handleOutStock(boolean isAlert,String ids);
    }
}
