package com.norridex.patient.module.inquiry.tradeRecord;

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
 * Trade record list screen. Paging and the empty state come from the base list activity; this
 * presenter loads each page.
 */
public class TradeRecordActivity extends BaseListActivity<PayDetailDTO> implements View.OnClickListener,
        TradeRecordContract.TradeRecordView<PayDetailDTO> {

    private TradeRecordContract.TradeRecordPresenter presenter;

    @Override
    protected void initView() {
        // loadData dereferences presenter, so this must run before the first page is requested.
        presenter = new TradeRecordPresenterImpl(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleRes(R.string.trade_record);
        getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
        }
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDivider(context, 0));
        // Relies on adapter already being assigned when this runs. The empty view appears whenever
        // the list has no rows.
        View emptyView = ChatViewHelper.createEmptyView(context, getString(R.string.no_record));
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected BaseQuickAdapter<PayDetailDTO, BaseViewHolder> createAdapter() {
        // Starts with no data; rows arrive page by page through the base list activity.
        return new TradeRecordAdapter(null);
    }

    @Override
    protected void loadData(int page) {
        // Page size is fixed at 10. The presenter passes the same page number back with the
        // result, error or refresh end.
        presenter.loadPage(page, 10);
    }
}
