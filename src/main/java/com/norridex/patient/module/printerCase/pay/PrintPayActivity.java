/*
 * Shows the order amount and the list of payment platforms for a print order, lets the user select
 * one row, and passes the selected platform and the order id to the presenter to start payment.
 * The presenter reports the loaded list, or a load or network failure, through the view methods,
 * and these switch the multi-page layout state. Payment outcomes arrive as PayResultEvent on the
 * EventBus, so the activity registers in onCreate and unregisters in onDestroy. Leaving by the
 * back key or the title bar goes through a confirmation dialog that returns to PrintEnterActivity.
 */
package com.norridex.patient.module.printerCase.pay;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.view.ExitPayDialog;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.model.dto.PayPlatDTO;
import com.norridex.patient.module.printerCase.enter.PrintEnterActivity;
import com.norridex.patient.wxapi.PayResultEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

public class PrintPayActivity extends BaseMultiPageActivity implements View.OnClickListener, PrintPayContract.PayView {
    private String orderAmount;
    private PayMethodAdapter payAdapter;
    private Long orderId;
    private PrintPayContract.PayPresenter presenter;
    private RecyclerView payList;
    private int whereFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        presenter = new PrintPayPresenter(this);
        // Order extras come from the launching intent. orderId falls back to -1 and whereFrom
        // falls back to 0, and whereFrom is later passed on to the success screen.
        orderId = getIntent().getLongExtra("orderId", -1);
        orderAmount = getIntent().getStringExtra("orderAmount");
        whereFrom = getIntent().getIntExtra("whereFrom", 0);
        setSwipeEnabled(whereFrom != 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentLayout(R.layout.activity_print_pay);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.print_pay_online);
        TextView tv_amount = findViewById(R.id.tv_amount);
        String string = "¥" + orderAmount;
        tv_amount.setText(string);
        findViewById(R.id.btn_pay_now).setOnClickListener(this);
        payList = findViewById(R.id.paylist);
        payList.setLayoutManager(new LinearLayoutManager(context));
        payList.addItemDecoration(new ListDivider(context, 0));
        payList.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's box is toggled at once for feedback. The position is then
                // stored and the whole list is rebound, so the adapter unchecks every other row
                // and leaves only this one checked.
                CheckBox checkBox = (CheckBox) ((BaseViewHolder) payList.findViewHolderForAdapterPosition(position)).getView(R.id
                        .rb_pay);
                checkBox.toggle();
                payAdapter.setCheckPosition(position);
                payAdapter.notifyDataSetChanged();
            }
        });
        // The list starts with no data. showPayMethods fills the rows after reloadData has asked
        // the presenter to load them.
        payAdapter = new PayMethodAdapter(null);
        payList.setAdapter(payAdapter);
    }

    @Override
    protected void reloadData() {
        presenter.loadPayMethods();
    }

    @Override
    public void showPayMethods(List<PayPlatDTO> dtoList) {
        payAdapter.setNewData(dtoList);
        multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
    }

    @Override
    public void showNetworkError() {
        multiPageLayout.setStatus(MultiPageLayout.STATE_NO_NETWORK);
    }

    @Override
    public void showLoadError() {
        multiPageLayout.setStatus(MultiPageLayout.STATE_ERROR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                onBackPressed();
                break;
            case R.id.btn_pay_now:
                // Uses the row last stored in the adapter, which is row 0 if the user never tapped
                // one.
                PayPlatDTO printPayment = payAdapter.getItem(payAdapter.getCheckPosition());
                presenter.pay(printPayment, orderId);
                break;
        }
    }

    /**
     * Runs on the main thread, following the EventBus method naming convention. Code 0 posts
     * refreshOrderList, passes the amount and whereFrom to the success screen and closes this one.
     * Code -1 opens the failure screen but keeps this screen open, so leaving that screen returns
     * here. Code -2 only shows a cancelled toast, and any other code is ignored.
     */
    public void onEventMainThread(PayResultEvent event) {
        Bundle data = new Bundle();
        switch (event.resultCode) {
            case -2:
                showToast("支付取消", Toast.LENGTH_SHORT);
                break;
            case -1:
                openActivity(PrintPayFailActivity.class);
                break;
            case 0:
                EventBus.getDefault().post(new EventMessage("refreshOrderList"));
                data.putString("orderAmount", orderAmount);
                data.putInt("whereFrom", whereFrom);
                openActivity(PrintPaySuccessActivity.class, data);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ExitPayDialog dialog;
        dialog = new ExitPayDialog(this, R.style.song_option_dialog);
        dialog.show();
        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(PrintEnterActivity.class);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key shows the same confirmation dialog and returns false without
        // calling super. All other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitPayDialog dialog = new ExitPayDialog(this, R.style.song_option_dialog);
            dialog.show();
            dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(PrintEnterActivity.class);
                    finish();
                }
            });
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
