/*
 * Shows the user's trade records as a paged RecyclerView built on BaseListActivity. Each page
 * request goes from loadData to TradeRecordPresenterImpl, which calls showPage, showError and
 * hideRefresh back on this activity. TradeRecordAdapter renders each PayDetailDTO row.
 */
package com.norridex.patient.module.account.balance.tradeRecordT;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.base.BaseListActivity;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.inquiry.PayDetailDTO;
import com.norridex.patient.view.ChatViewHelper;

/**
 * 交易记录
 */
public class TradeRecordActivity extends BaseListActivity<PayDetailDTO> implements View.OnClickListener, TradeRecordContract.TradeRecordView<PayDetailDTO> {

    private TradeRecordContract.TradeRecordPresenter presenter;

    @Override

    protected void initView() {
        presenter = new TradeRecordPresenterImpl(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        setTitleRes(R.string.trade_record);
        // The back arrow is routed to onClick, which finishes the screen on img_activity_left.
        getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDivider(context, 0));
        // adapter is the one returned by createAdapter and must already exist here; the empty view
        // shows the no_record text whenever the list holds no items.
        View emptyView = ChatViewHelper.createEmptyView(context, getString(R.string.no_record));
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected BaseQuickAdapter<PayDetailDTO, BaseViewHolder> createAdapter() {
        // The adapter starts with no list; the rows arrive later as pages are shown.
        return new TradeRecordAdapter(null);
    }

    @Override
    protected void loadData(int currentPageToLoad) {
        // The page size is fixed at 10 records per request; the page number is supplied by the
        // base list class.
        presenter.loadPage(currentPageToLoad, 10);
    }
}
