/*
 * Fetches the tracking log for an order through OrderApi and hands the result back to the owning
 * ExpressActivity. The request runs on the io scheduler, its result is delivered on the Android
 * main thread, and bindToLifecycle ends the subscription with the activity's lifecycle. A status
 * of 1 leads to showExpress; any other status or an error leads to setLoadingVisible(true).
 */
package com.norridex.shop.module.order.express;

import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.api.OrderApi;
import com.norridex.shop.base.Callback;
import com.norridex.shop.model.express.ExpressModel;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExpressPresenterImpl implements ExpressContract.ExpressPresenter {

    private ExpressActivity activity;

    public ExpressPresenterImpl(ExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Callback callback) {

    }

    @Override
    public void loadExpress(Long orderId) {
        // observeOn the main thread is required because handleResult ends in view updates on the
        // activity.
        OrderApi.getExpressLog(orderId).compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        activity.setLoadingVisible(true);
                    }

                    @Override
                    public void onNext(HttpResult httpResult) {
                        // The raw HttpResult is passed to a parameter typed
                        // HttpResult<ExpressModel>, so getRetValue is treated as an ExpressModel
                        // without any check.
                        handleResult(httpResult);
                    }
                });
    }

    private void handleResult(HttpResult<ExpressModel> result) {
        // Only status 1 counts as success; 0, 2 or any other value takes the else branch.
        if(result.status == 1){
            activity.showExpress(result.getRetValue());
        }else {
            activity.setLoadingVisible(true);
        }
    }
}
