package com.norridex.patient.module.inquiry.tradeRecord;

import com.norridex.lib.commom.base.ListPageView;
import com.norridex.lib.commom.base.Refreshable;

/**
 * View/presenter pair for the paged trade record list.
 */
interface TradeRecordContract {

    interface TradeRecordView<T> extends ListPageView<T> {

    }

    interface TradeRecordPresenter extends Refreshable {

        /**
         * currentPage is handed back to the view unchanged with the outcome.
         */
        void loadPage(int currentPage, int pageSize);
    }
}
