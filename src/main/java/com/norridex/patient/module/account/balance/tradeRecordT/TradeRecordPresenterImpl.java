/*
 * Loads one page of trade records and reports the outcome to the list view. loadPage requests the
 * page from InquiryManager, holds the reply for 500 ms, passes it through ServerTimeSync and
 * delivers it on the main thread. Status 1 goes to showPage, any other status or an error goes to
 * showError, and completion goes to hideRefresh. Each callback is tagged with the page number the
 * call was made for.
 */
package com.norridex.patient.module.account.balance.tradeRecordT;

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
        // The view is cast to Context for the ProgressSubscriber, so the view implementation must
        // be a Context such as TradeRecordActivity, or this cast throws ClassCastException.
        this.context = (Context) view;
        this.view = view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadPage(final int currentPage, int pageSize) {
        // currentPage is final so that the anonymous subscriber can hand the same page number to
        // showPage, showError and hideRefresh.
        InquiryManager.getPayDetailList(currentPage, pageSize)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnNext(new ServerTimeSync())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handleRecordsResult((HttpResult<PageModel<PayDetailDTO>>) o);
                    }

                    public void handleRecordsResult(HttpResult<PageModel<PayDetailDTO>> result) {
                        // Only status 1 shows the page. Other statuses call showError.
                        if (result.status == 1) {
                            PageModel<PayDetailDTO> page = result.getRetValue();
                            {
                                TradeRecordPresenterImpl.this.view.showPage(page, currentPage);
                            }
                        } else {
                            TradeRecordPresenterImpl.this.view.showError(currentPage);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e) {
                        TradeRecordPresenterImpl.this.view.showError(currentPage);
                    }

                    @Override
                    public void onCompleted0() {
                        // Completion passes the same page number that showPage received.
                        TradeRecordPresenterImpl.this.view.hideRefresh(currentPage);
                    }
                });
    }
}
