/*
 * Shows the paged list of orders with pull-to-refresh and load-more, passes network work to the
 * contract presenter, and gets results back through the View callbacks. pageIndex holds the next
 * page to request: loadFirstPage resets it to 1, and showOrders or appendOrders move it on after
 * each page. shouldRefresh decides whether resuming or becoming visible reloads page one;
 * loadFirstPage clears it and a refreshOrderList event sets it again. Tapping a row opens order
 * detail, and the buttons open payment or express, start the buy-again stock check, or confirm
 * receipt after a dialog.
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

/**
 * 订单列表
 */
@SuppressLint("ValidFragment")
public class OrderListFragment3 extends BaseShopFragment implements BaseQuickAdapter.RequestLoadMoreListener, OrderListContract.View {
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderListAdapter listAdapter;
    private int pageIndex= 1;
    //是否需要刷新页面，使用列表状态改变之前，获取数据
    private boolean shouldRefresh = true;
    private OrderListContract.Presenter presenter;

    /**
     * With this constructor presenter stays null, so refresh, load-more, buy-again and
     * confirm-receive all need the presenter constructor.
     */
    public OrderListFragment3(){}

    public OrderListFragment3(OrderListContract.Presenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEventMainThread get refreshOrderList messages until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_list,container,false);
    }

    @Override
    protected void initViews() {
        // Starts with no data. setupView uses this adapter for the empty view and the
        // RecyclerView, so it must already exist.
        listAdapter = new OrderListAdapter(null);
        listAdapter.setOnLoadMoreListener(this);
    }

    @Override
    protected void setupView(View parent) {
        refreshLayout = parent.findViewById(AppResources.IdRes.layout_pull_refresh);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        // Pulling down reloads page one. It is allowed only while the network is available and the
        // list is scrolled to the top.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return NetworkUtils.isNetworkAvailable(activity) && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        recyclerView = parent.findViewById(AppResources.IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnItemTouchListener(getItemClickListener());
        recyclerView.addItemDecoration(new ListDivider(activity,0,30,getResources().getColor(AppResources.ColorRes.devide_span)));

        // Inflated against the RecyclerView's parent for layout params but not attached. The
        // adapter shows it when there are no rows.
        View emptyView = activity.getLayoutInflater().inflate(AppResources.LayoutRes.empty_view_order,(ViewGroup)recyclerView.getParent(),false);
        listAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    public void appendOrders(PageModel<OrderModel> pageModel) {
        listAdapter.addData(pageModel.getQueryList());
        // pageIndex still holds the page just loaded. With 3 pages, loading page 3 gives 3 >= 3
        // and load-more ends, while page 2 only completes the current load-more.
        if(pageIndex >= pageModel.getPcount()){
            listAdapter.loadMoreEnd(true);
        }else{
            listAdapter.loadMoreComplete();
        }
        pageIndex ++;
    }

    @Override
    public void showOrders(PageModel<OrderModel> pageModel) {
        // Replaces all rows with page one and stops the header. pageIndex is 1 here, so a one-page
        // result ends load-more at once, and pageIndex becomes 2.
        listAdapter.setNewData(pageModel.getQueryList());
        refreshLayout.refreshComplete();
        if(pageIndex >= pageModel.getPcount()){
            listAdapter.loadMoreEnd(true);
        }else{
            listAdapter.loadMoreComplete();
        }
        pageIndex ++;
    }

    @Override
    public void showLoadMoreFail() {
        listAdapter.loadMoreFail();
    }

    @Override
    public void handleOutStock(boolean isAlert,final String ids) {
        if(isAlert){
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleText(AppResources.StringRes.font_tip).setContentText(AppResources.StringRes.order_bugagain_part_outstock)
                    .setOkButton(AppResources.StringRes.font_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("from_shop_cart",false);
                            bundle.putString("merchandise_id",String.valueOf(ids));
                            openActivity(OrderInitActivity.class,bundle);
                        }
                    }).setCancelButton(AppResources.StringRes.font_cancel, null).show();
        }else{
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_shop_cart",false);
            bundle.putString("merchandise_id",String.valueOf(ids));
            openActivity(OrderInitActivity.class,bundle);
        }
    }

    @Override
    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    protected void onItemChildClick2(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        //去付款
        final OrderModel orderModel = (OrderModel)listAdapter.getItem(position);
        // The payment screen receives the order id, the order balance as the amount, and exit_flag
        // 1.
        if(view.getId() == AppResources.IdRes.btn_pay){
            Bundle bundle = new Bundle();
            bundle.putLong("order_id",orderModel.getOrderId());
            bundle.putInt("order_amount",orderModel.getOrderBalance());
            bundle.putInt("exit_flag",1);
            openActivity(PayActivity.class,bundle);
        }else if(view.getId() == AppResources.IdRes.btn_bug_again){
            // Buy again goes through the presenter's stock check, which either calls
            // handleOutStock or shows a toast.
            presenter.checkMerchandiseStatus(this,String.valueOf(orderModel.getMerchandiseIds()));
        }else if(view.getId() == AppResources.IdRes.btn_express){
            // The express screen gets the order's first image entry, the same one the card shows
            // first.
            String[] images = orderModel.getMerchandiseImages().split(",");
            Bundle bundle = new Bundle();
            bundle.putLong("order_id",orderModel.getOrderId());
            bundle.putString("image_url",images[0]);
            openActivity(ExpressActivity.class,bundle);
        }else if(view.getId() == AppResources.IdRes.btn_confirm_receive){
            // Receipt is confirmed only from the dialog's OK button, and the presenter then
            // reloads the list.
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleText(AppResources.StringRes.font_tip).setContentText(AppResources.StringRes.order_comfirn_receive_tip)
                    .setOkButton(AppResources.StringRes.font_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                       presenter.confirmReceive(OrderListFragment3.this,orderModel.getOrderId());
                        }
                    }).setCancelButton(AppResources.StringRes.font_cancel, null).show();
        }
    }

    @Override
    protected void onItemClick2(BaseQuickAdapter adapter, View view, int position) {
        final OrderModel orderModel = (OrderModel)listAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putLong("order_id",orderModel.getOrderId());
        openActivity(OrderDetailActivity.class,bundle);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page with no status filter, five orders per page; isPullRefresh false
        // sends the result to appendOrders.
        presenter.loadOrders(this,null,pageIndex,5,false);
    }

    @Override
    public void loadFirstPage() {
        // Resets paging, asks for page one as a refresh so the result replaces the rows, and
        // clears shouldRefresh so resume or unhide does not fetch again.
        pageIndex = 1;
        presenter.loadOrders(this,null,pageIndex,5,true);
        shouldRefresh = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Covers a fragment shown again by hide and show, which reloads only while shouldRefresh
        // is set.
        if(!hidden && shouldRefresh){
            loadFirstPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(shouldRefresh){
            loadFirstPage();
        }
    }

    /**
     * EventBus calls this on the main thread. It only marks the list stale; the reload comes on
     * the next resume or unhide.
     */
    public void onEventMainThread(EventMessage event){
        if("refreshOrderList".equals(event.getMessage())){
            shouldRefresh = true;
        }
    }

}
