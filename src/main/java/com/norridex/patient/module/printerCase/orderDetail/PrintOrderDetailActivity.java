/*
 * Shows one print order, whose id arrives as the orderId intent extra, and acts on it through
 * OrderDetailPresenterImpl. The presenter calls back into showDetail, which stores the detail,
 * fills every field, hides all action buttons and then reveals only those the order status allows.
 * onClick then reads that stored state (the detail, the balance tag on tv_balance and
 * replenishAmount) to open the payment, resubmission, express or entry screens. Cancel and receipt
 * go through a shared confirmation dialog before reaching the presenter. Both back paths open
 * PrintEnterActivity and finish this screen.
 */
package com.norridex.patient.module.printerCase.orderDetail;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.model.dto.print.PrintOrderDetail;
import com.norridex.patient.model.dto.print.PrintOrderStatus;
import com.norridex.patient.model.dto.print.PrintSubmitDTO;
import com.norridex.patient.module.printerCase.applyInfo.FillApplyInfoActivity;
import com.norridex.patient.module.printerCase.enter.PrintEnterActivity;
import com.norridex.patient.module.printerCase.express.PrintExpressActivity;
import com.norridex.patient.module.printerCase.pay.PrintPayActivity;
import com.norridex.patient.utils.AppUtils;

public class PrintOrderDetailActivity extends BaseMultiPageActivity implements View.OnClickListener,OrderDetailContract.OrderDetailView {

    private OrderDetailContract.OrderDetailPresenter presenter;
    private Long orderId;
    private MessageDialog dialog;
    private CheckBox detailCheckBox;
    private RecyclerView detailList;
    private ImageView cancelTagImage;
    private RelativeLayout urgentLayout;
    private RelativeLayout realPriceLayout;
    private ImageView flowImage;
    private TextView replenishmentText;
    // amount still to be paid when the real price exceeds the prepaid price
    private int replenishAmount;
    private TextView orderIdText;
    private PrintOrderDetail orderDetail;

    @Override
    protected void initView() {
        // A missing extra yields -1, which is sent to the presenter as it is.
        orderId = getIntent().getLongExtra("orderId",-1L);
        // Passing this works because the presenter casts its view to a Context.
        presenter = new OrderDetailPresenterImpl(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentLayout(R.layout.activity_print_order_detail);
        setTitleRes(R.string.print_order_detail);
        cancelTagImage = findViewById(R.id.img_cancel_tag) ;
        getLeftImage().setOnClickListener(this);
        findViewById(R.id.layout_detail).setOnClickListener(this);
         urgentLayout = findViewById(R.id.rl_urgent);
         realPriceLayout = findViewById(R.id.rl_realPrice);
        detailCheckBox = findViewById(R.id.check_show_detail);
        detailList = findViewById(R.id.printListDetail);
        replenishmentText = findViewById(R.id.tv_replenishment);
        flowImage = findViewById(R.id.img_flow);
        // The list needs a layout manager before showDetail attaches its adapter.
        detailList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.layout_service).setOnClickListener(this);
        replenishmentText.setOnClickListener(this);
        // One dialog serves both the cancel and the receipt prompts; each click resets its text
        // and buttons before showing it.
        dialog = DialogHelper.newLoadingDialog(context);
        dialog.setTitleText("提示");
    }

    @Override
    protected void reloadData() {
        presenter.loadOrderDetail(orderId,false);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The title bar's back image behaves the same as onBackPressed.
            case R.id.img_activity_left:
                openActivity(PrintEnterActivity.class);
                finish();
                break;
            // The action buttons get this listener only in showDetail, so these cases can run only
            // after a detail has been loaded.
            case R.id.tv_cancel:
                dialog.setContentText("是否确定取消该订单？").setOkButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Success comes back through onCancelSuccess.
                        presenter.cancelOrder(orderId);
                    }
                }).setCancelButton("不取消",null).show();
                break;
            case R.id.tv_retry:
                // Rebuilds the application form from the stored detail plus this screen's orderId;
                // this path sends whereFrom 2, while both payment paths send 1.
                PrintSubmitDTO printSubmit = new PrintSubmitDTO();
                printSubmit.setEntName(orderDetail.getEntName());
                printSubmit.setPatientName(orderDetail.getPatientName());
                printSubmit.setAdmitNo(orderDetail.getAdmitNo());
                printSubmit.setWardName(orderDetail.getWardName());
                printSubmit.setBed(orderDetail.getBed());
                printSubmit.setAdmissionTime(orderDetail.getAdmissionTime());
                printSubmit.setIdcardFront(orderDetail.getIdcardFront());
                printSubmit.setIdcardBack(orderDetail.getIdcardBack());
                printSubmit.setPowerOfAttorney(orderDetail.getPowerOfAttorney());
                printSubmit.setOrderId(orderId);
                printSubmit.setVerifyInfo(orderDetail.getVerifyInfo());
                Bundle bundle = new Bundle();
                bundle.putSerializable("printSubmit",printSubmit);
                bundle.putInt("whereFrom",2);
                openActivity(FillApplyInfoActivity.class,bundle);
                break;
            case R.id.tv_pay:
                // The amount is the bare formatted balance that showDetail stored as this view's
                // tag, not the ¥-prefixed text on screen.
                String orderAmount = findViewById(R.id.tv_balance).getTag().toString();
                bundle = new Bundle();
                bundle.putLong("orderId",orderId);
                bundle.putInt("whereFrom",1);
                bundle.putString("orderAmount",orderAmount);
                openActivity(PrintPayActivity.class,bundle);
                break;
            case R.id.tv_receive:
                dialog.setContentText("是否确认收货？").setOkButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success the presenter reloads the detail itself, which redraws this
                        // screen.
                        presenter.receiveGoods(orderId);
                    }
                }).setCancelButton("取消",null).show();
                break;
            case R.id.tv_express:
                bundle = new Bundle();
                bundle.putLong("orderId",orderId);
                openActivity(PrintExpressActivity.class,bundle);
                break;
            case R.id.layout_detail:
                // The checkbox and the list change together, so the list's visibility follows the
                // checkbox state.
                detailCheckBox.toggle();
                detailList.setVisibility(detailCheckBox.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.layout_service:
                String phoneNo = getString(R.string.service_phone);
                // ACTION_DIAL opens the dialer with the number filled in and places no call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
                startActivity(intent);
                break;
            case R.id.tv_replenishment:
                // replenishAmount is positive only after a replenishment-status detail whose real
                // price exceeds the predicted pledge price; otherwise a toast is shown.
                if(replenishAmount > 0){
                    bundle = new Bundle();
                    bundle.putLong("orderId",orderId);
                    bundle.putInt("whereFrom",1);
                    // Here the payment screen gets the shortfall instead of the balance.
                    bundle.putString("orderAmount",FormatUtils.formatFenAsYuan(replenishAmount));
                    openActivity(PrintPayActivity.class,bundle);
                }else{
                    showToast("您暂不需要补款，请稍后再试",Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void showNetworkError() {
        // network error state
        multiPageLayout.setStatus(MultiPageLayout.STATE_NO_NETWORK);
    }


    @Override
    public void showDetail(PrintOrderDetail detail) {
        // Kept for the retry click, which reads the submission fields from it.
        orderDetail = detail;
        TextView tv_express_name = findViewById(R.id.tv_express_name);
        TextView tv_express_mobile = findViewById(R.id.tv_express_mobile);
        TextView tv_address = findViewById(R.id.tv_address);
        TextView tv_hospital = findViewById(R.id.tv_hospital);
        TextView tv_depart = findViewById(R.id.tv_depart);
        TextView tv_patient_name = findViewById(R.id.tv_patient_name);
        TextView tv_adminNo = findViewById(R.id.tv_adminNo);
        TextView tv_bed = findViewById(R.id.tv_bed);
        TextView tv_wardName = findViewById(R.id.tv_wardName);
        TextView tv_date = findViewById(R.id.tv_date);
        TextView tv_printPrice = findViewById(R.id.tv_printPrice);
        TextView tv_proxyPrice = findViewById(R.id.tv_proxyPrice);
        TextView tv_expressPrice = findViewById(R.id.tv_expressPrice);
        TextView tv_balance = findViewById(R.id.tv_balance);
        TextView tv_status = findViewById(R.id.tv_status);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_pay = findViewById(R.id.tv_pay);
        TextView tv_retry = findViewById(R.id.tv_retry);
        TextView tv_receive = findViewById(R.id.tv_receive);
        TextView tv_express = findViewById(R.id.tv_express);
        TextView tv_urgentPrice = findViewById(R.id.tv_urgentPrice);
        TextView tv_realPrice = findViewById(R.id.tv_realPrice);
        orderIdText = findViewById(R.id.tv_order_id);
        orderIdText.setText(detail.getOrderId());

        tv_express_name.setText("收件人：" + detail.getPeople());
        tv_express_mobile.setText(detail.getMobile());
        tv_address.setText("收件地址："+detail.getProvince() + detail.getCity() + detail.getAddress());
        tv_hospital.setText(detail.getEntName());
        tv_depart.setText(AppUtils.removeDuplicateItems(detail.getDepartmentName()));
        tv_patient_name.setText(detail.getPatientName());
        tv_adminNo.setText(AppUtils.removeDuplicateItems(detail.getAdmitNo()));
        tv_bed.setText(AppUtils.removeDuplicateItems(detail.getBed()));
        tv_bed.setVisibility(View.GONE);
        tv_wardName.setText(AppUtils.removeDuplicateItems(detail.getWardName()));
        tv_printPrice.setText("¥" + FormatUtils.formatFenAsYuan(detail.getPredictPledgePrice()));
        tv_proxyPrice.setText("¥" + FormatUtils.formatFenAsYuan(detail.getProxyPrice()));
        tv_expressPrice.setText("¥" + FormatUtils.formatFenAsYuan(detail.getExpressPrice()));

        // The bare formatted string is stored as the tag so the pay click can pass it on without
        // the ¥ prefix.
        String balance = FormatUtils.formatFenAsYuan(detail.getBalance());
        tv_balance.setText("¥" + balance);
        tv_balance.setTag(balance);

        tv_status.setText(PrintOrderStatus.getType(detail.getStatus()).getName());

        // several admission times come comma-separated; show them as dates joined by spaces
        String admissionTime = detail.getAdmissionTime();
        if(!admissionTime.contains(",")){
            tv_date.setText(StringUtil.convertDateFormat(admissionTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
        }else{
            admissionTime = "";
            String[] times = detail.getAdmissionTime().split(",");
            for (int i=0; i<times.length; i++) {
                admissionTime += (StringUtil.convertDateFormat(times[i],"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd") + " ");
            }
            // For two entries the loop builds "d1 d2 " with a trailing space, and the substring
            // drops that last space, leaving "d1 d2".
            if(admissionTime.lastIndexOf(" ") != -1){
                admissionTime = admissionTime.substring(0,admissionTime.lastIndexOf(" "));
            }
            tv_date.setText(admissionTime);
        }
        // An isUrgent of 0 hides the urgent row; any other value shows it with the urgent price.
        if(detail.getIsUrgent() == 0){
            urgentLayout.setVisibility(View.GONE);

        }else{
            urgentLayout.setVisibility(View.VISIBLE);
            tv_urgentPrice.setText("¥" + FormatUtils.formatFenAsYuan(detail.getUrgentPrice()));
        }
        // A nonzero real price shows the real-price row and draws the predicted print price struck
        // through.
        if(detail.getRealPrice() == 0){
            realPriceLayout.setVisibility(View.GONE);
        }else{
            realPriceLayout.setVisibility(View.VISIBLE);
            tv_realPrice.setText("¥" + FormatUtils.formatFenAsYuan(detail.getRealPrice()));
            tv_printPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        }
        // A new adapter is created on each call, so each reload replaces the whole item list.
        PrintListAdapter printListAdapter = new PrintListAdapter(detail.getPrintList());
        detailList.setAdapter(printListAdapter);

        // Every action button is hidden first so that a reload after a status change leaves none
        // from the old status visible; the branches below show only what the new status needs.
        tv_cancel.setVisibility(View.GONE);
        tv_cancel.setOnClickListener(this);
        tv_pay.setVisibility(View.GONE);
        tv_pay.setOnClickListener(this);
        tv_retry.setVisibility(View.GONE);
        tv_retry.setOnClickListener(this);
        tv_receive.setVisibility(View.GONE);
        tv_receive.setOnClickListener(this);
        tv_express.setVisibility(View.GONE);
        tv_express.setOnClickListener(this);
        int orderStatus = detail.getStatus();
        // Statuses matched by none of these branches keep all action buttons hidden and the flow
        // image unchanged.
        if(orderStatus == PrintOrderStatus.ORDER_STATUS_WAIT_PAY.getValue()){
            tv_pay.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
        }else if(orderStatus == PrintOrderStatus.ORDER_STATUS_EXPRESS.getValue()){
            tv_receive.setVisibility(View.VISIBLE);
            tv_express.setVisibility(View.VISIBLE);
            flowImage.setImageResource(R.mipmap.img_print_flow_confirm);
        }else if(orderStatus == PrintOrderStatus.ORDER_STATUS_SEND_BACK.getValue()){
            tv_retry.setVisibility(View.VISIBLE);
        }else if(orderStatus == PrintOrderStatus.ORDER_STATUS_FINISH.getValue()){
            flowImage.setImageResource(R.mipmap.img_print_flow_confirm);
        }else if(orderStatus == PrintOrderStatus.ORDER_STATUS_CANCEL_PAY.getValue()){
            cancelTagImage.setVisibility(View.VISIBLE);
        }else if(orderStatus == PrintOrderStatus.ORDER_STATUS_REPLENISHMENT.getValue()){
            // The row is shown here even when the real price is 0, which the earlier check would
            // have hidden.
            realPriceLayout.setVisibility(View.VISIBLE);
            replenishmentText.setVisibility(View.VISIBLE);
            // For example, a real price of 1500 and a predicted pledge price of 1000 give 500,
            // which goes through formatFenAsYuan into the button text and later to the payment
            // screen.
            replenishAmount = detail.getRealPrice() - detail.getPredictPledgePrice();
            replenishmentText.setText("去补款¥" + FormatUtils.formatFenAsYuan(replenishAmount));
            flowImage.setImageResource(R.mipmap.img_print_flow_confirm);
        }else if(orderStatus == PrintOrderStatus.ORDER_STATUS_REP_SUCCESS.getValue()){
            realPriceLayout.setVisibility(View.VISIBLE);
            replenishmentText.setVisibility(View.GONE);
            flowImage.setImageResource(R.mipmap.img_print_flow_confirm);
        }

        // content state
        multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
    }

    @Override
    public void onCancelSuccess() {
        showToast("取消成功",Toast.LENGTH_SHORT);
        // Opens the entry screen without finishing this one, unlike the two back paths.
        openActivity(PrintEnterActivity.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent reloads with the loading flag set; orderId is not reread from the new
        // intent, so the same order is fetched.
        presenter.loadOrderDetail(orderId,true);
    }

    @Override
    public void onBackPressed() {
        // Back opens PrintEnterActivity and finishes this screen instead of returning to the
        // previous screen in the stack.
        openActivity(PrintEnterActivity.class);
        finish();
    }
}
