/*
 * Lists banks for the user to pick one. The presenter and an empty adapter are created in
 * initView, and reloadData asks the presenter to load; the presenter's callbacks either fill the
 * adapter or switch multiPageLayout between its success, error and no-network states. Tapping a
 * row puts the chosen BankDTO into the result intent under DataKeys.bankKey with result code 200
 * and closes the screen, and the back image closes it with no result.
 */
package com.norridex.patient.module.account.balance.bankList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.base.Constants.DataKeys;
import com.norridex.patient.model.dto.inquiry.BankDTO;

import java.util.List;

/**
 * Implements both the click listener for the back image and the contract view that
 * BankListPresenter calls back.
 */
public class SelectBankActivity extends BaseMultiPageActivity implements View.OnClickListener, BankSelectContract.View {

    private BankSelectContract.Presenter presenter;
    private BankListAdapter bankAdapter;

    @Override
    protected void initView() {
        presenter = new BankListPresenter(this);

        // Starts with null data; showBanks fills it through setNewData.
        bankAdapter = new BankListAdapter(null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setContentLayout(R.layout.activity_select_bank);

        setTitleRes(R.string.select_open_bank);

        getLeftImage().setOnClickListener(this);

        RecyclerView bank_list = findViewById(R.id.bank_list);

        bank_list.setLayoutManager(new LinearLayoutManager(context));
        bank_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current list, so the item is the bank shown in
                // the tapped row.
                BankDTO bank = bankAdapter.getItem(position);

                Intent intent = new Intent();
                intent.putExtra(DataKeys.bankKey, bank);
                // Code 200 rather than RESULT_OK (-1), so the caller must compare against 200 to
                // read the bank.
                setResult(200, intent);

                finish();
            }
        });
        bank_list.setAdapter(bankAdapter);
    }

    @Override
    protected void reloadData() {
        presenter.loadBanks();//加载银行列表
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
    public void showBanks(List<BankDTO> banks) {
        bankAdapter.setNewData(banks);
        // The list is set before the content page is shown, so it never appears empty while data
        // exists.
        multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
    }

    @Override
    public void showLoadError() {
        multiPageLayout.setStatus(MultiPageLayout.STATE_ERROR);
    }

    @Override
    public void showNetworkError() {
        multiPageLayout.setStatus(MultiPageLayout.STATE_NO_NETWORK);
    }
}
