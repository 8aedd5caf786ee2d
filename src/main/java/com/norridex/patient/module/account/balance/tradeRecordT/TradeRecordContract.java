/*
 * Pairs the trade record list view, which adds nothing to ListPageView, with a presenter that
 * loads one page by number and size.
 */
package com.norridex.patient.module.account.balance.tradeRecordT;

import com.norridex.lib.commom.base.ListPageView;
import com.norridex.lib.commom.base.Refreshable;

interface TradeRecordContract {

    interface TradeRecordView<T> extends ListPageView<T> {

    }

    interface TradeRecordPresenter extends Refreshable {

        void loadPage(int page, int pageSize);

    }

}
