/*
 * Makes the withdrawal screen's two network calls. loadAccount fetches the balance on the io
 * scheduler and, on the main thread, hands a status 1 reply to showAccount or toasts the server's
 * desc otherwise. withdraw submits the request through InquiryManager, holds the reply for 500 ms
 * and passes it through ServerTimeSync. It then forwards the status and desc to
 * showWithdrawResult, which decides what to show. refresh does nothing.
 */
package com.norridex.patient.module.account.balance.withdrawals;

import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.action.ServerTimeSync;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.dto.inquiry.AccountDTO;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithdrawalsPresenterImpl implements WithdrawalsContract.WithdrawalsPresenter {
    private Context context;
    private WithdrawalsContract.WithdrawalsView view;

    public WithdrawalsPresenterImpl(WithdrawalsContract.WithdrawalsView view) {
        // The view is cast to Context for the subscribers and toasts, so only a Context
        // implementation such as WithdrawalsActivity can be passed.
        this.context = (Context) view;
        this.view = view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadAccount() {
        UserApiManager.obtainBalance2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handleAccountResult((HttpResult<AccountDTO>) o);
                    }

                    public void handleAccountResult(HttpResult<AccountDTO> result) {
                        if (result.status == 1) {
                            AccountDTO accountDTO = result.getRetValue();
                            WithdrawalsPresenterImpl.this.view.showAccount(accountDTO);
                        } else {
                            // On failure showAccount is not called, so the screen's page state is
                            // left as it was.
                            ToastUtils.getInstance(WithdrawalsPresenterImpl.this.context).showText(result.desc, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    public void withdraw(String encryptPwd, String balance, String card, Long bankId) {
        // The amount and card go out as the strings the view supplies, and bankId is the id parsed
        // from the bank tag.
        InquiryManager.applyWithdraw(encryptPwd, balance, card, bankId)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnNext(new ServerTimeSync())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleWithdrawResult((HttpResult) o);
                    }

                    public void handleWithdrawResult(HttpResult result) {
                        // Both branches forward the same status and desc, so every reply reaches
                        // the view, and the status checks happen there.
                        if (result.status == 1) {
                            WithdrawalsPresenterImpl.this.view.showWithdrawResult(result.status, result.desc);
                        } else {
                            WithdrawalsPresenterImpl.this.view.showWithdrawResult(result.status, result.desc);
                        }
                    }
                });
    }
}
