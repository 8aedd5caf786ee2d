/*
 * Fetches express tracking for an order through HospitalManager on the IO scheduler, and on the
 * main thread hands the result to the view when the response status is 1.
 */
package com.norridex.patient.module.printerCase.express;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.dto.print.PrintExpressInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExpressPresenterImpl implements ExpressContract.ExpressPresenter{
    public static final String TAG = ExpressPresenterImpl.class.getName();
    private ExpressContract.ExpressView view;
    private Context context;

    public ExpressPresenterImpl(ExpressContract.ExpressView view) {
        this.view = view;
        // The view must itself be a Context, such as an activity, or this cast throws
        // ClassCastException.
        this.context = (Context) view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadExpress(Long orderId) {
        HospitalManager.getPrintExpress2(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context){
                    @Override
                    public void onNext0(Object object) {
                        handleExpress((HttpResult<PrintExpressInfo>)object);
                    }
                    public void handleExpress(HttpResult<PrintExpressInfo> infoHttpResult){
                        // A response with any other status runs no view callback, so the page
                        // keeps its current state.
                        if (infoHttpResult.status==1){
                            view.showExpress(infoHttpResult.getRetValue());
                        }
                    }
                });
    }
}
