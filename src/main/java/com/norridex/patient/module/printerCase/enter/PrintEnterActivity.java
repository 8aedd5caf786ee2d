/*
 * Shows the user's print-order list and sends each order action to the matching screen or
 * presenter call. The activity is the view for PrintEnterPresenterImpl: it asks the presenter to
 * load orders, hospitals or order details, and the presenter calls back into showOrders,
 * showHospitals, openFillApply or refreshOrders on the main thread. Row taps and row-button taps
 * go through one OnItemClickListener, which picks a target by order status or by button id. A
 * refresh can also arrive as an EventBus message, so the registration in onCreate must be matched
 * by the unregistration in onDestroy.
 */
package com.norridex.patient.module.printerCase.enter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.dto.HospitalItem;
import com.norridex.patient.model.dto.print.PrintOrderList;
import com.norridex.patient.model.dto.print.PrintOrderStatus;
import com.norridex.patient.model.dto.print.PrintSubmitDTO;
import com.norridex.patient.module.printerCase.applyInfo.FillApplyInfoActivity;
import com.norridex.patient.module.printerCase.calculate.PrintCalculateActivity;
import com.norridex.patient.module.printerCase.exception.ExceptionActivity;
import com.norridex.patient.module.printerCase.express.PrintExpressActivity;
import com.norridex.patient.module.printerCase.orderDetail.PrintOrderDetailActivity;
import com.norridex.patient.module.printerCase.pay.PrintPayActivity;
import com.norridex.patient.module.printerCase.setting.PrintSettingActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

public class PrintEnterActivity extends BaseMultiPageActivity implements View.OnClickListener, PrintEnterContract.PrintEnterView {
    private RecyclerView orderRecyclerView;
    private PrintOrderAdapter orderAdapter;
    private PrintEnterContract.PrintEnterPresenter presenter;
    /**
     * Stays null until the first hospital list arrives; after that, taps reuse this dialog without
     * another request.
     */
    private AlertDialog hospitalDialog;
    /**
     * 是否需要刷新订单列表
     */
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onEventMainThread receive messages; paired with the unregister in onDestroy so the
        // bus stops delivering to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // The presenter takes this activity as both view and Context; the load, click and event
        // paths below all call it.
        this.presenter = new PrintEnterPresenterImpl(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.setContentLayout(R.layout.activity_print_enter);
        this.setTitleRes(R.string.print_case_title);
        this.getLeftImage().setOnClickListener(this);
        FloatingActionButton btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        btn_add.setAlpha(0.76f);
        orderRecyclerView = findViewById(R.id.orderList);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Row taps and child-button taps both reach itemClickListener, which is attached to the
        // RecyclerView as a touch listener.
        orderRecyclerView.addOnItemTouchListener(this.itemClickListener);
        // Starts with no data; showOrders supplies the list later.
        orderAdapter = new PrintOrderAdapter(null);
        orderRecyclerView.setAdapter(orderAdapter);
        findViewById(R.id.tv_support_hospital).setOnClickListener(this);
    }

    @Override
    protected void reloadData() {
        // Reload hook of the base page; it passes false, so no loading progress is shown.
        this.presenter.loadOrders(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads with progress only when a refresh was flagged, then clears the flag so a later
        // resume does not load again.
        if (needRefresh) {
            this.presenter.loadOrders(true);
            needRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                PrintEnterActivity.this.finish();
                break;
            case R.id.tv_support_hospital:
                // The first tap fetches hospitals and showHospitals builds the dialog; later taps
                // just show the cached dialog.
                if (hospitalDialog != null) {
                    hospitalDialog.show();
                } else {
                    presenter.loadHospitals();
                }
                break;
            case R.id.btn_add:
                openActivity(ExceptionActivity.class);
                break;
        }
    }

    @Override
    public void showOrders(List<PrintOrderList> orderList) {
        orderAdapter.setNewData(orderList);
        // The whole list is replaced, so the view jumps back to the top.
        orderRecyclerView.scrollToPosition(0);
        // Switches the multi-page layout to its content state; showLoadError and showNetworkError
        // set the error states instead.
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

    @Override
    public void showHospitals(List<HospitalItem> hospitalList) {
        // Only the first list builds the dialog; a later call with the dialog already built
        // ignores hospitalList and shows the existing dialog again.
        if (this.hospitalDialog == null) {
            CharSequence[] names = new CharSequence[hospitalList.size()];
            for (int i = 0; i < hospitalList.size(); i++) {
                names[i] = hospitalList.get(i).getHospitalName();
            }
            // The names are for display only; no item click handler is attached.
            this.hospitalDialog = new AlertDialog.Builder(context).setItems(names, null).create();
            this.hospitalDialog.setTitle("支持的医院");
            this.hospitalDialog.setCanceledOnTouchOutside(true);
        }
        this.hospitalDialog.show();
    }

    @Override
    public void openFillApply(PrintSubmitDTO printSubmit) {
        //打开填写申请信息页面
        Bundle retryBundle = new Bundle();
        retryBundle.putSerializable("printSubmit", printSubmit);
        // This retry launch passes whereFrom 3, while the launches from the list below pass 2.
        retryBundle.putInt("whereFrom", 3);
        openActivity(FillApplyInfoActivity.class, retryBundle);
    }

    @Override
    public void refreshOrders() {
        // Called by the presenter after a delete and by the refreshOrderList event; this reload
        // shows progress.
        this.presenter.loadOrders(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads now and clears the flag, so the onResume that follows a new intent does not load
        // a second time.
        this.needRefresh = false;
        this.presenter.loadOrders(true);
    }

    /**
     * 列表点击事件
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Status decides the target: the pricing screen, print settings, or order detail for
            // every other status.
            final PrintOrderList item = orderAdapter.getItem(position);
            Bundle bundle = new Bundle();
            if (item.getStatus() == PrintOrderStatus.ORDER_STATUS_CALCULATE.getValue()) {//计价
                bundle.putLong("orderId", item.getOrderId());
                PrintEnterActivity.this.openActivity(PrintCalculateActivity.class, bundle);
            } else if (item.getStatus() == PrintOrderStatus.ORDER_STATUS_WAIT_SETTING.getValue()) {
                //打印设置
                bundle.putLong("orderId", item.getOrderId());
                // Uses the same whereFrom 2 as the btn_set button below, so both ways into
                // settings pass identical extras.
                bundle.putInt("whereFrom", 2);
                PrintEnterActivity.this.openActivity(PrintSettingActivity.class, bundle);
            } else {
                //打开订单详情页面
                bundle.putLong("orderId", item.getOrderId());
                PrintEnterActivity.this.openActivity(PrintOrderDetailActivity.class, bundle);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            final PrintOrderList item = orderAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.btn_pay://立即支付
                    // Closes the list before opening payment, so this list is no longer on the
                    // back stack when payment finishes.
                    PrintEnterActivity.this.finish();
                    Bundle bundle = new Bundle();
                    bundle.putLong("orderId", item.getOrderId());
                    bundle.putInt("whereFrom", 2);
                    // The amount is the order balance formatted by formatFenAsYuan; the
                    // replenishment case below uses a computed difference instead.
                    bundle.putString("orderAmount", FormatUtils.formatFenAsYuan(item.getBalance()));
                    PrintEnterActivity.this.openActivity(PrintPayActivity.class, bundle);
                    break;
                case R.id.btn_retry://重新填写申请信息
                    // Fetches the full order detail first; the presenter then calls openFillApply
                    // with a PrintSubmitDTO built from that detail.
                    presenter.loadOrderDetail(item.getOrderId());
                    break;
                case R.id.btn_cancel://取消订单
                    // Deletion runs only from the OK button, and the presenter refreshes the list
                    // once the cancel request returns.
                    MessageDialog dialog = DialogHelper.newLoadingDialog(PrintEnterActivity.this.context);
                    dialog.setTitleText("提示").setContentText("是否确认删除订单？").setOkButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.deleteOrder(item.getOrderId());
                        }
                    }).setCancelButton(R.string.cancel, null);
                    dialog.show();
                    break;
                case R.id.btn_express:
                    //查看物流 打开物流页面
                    Bundle expressBundle = new Bundle();
                    expressBundle.putLong("orderId", item.getOrderId());
                    openActivity(PrintExpressActivity.class, expressBundle);
                    break;
                case R.id.btn_receive:
                    //确认收货
                    MessageDialog messageDialog = DialogHelper.newLoadingDialog(PrintEnterActivity.this.context);
                    // On OK the presenter confirms receipt and then reloads the list itself, so no
                    // separate refresh is needed here.
                    messageDialog.setTitleText("提示").setContentText("是否确认收货？").setOkButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.confirmReceive(item.getOrderId());
                        }
                    }).setCancelButton(R.string.cancel, null);
                    messageDialog.show();
                    break;
                case R.id.btn_set:
                    //打印设置
                    Bundle bundle1 = new Bundle();
                    bundle1.putLong("orderId", item.getOrderId());
                    bundle1.putInt("whereFrom", 2);
                    openActivity(PrintSettingActivity.class, bundle1);
                    break;
                case R.id.btn_replenishment://补款
                    // The amount owed is the real price minus the prepaid pledge. For example,
                    // 3000 minus 2000 gives 1000 and opens payment, while 2000 minus 2000 gives 0
                    // and only shows the toast.
                    int price = item.getRealPrice() - item.getPredictPledgePrice();
                    if (price > 0) {
                        Bundle payBundle = new Bundle();
                        payBundle.putLong("orderId", item.getOrderId());
                        payBundle.putInt("whereFrom", 2);
                        payBundle.putString("orderAmount", FormatUtils.formatFenAsYuan(price));
                        openActivity(PrintPayActivity.class, payBundle);
                    } else {
                        showToast("您暂时不需要补款，请稍后重试", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    /**
     * EventBus calls this on the main thread for each posted EventMessage; only the exact text
     * refreshOrderList triggers a reload, and all other messages are ignored.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        String msg = eventMessage.getMessage();
        if ("refreshOrderList".equals(msg)) {
            refreshOrders();
        }
    }
}
