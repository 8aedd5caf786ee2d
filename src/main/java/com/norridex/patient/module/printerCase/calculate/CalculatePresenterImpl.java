/*
 * Drives the print-cost screen for one order. loadCalculate polls the balance endpoint every ten
 * seconds until the server marks the calculation ended, and loadOrderDetail fetches the order
 * once. Both requests run on the io scheduler and deliver their results to the view on the main
 * thread. Both are held in one CompositeSubscription, so clearSubscriptions cancels them and
 * refresh shuts the presenter down for good.
 */
package com.norridex.patient.module.printerCase.calculate;

import android.content.Context;
import android.util.Log;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.dto.print.PrintCalculateDTO;
import com.norridex.patient.model.dto.print.PrintCalculateItem;
import com.norridex.patient.model.dto.print.PrintOrderDetail;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CalculatePresenterImpl implements CalculateContract.CalculatePresenter {

    private static final String TAG = CalculatePresenterImpl.class.getName();
    private Context context;
    private CalculateContract.CalculateView view;
    /**
     * Holds every request started here. After refresh() unsubscribes it, RxJava unsubscribes any
     * later add at once, so the presenter cannot start new loads.
     */
    private CompositeSubscription subscriptions;

    public CalculatePresenterImpl(CalculateContract.CalculateView view) {
        subscriptions = new CompositeSubscription();
        this.view = view;
        // The view must also be a Context, because it is cast here for the progress subscribers;
        // any other view implementation fails with ClassCastException.
        this.context = (Context) view;
    }

    /**
     * 发送拉取计价信息请求，每隔10秒计价一次，直到计价完成
     * 
     * @param orderId
     */
    @Override
    public void loadCalculate(final Long orderId) {
        // The first request fires after 500 ms, then one every 10 s. flatMap subscribes to each
        // request as it is made, so if a response takes longer than 10 s, two requests for the
        // same order can be in flight at once.
        Subscription subscription = Observable.interval(500L, 10000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<HttpResult<PrintCalculateDTO>>>() {
                    @Override
                    public Observable<HttpResult<PrintCalculateDTO>> call(Long aLong) {
                        return requestCalculate(aLong);
                    }

                    public Observable<HttpResult<PrintCalculateDTO>> requestCalculate(Long aLong) {
                        // The tick count is not used; every tick requests the same orderId.
                        return HospitalManager.getPrintBalance2(orderId);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handleCalculate((HttpResult<PrintCalculateDTO>) o);
                    }

                    // Results with any status other than 1 are dropped without notice, and polling
                    // continues.
                    public void handleCalculate(HttpResult<PrintCalculateDTO> httpResult) { // 处理计价结果
                        if (httpResult.status == 1) { // 计价成功
                            PrintCalculateDTO retValue = httpResult.getRetValue();
                            // An explicit iterator is used so entries can be removed while walking
                            // the list without a ConcurrentModificationException.
                            Iterator<PrintCalculateItem> iterator = retValue.getPrintList().iterator();
                            while (iterator.hasNext()) {
                                PrintCalculateItem item = iterator.next();
                                // Entries with id -1, -2 or -3 are removed before the view sees
                                // the list. The -3 entry's balance is copied into urgentPrice
                                // first; for example, a -3 item with balance 500 leaves the list
                                // and sets urgentPrice to 500.
                                if (item.getId() == -1L || item.getId() == -2L || item.getId() == -3L) {
                                	if(item.getId() == -3L){
                                		retValue.setUrgentPrice(item.getBalance());
                                	}
                                    iterator.remove();
                                }
                            }
                            // showCalculate runs on every successful poll, before the end check,
                            // so the final result is also displayed.
                            view.showCalculate(retValue);

                            if (retValue.getIsEnd() != 0) { // 计价完成
                                // Only this polling stops; subscriptions stays open for the
                                // reloads that an address or network change starts.
                                unsubscribe(); // 退订
                                // This is called after unsubscribe, so no later tick can replace
                                // the finished result.
                                view.onCalculateFinished(); // 显示计价完成信息
                                // refreshOrderList goes to any listener on the default EventBus;
                                // this screen itself does not handle that message.
                                EventBus.getDefault().post(new EventMessage("refreshOrderList")); // 发送更新订单列表数据的通知
                            }
                        }
                    }

                    @Override
                    public void onError0(Throwable throwable) {
                        Log.e(TAG, "-------计算价格发送错误-------", throwable);
                        view.showLoadError();
                    }

                    @Override
                    protected void onNetworkError() {
                        // Logged without a throwable; the view decides between a no-network page
                        // and a banner.
                        Log.e(TAG, "-------计算价格网络出错-------");
                        view.showNetworkError();
                    }
                });
        subscriptions.add(subscription);
    }
    
    /**
     * 拉取订单详情
     * 
     * @param orderId
     */
    @Override
    public void loadOrderDetail(final Long orderId) {
		// This request is added to subscriptions, so clearSubscriptions and refresh cancel it.
		Subscription subscription = HospitalManager.getPrintOrderDetail2(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ProgressSubscriber(context, false) {
					@Override
					public void onNext0(Object o) {
						handleOrderDetail((HttpResult<PrintOrderDetail>) o);
					}

					public void handleOrderDetail(HttpResult<PrintOrderDetail> httpResult) { // 处理订单详情结果
						// Only status 1 reaches the view; any other status produces no callback.
						if (httpResult.status == 1) {
							view.showOrderDetail(httpResult.getRetValue());
						}
					}

					@Override
					public void onError0(Throwable throwable) {
						// Failures are only printed, and the view gets no callback.
						throwable.printStackTrace();
					}
				});
		subscriptions.add(subscription);
	}

    @Override
    public void clearSubscriptions() {
        // clear() unsubscribes and drops every held request but keeps the composite usable, so new
        // loads can be added afterwards.
        subscriptions.clear();
    }

    @Override
    public void refresh() {
        // unsubscribe() ends the composite permanently: current requests stop, and any request
        // added later is cancelled as soon as it is added. Call this only when the screen is going
        // away, as onDestroy does.
        subscriptions.unsubscribe();
    }
}
