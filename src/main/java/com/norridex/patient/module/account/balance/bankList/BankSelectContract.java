/*
 * Pairs the bank selection screen with its presenter: the presenter loads banks, and the view
 * receives the list or one of two error states.
 */
package com.norridex.patient.module.account.balance.bankList;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.inquiry.BankDTO;

import java.util.List;

interface BankSelectContract {
    interface View {
        /**
         * 隐藏加载页面
         * */
        void showBanks(List<BankDTO> banks);

        void showLoadError();

        void showNetworkError();
    }

    interface Presenter extends Refreshable {
        void loadBanks();
    }
}
