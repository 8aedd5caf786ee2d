/*
 * Defines how the personal tab's view and presenter talk: the view shows an avatar, print orders
 * and a balance, and the presenter can be refreshed.
 */
package com.norridex.patient.module.main.me;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.inquiry.AccountDTO;
import com.norridex.patient.model.dto.print.PrintOrderList;

import java.util.List;

public class MeContract {
    interface MeView {
        void showHeadUrl(String headUrl);

        void showPrintOrders(List<PrintOrderList> printActivities);

        void showBalance(AccountDTO account);
    }


    interface MePresenter extends Refreshable {

    }
}
