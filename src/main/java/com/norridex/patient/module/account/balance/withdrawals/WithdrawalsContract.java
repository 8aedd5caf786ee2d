/*
 * Declares the withdrawal screen's callbacks for the request outcome and the loaded account, and
 * the presenter calls that load the account and submit a withdrawal with the encrypted password,
 * amount, card and bank id.
 */
package com.norridex.patient.module.account.balance.withdrawals;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.inquiry.AccountDTO;

/**
 * 提现
 */
interface WithdrawalsContract {

    interface WithdrawalsView<T> {

        void showWithdrawResult(int status, String desc);

        void showAccount(AccountDTO accountDTO);

    }

    interface WithdrawalsPresenter extends Refreshable {

        void withdraw(String encryptPwd, String balance, String card, Long bankId);

        void loadAccount();

    }

}
