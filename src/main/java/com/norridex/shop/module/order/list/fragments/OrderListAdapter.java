/*
 * Binds one order card per OrderModel: the order number, the status name, up to four thumbnails in
 * a nested horizontal list, the paid amount, the item count, and the action buttons that fit the
 * status. All optional views are hidden first and then shown again per status, so recycled rows
 * never keep another order's buttons. Each visible button is registered as a child click, so the
 * host fragment gets it by view id.
 */
package com.norridex.shop.module.order.list.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.shop.AppResources;
import com.norridex.shop.model.order.OrderModel;
import com.norridex.shop.model.order.OrderStatus;

import java.util.Arrays;
import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be OrderModel instances, or this cast fails.
        convertOrder(helper,(OrderModel)item);
    }

    public OrderListAdapter(List data) {
        super(AppResources.LayoutRes.item_list_order_common, data);
    }

    protected void convertOrder(BaseViewHolder helper,OrderModel order) {
        helper.setText(AppResources.IdRes.tv_order_no,mContext.getString(AppResources.StringRes.order_no,String.valueOf(order.getOrderId())));
        helper.setText(AppResources.IdRes.tv_status,OrderStatus.getType(order.getOrderStatus()).getName());
        // The comma-separated image string is split into one entry per thumbnail. Each bind builds
        // a new layout manager and OrderImageAdapter for the nested list.
        String[] images = order.getMerchandiseImages().split(",");
        RecyclerView imagesList = helper.getView(AppResources.IdRes.image_list);
          RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
          imagesList.setLayoutManager(layoutManager);
          List<String> imageList = Arrays.asList(images);
          // Caps the thumbnails at four. Six entries a..f keep a..d, and three entries stay as
          // they are.
          if(imageList.size() >= 4){
              imageList = imageList.subList(0,4);
          }
          OrderImageAdapter orderImageAdapter = new OrderImageAdapter(imageList);
          imagesList.setAdapter(orderImageAdapter);

        // The amount is formatted by FormatUtils.formatFenAsYuan and rendered as HTML-styled text.
        helper.setText(AppResources.IdRes.tv_amount, Html.fromHtml("<html>实付款: <font color='#D42A4A'>¥"+ FormatUtils.formatFenAsYuan(order.getOrderBalance())+"</font></html>"));
        helper.setText(AppResources.IdRes.tv_num, mContext.getString(AppResources.StringRes.order_merchandise_count,order.getCnt()));

        // Resets every optional view before the status branches below, since the holder may last
        // have shown an order in another status.
        helper.setVisible(AppResources.IdRes.btn_pay,false)
                .setVisible(AppResources.IdRes.btn_confirm_receive,false)
                .setVisible(AppResources.IdRes.btn_bug_again,false)
                .setVisible(AppResources.IdRes.btn_express,false)
                .setVisible(AppResources.IdRes.layout_amount,false)
                .setVisible(AppResources.IdRes.layout_address,false);
        int orderStatus = order.getOrderStatus();
        if (orderStatus == OrderStatus.ORDER_STATUS_WAIT_PAY.getValue()) { // 等待为付款
            helper.setVisible(AppResources.IdRes.btn_pay,true).addOnClickListener(AppResources.IdRes.btn_pay).setVisible(AppResources.IdRes.layout_amount,true);
        } else if(orderStatus == OrderStatus.ORDER_STATUS_WAIT_RECEIVE.getValue()){//等待收货
            // An order awaiting receipt shows the confirm, buy-again and express buttons and the
            // delivery name, mobile and address, but keeps the amount hidden.
            helper.setVisible(AppResources.IdRes.btn_confirm_receive,true).addOnClickListener(AppResources.IdRes.btn_confirm_receive)
               .setVisible(AppResources.IdRes.btn_bug_again,true).addOnClickListener(AppResources.IdRes.btn_bug_again)
                .setVisible(AppResources.IdRes.btn_express,true).addOnClickListener(AppResources.IdRes.btn_express);
            helper.setText(AppResources.IdRes.tv_address,order.getAddress()).setText(AppResources.IdRes.tv_addr_name,order.getName())
                    .setText(AppResources.IdRes.tv_addr_mobile,order.getMobile()).setVisible(AppResources.IdRes.layout_address,true);
        }else if(orderStatus == OrderStatus.ORDER_STATUS_FINISH.getValue() || orderStatus == OrderStatus.ORDER_STATUS_CANCEL.getValue() || orderStatus == OrderStatus.ORDER_STATUS_WAIT_SEND.getValue()){
            helper.setVisible(AppResources.IdRes.btn_bug_again,true)
                    .setVisible(AppResources.IdRes.layout_amount,true)
                    .addOnClickListener(AppResources.IdRes.btn_bug_again);
        }
    }
}
