package com.norridex.patient.module.inquiry.tradeRecord;

import android.content.Context;

import com.norridex.lib.commom.action.ServerTimeSync;
import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.model.dto.inquiry.PayDetailDTO;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TradeRecordPresenterImpl implements TradeRecordContract.TradeRecordPresenter {

    private Context context;
    private TradeRecordContract.TradeRecordView view;

    public TradeRecordPresenterImpl(TradeRecordContract.TradeRecordView view) {
        // The view must also be a Context, in practice the activity. Any other implementation
        // throws ClassCastException here.
        this.context = (Context) view;
        this.view = view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadPage(final int currentPage, int pageSize) {
        // The request subscribes on the io scheduler. The delay and the server time sync run off
        // the main thread, and only the subscriber callbacks run on the main thread.
        InquiryManager.getPayDetailList(currentPage, pageSize).delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .doOnNext(new ServerTimeSync()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpResult>(context, false) {
                    @Override
                    public void onNext0(HttpResult data) {
                        handleResult(data);
                    }

                    // The raw HttpResult is treated as a page of PayDetailDTO without a check.
                    public void handleResult(HttpResult<PageModel<PayDetailDTO>> result) {
                        // Only status 1 reaches showPage. Other statuses call showError.
                        if (result.status == 1) {
                            view.showPage(result.getRetValue(), currentPage);
                        } else {
                            view.showError(currentPage);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e) {
                        // Reports the failed page number so the view can handle that page.
                        view.showError(currentPage);
                    }

                    @Override
                    public void onCompleted0() {
                        // Ends the refresh indicator for this page once the stream completes.
                        view.hideRefresh(currentPage);
                    }
                });
    }
}
