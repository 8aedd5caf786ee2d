/*
 * Declares the view callback that receives the refreshed account; the presenter interface adds
 * nothing to Refreshable, so loadAccount exists only on RechargeSuccessPresenterImpl, which is why
 * the activity holds that concrete type.
 */
package com.norridex.patient.module.account.balance.rechargeSuccess;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.inquiry.AccountDTO;

/**
 * 充值成功
 */
interface RechargeSuccessContract {

    interface RechargeSuccessView {
        void showAccount(AccountDTO accountDTO);
    }

    interface RechargeSuccessPresenter extends Refreshable {

    }

}
