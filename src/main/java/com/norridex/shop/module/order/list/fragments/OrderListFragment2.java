/*
 * Lists orders waiting to be shipped or received, built like the unpaid list: a pull-to-refresh
 * RecyclerView fed by the shared presenter and reloaded through the needRefresh flag on resume or
 * unhide after a "refreshOrderList" event. The row buttons cover paying, buying the same goods
 * again, confirming receipt through a dialog and opening the tracking screen, and tapping a row
 * opens the order detail. Unlike the unpaid list, showOrders itself closes the refresh header.
 */
package com.norridex.shop.module.order.list.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.shop.AppResources;
import com.norridex.shop.base.BaseShopFragment;
import com.norridex.shop.event.EventMessage;
import com.norridex.shop.model.order.OrderModel;
import com.norridex.shop.model.order.OrderStatus;
import com.norridex.shop.module.buy.init.OrderInitActivity;
import com.norridex.shop.module.buy.pay.PayActivity;
import com.norridex.shop.module.order.detail.OrderDetailActivity;
import com.norridex.shop.module.order.express.ExpressActivity;
import com.norridex.shop.view.ConfirmDialog;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
@SuppressLint("ValidFragment")
public class OrderListFragment2 extends BaseShopFragment implements OrderListContract.View {

    private PtrClassicFrameLayout refreshLayout;

    private RecyclerView recyclerView;
    private OrderListAdapter adapter;
    private List<OrderModel> orderList;
    /**
     * Starts true so the first onResume loads without waiting for an event.
     */
    private boolean needRefresh = true;

    private OrderListContract.Presenter presenter;

    public OrderListFragment2() {
    }

    /**
     * This is the constructor OrderListFragment uses; it receives the presenter shared by the
     * three lists.
     */
    public OrderListFragment2(OrderListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Staying registered from creation to destruction lets events that arrive while the list
        // is hidden or paused still mark it stale.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_list, container, false);
    }

    @Override
    protected void initViews() {
        orderList = new ArrayList<>();
        // The adapter wraps this empty list until showOrders swaps in the loaded data.
        adapter = new OrderListAdapter(orderList);
    }

    @Override
    protected void setupView(View view) {
        refreshLayout = view.findViewById(AppResources.IdRes.layout_pull_refresh);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the network is available and the list is scrolled to
                // its top.
                return NetworkUtils.isNetworkAvailable(activity) &&
                        PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        recyclerView = view.findViewById(AppResources.IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnItemTouchListener(getItemClickListener());
        recyclerView.addItemDecoration(new ListDivider(activity, 0,
                30, getResources().getColor(AppResources.ColorRes.devide_span)));

        // The view is not attached here; the adapter shows it when the list is empty.
        View emptyView = activity.getLayoutInflater().inflate(AppResources.LayoutRes.empty_view_order,
                (ViewGroup)recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadFirstPage() {
        // Both status values are joined by a comma into one filter string; if they were 2 and 3,
        // the presenter would receive "2,3".
        String status = OrderStatus.ORDER_STATUS_WAIT_SEND.getValue() + "," + OrderStatus.ORDER_STATUS_WAIT_RECEIVE.getValue();
        presenter.loadOrders(this, status, 1, 1000, true);
        // The flag is cleared when the request is made, so a failed request is not repeated on the
        // next resume.
        needRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needRefresh) loadFirstPage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Tab switching by show and hide calls this method rather than onResume, so a pending
        // refresh runs here when the tab is shown.
        if (!hidden && needRefresh) loadFirstPage();
    }

    @Override
    public void appendOrders(PageModel<OrderModel> pageModel) {
    }

    @Override
    public void showOrders(PageModel<OrderModel> pageModel) {
        adapter.setNewData(pageModel.getQueryList());
        // Closes the pull header as soon as data arrives.
        refreshLayout.refreshComplete();
    }

    @Override
    public void showLoadMoreFail() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void handleOutStock(boolean isOutStock, String merchandiseIds) {
    }

    @Override
    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    protected void onItemChildClick2(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from the adapter field, and the OK listener below keeps a reference to
        // it, so confirmReceive gets the id of the order whose button was tapped.
        OrderModel item = (OrderModel) this.adapter.getItem(position);
        if (view.getId() == AppResources.IdRes.btn_pay) {
            Bundle bundle = new Bundle();
            bundle.putLong("order_id", item.getOrderId());
            bundle.putInt("order_amount", item.getOrderBalance());
            bundle.putInt("exit_flag", 1);
            openActivity(PayActivity.class, bundle);
        }else if (view.getId() == AppResources.IdRes.btn_bug_again) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_shop_cart", false);
            // The merchandise ids are sent as a String through String.valueOf, with from_shop_cart
            // set to false.
            bundle.putString("merchandise_id", String.valueOf(item.getMerchandiseIds()));
            openActivity(OrderInitActivity.class, bundle);
        }else if(view.getId() == AppResources.IdRes.btn_confirm_receive){
            //确认收货
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleText(AppResources.StringRes.font_tip)
                    .setContentText(AppResources.StringRes.order_comfirn_receive_tip)
                    .setOkButton(AppResources.StringRes.font_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.confirmReceive(OrderListFragment2.this, item.getOrderId());
                        }
                    }).setCancelButton(AppResources.StringRes.font_cancel, null).show();
        }else if(view.getId() == AppResources.IdRes.btn_express){
            // Only the first image path is passed on: "a.jpg,b.jpg" gives "a.jpg", and a string
            // with no comma is passed whole.
            String[] images = item.getMerchandiseImages().split(",");
            Bundle bundle = new Bundle();
            // The keys "order_id" and "image_url" are the ones ExpressActivity reads from its
            // intent.
            bundle.putLong("order_id", item.getOrderId());
            bundle.putString("image_url", images[0]);
            openActivity(ExpressActivity.class, bundle);
        }
    }

    @Override
    protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
        // The tapped order is read from the adapter field, and the detail screen receives only its
        // id.
        OrderModel order = (OrderModel) this.adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putLong("order_id", order.getOrderId());
        openActivity(OrderDetailActivity.class, bundle);
    }

    /**
     * Only the message "refreshOrderList" marks the list stale, and EventBus delivers it on the
     * main thread because of the method's name.
     */
    public void onEventMainThread(EventMessage message) {
        if ("refreshOrderList".equals(message.getMessage())) {
            needRefresh = true;
        }
    }
}
