/*
 * Fetches the bank list and routes the outcome to the view: a reply goes to showBanks, a network
 * failure to showNetworkError, any other error to showLoadError. The view must also be a Context,
 * which the ProgressSubscriber is built with.
 */
package com.norridex.patient.module.account.balance.bankList;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.model.dto.inquiry.BankDTO;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BankListPresenter implements BankSelectContract.Presenter {

    private BankSelectContract.View view;
    private Context context;

    public BankListPresenter(BankSelectContract.View view) {
        this.context = (Context) view;
        this.view = view;
    }

    /**
     * Empty; loading happens only through loadBanks.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void loadBanks() {
        InquiryManager.getBankList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context, false) {
            @Override
            public void onNext0(Object o) {
                HttpResult<List<BankDTO>> result = (HttpResult<List<BankDTO>>) o;
                handleResult(result);
            }

            @Override
            public void onError0(Throwable e) {
                e.printStackTrace();
                // Errors other than the network case show the error page, with its retry.
                view.showLoadError();
            }

            public void handleResult(HttpResult<List<BankDTO>> result) {
                // The reply's status is not checked, so whatever getRetValue returns, null
                // included, reaches the adapter.
                view.showBanks(result.getRetValue());
            }

            // ProgressSubscriber hook kept apart from onError0 so the view can show its no-network
            // page instead of the generic error page.
            @Override
            protected void onNetworkError() {
                view.showNetworkError();
            }
        });
    }
}
