/*
 * Fetches the account balance for the top-up result screen. loadAccount requests it on the io
 * scheduler and receives the reply on the main thread through a ProgressSubscriber. On status 1 it
 * hands the AccountDTO to the view and broadcasts it in an account_update event. refresh is empty,
 * so loadAccount is the only path here that starts a request.
 */
package com.norridex.patient.module.account.balance.rechargeSuccess;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.dto.inquiry.AccountDTO;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RechargeSuccessPresenterImpl implements RechargeSuccessContract.RechargeSuccessPresenter {

    private RechargeSuccessContract.RechargeSuccessView view;
    private Context context;

    public RechargeSuccessPresenterImpl(RechargeSuccessContract.RechargeSuccessView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void refresh() {

    }

    /**
     * 获取账户信息
     */
    public void loadAccount() {
        UserApiManager.obtainBalance2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, "") {
                    @Override
                    public void onNext0(Object o) {
                        // The subscriber receives raw Objects, so each reply is cast to
                        // HttpResult<AccountDTO> before handling.
                        handleAccountResult((HttpResult<AccountDTO>) o);
                    }

                    public void handleAccountResult(HttpResult<AccountDTO> result) {
                        // Any status other than 1 is dropped without a view update or an event, so
                        // the balance text stays as laid out.
                        if (result.status == 1) {
                            RechargeSuccessPresenterImpl.this.view.showAccount(result.getRetValue());
                            // 通知刷新账户
                            EventBus.getDefault().post(new EventMessage("account_update", result.getRetValue()));
                        }
                    }
                });
    }
}
