/*
 * Shows the courier company, tracking number and log entries of a print order. It reads the order
 * id from the intent and asks ExpressPresenterImpl for tracking in reloadData. In showExpress it
 * fills the ExpressAdapter list and the header texts, then switches the page to its success state.
 */
package com.norridex.patient.module.printerCase.express;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.norridex.lib.commom.view.MultiPageLayout;

import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.model.dto.print.PrintExpressInfo;

public class PrintExpressActivity extends BaseMultiPageActivity implements View.OnClickListener,ExpressContract.ExpressView {
    private ExpressContract.ExpressPresenter presenter;
    private ExpressAdapter adapter;
    private Long orderId;

    @Override
    protected void initView() {
        presenter = new ExpressPresenterImpl(this);
        // getLongExtra returns -1 when the intent has no orderId; the result is autoboxed into the
        // Long field.
        orderId = getIntent().getLongExtra("orderId", -1);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentLayout(R.layout.activity_print_express);
        setTitleRes(R.string.print_express_title);
        getLeftImage().setOnClickListener(this);
        // Created without data, so the list has no rows until showExpress calls setNewData.
        adapter = new ExpressAdapter(null);
        RecyclerView recyclerView=findViewById(R.id.recyclerView);
        recyclerView .setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void reloadData() {
        presenter.loadExpress(orderId);
    }
    @Override
    public void showExpress(PrintExpressInfo result) {
        adapter.setNewData(result.getExpressLogList());
        TextView tv_company=findViewById(R.id.tv_company);
        TextView tv_express_no=findViewById(R.id.tv_express_no);
        // The company name and tracking number are formatted into the print_express_company and
        // print_express_no string resources.
        tv_company.setText(getString(R.string.print_express_company,result.getExpressName()));
        tv_express_no.setText(getString(R.string.print_express_no,result.getExpressNo()));
        multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back image is handled; a click on any other view does nothing.
            case R.id.img_activity_left:
                finish();
                break;
        }
    }
}
