/*
 * Lists orders awaiting payment in a pull-to-refresh RecyclerView. loadFirstPage asks the shared
 * presenter for page 1 with up to 1000 orders of that status, and the presenter answers through
 * the View callbacks showOrders, finishRefresh or showLoadMoreFail. The needRefresh flag decides
 * when to reload: it starts true, is cleared on each load, and is set again by a
 * "refreshOrderList" event, after which the next onResume or unhide reloads. Tapping a row opens
 * the order detail screen and the pay button opens payment.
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
import com.norridex.shop.module.buy.pay.PayActivity;
import com.norridex.shop.module.order.detail.OrderDetailActivity;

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
public class OrderListFragment1 extends BaseShopFragment implements OrderListContract.View {

    private PtrClassicFrameLayout refreshLayout;

    private RecyclerView recyclerView;
    private OrderListAdapter adapter;
    private List<OrderModel> orderList;
    /**
     * Starts true so the first onResume fetches without waiting for any event.
     */
    private boolean needRefresh = true;

    private OrderListContract.Presenter presenter;

    public OrderListFragment1() {
    }

    /**
     * This is the constructor OrderListFragment uses; it receives the presenter shared with the
     * sibling lists.
     */
    public OrderListFragment1(OrderListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps refresh events arriving
        // while the fragment is hidden or paused, so a change made elsewhere sets needRefresh
        // before the user comes back.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // The adapter starts on this empty list, and showOrders later replaces its data with
        // setNewData.
        orderList = new ArrayList<>();
        adapter = new OrderListAdapter(orderList);
    }

    @Override
    protected void setupView(View view) {
        refreshLayout = view.findViewById(AppResources.IdRes.layout_pull_refresh);
        // Passes this fragment as the key the header uses for its last-update time.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads from page 1 and so also clears needRefresh.
                loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the network is available and PtrDefaultHandler finds the
                // content scrolled to its top.
                return NetworkUtils.isNetworkAvailable(activity) &&
                        PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        recyclerView = view.findViewById(AppResources.IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnItemTouchListener(getItemClickListener());
        recyclerView.addItemDecoration(new ListDivider(activity, 0,
                30, getResources().getColor(AppResources.ColorRes.devide_span)));

        // The view is inflated against the RecyclerView's parent for its layout params but is not
        // attached, and the adapter shows it when the list is empty.
        View emptyView = activity.getLayoutInflater().inflate(AppResources.LayoutRes.empty_view_order,
                (ViewGroup)recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadFirstPage() {
        // The status value is turned into a String by concatenating it with "", and it is sent
        // with page 1 and size 1000.
        presenter.loadOrders(this, OrderStatus.ORDER_STATUS_WAIT_PAY.getValue()+"", 1, 1000, true);
        // The flag is cleared when the request is made, not when the response arrives, so a failed
        // load is not retried on the next resume unless a new event sets the flag again.
        needRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation.
        if(needRefresh) loadFirstPage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // OrderListFragment switches tabs with show and hide, which call this method rather than
        // onResume, so a tab made visible while a refresh is pending reloads here.
        if (!hidden && needRefresh) loadFirstPage();
    }

    @Override
    public void appendOrders(PageModel<OrderModel> pageModel) {
    }

    @Override
    protected void onItemChildClick2(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from the this.adapter field, not from the parameter of the same name.
        OrderModel item = (OrderModel) this.adapter.getItem(position);
        if (view.getId() == AppResources.IdRes.btn_pay) {
            Bundle bundle = new Bundle();
            bundle.putLong("order_id", item.getOrderId());
            // The payment screen receives the order id, the order balance as an int, and exit_flag
            // 1.
            bundle.putInt("order_amount", item.getOrderBalance());
            bundle.putInt("exit_flag", 1);
            openActivity(PayActivity.class, bundle);
        }
    }

    @Override
    protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
        OrderModel order = (OrderModel) this.adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putLong("order_id", order.getOrderId());
        openActivity(OrderDetailActivity.class, bundle);
    }

    @Override
    public void showOrders(PageModel<OrderModel> pageModel) {
        // Only replaces the data; closing the pull-to-refresh header is left to finishRefresh or
        // showLoadMoreFail.
        adapter.setNewData(pageModel.getQueryList());

    }


    @Override
    public void showLoadMoreFail() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void handleOutStock(boolean isAlert, String ids) {

    }

    @Override
    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    /**
     * greenrobot EventBus delivers to onEventMainThread on the main thread. Only the message
     * "refreshOrderList" counts, and it only marks the list stale, leaving the reload to the next
     * resume or unhide.
     */
    public void onEventMainThread(EventMessage message) {
        if ("refreshOrderList".equals(message.getMessage())) {
            needRefresh = true;
        }
    }
}
