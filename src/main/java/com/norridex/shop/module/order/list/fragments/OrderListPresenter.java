/*
 * Runs the order-list calls through OrderApi on an IO thread and gives the results, on the main
 * thread, to the View passed into each call. loadOrders sends a page to showOrders or appendOrders
 * depending on isPullRefresh. confirmReceive posts a refreshOrderList event and reloads page one.
 * checkMerchandiseStatus narrows the given ids to items with status 1 before buy again. A result
 * status other than 1 is treated as failure. The stored context feeds the progress subscribers and
 * the toasts.
 */
package com.norridex.shop.module.order.list.fragments;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.AppResources;
import com.norridex.shop.api.OrderApi;
import com.norridex.shop.event.EventMessage;
import com.norridex.shop.model.MerchandiseStatusModel;
import com.norridex.shop.model.order.OrderModel;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderListPresenter implements OrderListContract.Presenter {

    private static final String TAG = OrderListPresenter.class.getName();

    private Context context;
    public OrderListPresenter(Context context){
        this.context = context;
    }

    @Override
    public void loadOrders(final OrderListContract.View view, String status, int pageIndex, int pageSize,final boolean isPullRefresh) {
        // The same isPullRefresh flag picks which View method gets the page and how an error is
        // reported.
        OrderApi.getOrderList(status,pageIndex,pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<HttpResult<PageModel<OrderModel>>>(context,isPullRefresh) {

            @Override
            public void onNext0(HttpResult<PageModel<OrderModel>> orderModelHttpResult) {
                handleResult(orderModelHttpResult);
            }
            public void handleResult(HttpResult<PageModel<OrderModel>> orderModelHttpResult){
                // Status 1 means success; any other status gives the view no page.
                if(orderModelHttpResult.status == 1){
                    if(isPullRefresh){
                        view.showOrders(orderModelHttpResult.getRetValue());
                    }else{
                        view.appendOrders(orderModelHttpResult.getRetValue());
                    }
                }
            }

            @Override
            public void onError0(Throwable e) {
                // A failed refresh only stops the header, while a failed load-more puts the
                // adapter into its load-more failure state.
                if(isPullRefresh){
                    view.finishRefresh();
                }else{
                    view.showLoadMoreFail();
                }
                e.printStackTrace();
            }

            @Override
            public void onCompleted0() {
                // Stops the pull-refresh header when the call completes, for load-more requests as
                // well.
                view.finishRefresh();
            }
        });
    }

    @Override
    public void confirmReceive(final OrderListContract.View view, Long orderId) {
        OrderApi.payOver(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<HttpResult>(context) {
            @Override
            public void onNext0(HttpResult integerHttpResult) {
                handleResult(integerHttpResult);
            }

            public void handleResult(HttpResult integerHttpResult){
                // On success every registered list fragment marks itself stale through the event,
                // and the calling view reloads page one at once.
                if(integerHttpResult.status == 1){
                    EventBus.getDefault().post(new EventMessage("refreshOrderList"));
                    view.loadFirstPage();
                }
            }
        });
    }

    @Override
    public void checkMerchandiseStatus(final OrderListContract.View view,final String ids) {
        OrderApi.getMprice(ids).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressSubscriber<HttpResult<List<MerchandiseStatusModel>>>(context,true) {
                    @Override
                    public void onNext0(HttpResult<List<MerchandiseStatusModel>> listHttpResult) {
                        handleResult(listHttpResult);
                    }

                    public void handleResult(HttpResult<List<MerchandiseStatusModel>> listHttpResult){
                        if(listHttpResult.status == 1){
                            List<MerchandiseStatusModel> resultList = listHttpResult.getRetValue();
                            // Collects the ids of items with status 1; the branches below compare
                            // their count with the full result list.
                            List<Long> idList = new ArrayList<>();
                            for(MerchandiseStatusModel item:resultList){
                                if(item.getStatus() == 1){
                                    idList.add(item.getId());
                                }
                            }
                            // If no item passes, a toast is shown. If some pass, for example ids 7
                            // and 9 out of 3 items, the loop builds ",7,9", and dropping the
                            // leading comma gives "7,9", sent with an alert. If all pass, the
                            // original ids are sent without one.
                            if(idList.size() == 0){
                                ToastUtils.getInstance(context).showText(context.getString(AppResources.StringRes.order_bugagain_all_outstock),Toast.LENGTH_LONG);
                            }else if(idList.size() > 0 && idList.size() < resultList.size()){
                                StringBuffer sbIds = new StringBuffer();
                                for(Long item:idList){
                                    sbIds.append(",").append(item);
                                }
                                view.handleOutStock(true,sbIds.substring(1));
                            }else if(idList.size() == resultList.size()){
                                view.handleOutStock(false,ids);
                            }
                        }else{
                            // A non-success status and a request error both show the same
                            // sync-failure toast.
                            ToastUtils.getInstance(context).showText(context.getString(AppResources.StringRes.order_sync_merchandise_info_fail),Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError0(Throwable e) {
                        // The error is logged under this class's name as the tag.
                        Log.e(TAG,"------同步商品信息失败---------",e);
                        ToastUtils.getInstance(context).showText(context.getString(AppResources.StringRes.order_sync_merchandise_info_fail),Toast.LENGTH_SHORT);
                    }
                });
    }
}
