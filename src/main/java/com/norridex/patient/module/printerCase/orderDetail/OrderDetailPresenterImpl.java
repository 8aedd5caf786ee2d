/*
 * Drives the print-order detail screen by turning each user action into an Rx request that is
 * subscribed on the io scheduler and delivered on the Android main thread to a ProgressSubscriber
 * built on the view's Context. A result reaches the view only when its status is 1. Loading shows
 * the detail, or the network-error state when the network fails. Cancelling reports success to the
 * view. Confirming receipt chains a fresh detail request after a successful confirmation, then
 * shows the new detail and posts a refreshOrderList event on the default EventBus.
 */
package com.norridex.patient.module.printerCase.orderDetail;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.dto.print.PrintOrderDetail;
import com.norridex.patient.utils.BusException;
import com.norridex.patient.utils.LogUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderDetailPresenterImpl implements OrderDetailContract.OrderDetailPresenter {

    private static final String TAG = OrderDetailPresenterImpl.class.getName();
    private OrderDetailContract.OrderDetailView view;
    private Context context;

    /**
     * The view must also be a Context, because the constructor casts it and every
     * ProgressSubscriber is built from that Context.
     */
    OrderDetailPresenterImpl(OrderDetailContract.OrderDetailView view){
        this.view = view;
        this.context = (Context) view;
    }


    @Override
    public void refresh() {

    }

    @Override
    public void loadOrderDetail(Long orderId,boolean loading) {
        // The loading flag is passed straight to ProgressSubscriber; the screen passes false on
        // reload and true when a new intent arrives.
        HospitalManager.getPrintOrderDetail2(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context,loading) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<PrintOrderDetail>)o);
                    }

                    public void handleResult(HttpResult<PrintOrderDetail> finalHttpResult) {
                        // Any status other than 1 leaves the view untouched, so the screen keeps
                        // whatever it showed before.
                        if(finalHttpResult.status == 1){
                            view.showDetail(finalHttpResult.getRetValue());
                        }
                    }

                    @Override
                    public void onError0(Throwable e) {
                        // Errors are only logged here; the network-error state is set through
                        // onNetworkError instead.
                        LogUtils.logErrorWithThrowable(TAG,"--------获取订单详情失败--------",e);
                    }

                    @Override
                    protected void onNetworkError() {
                        view.showNetworkError();
                    }
                });
    }

    @Override
    public void cancelOrder(Long orderId) {
        HospitalManager.cancelPayPrintOrder2(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult)o);
                    }

                    public void handleResult(HttpResult finalHttpResult) {
                        if(finalHttpResult.status == 1){
                            view.onCancelSuccess();
                        }
                    }
                });
    }

    @Override
    public void receiveGoods(final Long orderId) {
        // confirm receipt, then reload the order detail
        HospitalManager.confirmPrintOrderEnd2(orderId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<HttpResult<PrintOrderDetail>>>() {
                    @Override
                    public Observable<HttpResult<PrintOrderDetail>> call(Object o) {
                        return toDetailObservable((HttpResult) o);
                    }

                    public Observable<HttpResult<PrintOrderDetail>> toDetailObservable(HttpResult finalHttpResult) {
                        if(finalHttpResult.status == 1){
                            return HospitalManager.getPrintOrderDetail2(orderId);
                        }
                        // A failed confirmation skips the detail request and ends the stream with
                        // this error instead of a detail.
                        return Observable.error(new BusException());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<PrintOrderDetail>)o);
                    }

                    public void handleResult(HttpResult<PrintOrderDetail> finalHttpResult) {
                        if(finalHttpResult.status == 1){
                            view.showDetail(finalHttpResult.getRetValue());
                            // The list event is posted only after a successful reload, on the main
                            // thread.
                            de.greenrobot.event.EventBus.getDefault().post(new EventMessage("refreshOrderList"));
                        }
                    }
                });
    }
}
