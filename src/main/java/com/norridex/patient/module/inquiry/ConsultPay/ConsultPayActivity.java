/*
 * Lets the patient pay for a consultation with a doctor, by account balance or an external payment
 * method, and then sends the consultation text to the doctor over instant messaging. The
 * consultation text, doctor id, tip text and price come from the launching intent. reloadData asks
 * the presenter for the payment methods and the account, which come back through showPayPlats and
 * showAccount. Balance payment needs a pay password, entered in PayFragment and returned through
 * onPasswordInput; other methods create the order at once. Success arrives through onPaySuccess or
 * as a PayResultEvent on the EventBus, which this activity listens to between onCreate and
 * onDestroy.
 */
package com.norridex.patient.module.inquiry.ConsultPay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.util.MoneyFormatter;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.dto.PayPlatDTO;
import com.norridex.patient.model.dto.inquiry.AccountDTO;
import com.norridex.patient.module.account.balance.forget.ForgetPwdActivity;
import com.norridex.patient.module.account.balance.password.SetPayPwdActivity;
import com.norridex.patient.module.inquiry.myConsult.MyConsultActivity;
import com.norridex.patient.module.inquiry.pay.PayFragment;
import com.norridex.patient.wxapi.PayResultEvent;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.norridex.lib.commom.view.MultiPageLayout;

import java.util.List;

import de.greenrobot.event.EventBus;

public class ConsultPayActivity extends BaseMultiPageActivity implements View.OnClickListener, ConsultPayContract.ConsultPayView, PayFragment.OnPasswordInputListener {

    private ConsultPayContract.ConsultPayPresenter presenter;
    private RecyclerView payList;
    private PayPlatAdapter adapter;

    private TextView priceView;
    private TextView tipView;

    /**
     * The consultation price, compared against the balance row's account and shown through
     * formatFenAsYuan and MoneyFormatter.
     */
    private int price;

    private String tipText;

    private String content;
    private Long doctorId;
    /**
     * Null until the presenter's order request succeeds and calls setInquiryId. onPaySuccess reads
     * it, so success must only follow that call.
     */
    @Nullable
    private Long inquiryId;

    /**
     * Copied from the account's isSetPayPwd. 0 means no pay password, and it is also 0 before the
     * account loads, so balance payment then prompts the user to set one.
     */
    private int hasPayPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEventMainThread receive pay results. onDestroy undoes it so the bus
        // holds no reference to a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        presenter = new ConsultPayPresenterImpl(this);

        content = getIntent().getStringExtra(Constants.DataKeys.textKey);
        // doctorId is -1 when the intent has none, and price is 0.
        doctorId = getIntent().getLongExtra("doctorId", -1L);
        tipText = getIntent().getStringExtra(Constants.DataKeys.alertTextKey);
        price = getIntent().getIntExtra("price", 0);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentLayout(R.layout.activity_consult_pay);
        setTitleRes(R.string.text_consult_balance);
        getLeftImage().setOnClickListener(this);

        priceView = findViewById(R.id.tv_price);
        tipView = findViewById(R.id.tv_tip);

        priceView.setText(getString(R.string.price_per, FormatUtils.formatFenAsYuan(price)));
        tipView.setText(tipText);

        findViewById(R.id.btn_pay).setOnClickListener(this);

        payList = findViewById(R.id.paylist);
        payList.setLayoutManager(new LinearLayoutManager(context));
        payList.addItemDecoration(new ListDivider(context, 0));
        payList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter simpleAdapter, View view, int position) {
                PayPlatDTO pay = adapter.getItem(position);
                // A balance row that cannot cover the price ignores the tap. For example, price
                // 500 with account 300 keeps the previous selection.
                if (pay.getId() == 0 && price > pay.getAccount()) {
                    return;
                }
                adapter.setCheckedPosition(position);
                // Every row is rebound so the old radio button clears and the new one is checked.
                adapter.notifyDataSetChanged();
            }
        });
        adapter = new PayPlatAdapter(null, price);
        payList.setAdapter(adapter);
    }

    @Override
    protected void reloadData() {
        presenter.loadPayPlats();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // The checked row is read at tap time. PayPlatAdapter may already have moved it
                // from 0 to 1 when the balance is too low.
                PayPlatDTO payDTO = adapter.getItem(adapter.getCheckedPosition());
                if (payDTO.getId() == 0) {
                    // Without a pay password the user is sent to set one with request code 1;
                    // onActivityResult then marks the password as set.
                    if (hasPayPwd == 0) {
                        MessageDialog dialog = DialogHelper.newLoadingDialog(this);
                        dialog.setContentText(R.string.set_pay_account_pwd).setOkButton(R.string.setimmediately,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openActivityForResult(SetPayPwdActivity.class, 1);
                                    }
                                }
                        ).setCancelButton(R.string.cancel, null);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        return;
                    } else {
                        // With a password set, the order is only created once PayFragment returns
                        // the password through onPasswordInput.
                        showPayFragment();
                        return;
                    }
                }
                // External methods pass an empty password and Constants.Defaults.initial as the
                // service id.
                presenter.createOrderAndPay(payDTO, price, content, doctorId, Constants.Defaults.initial, "");
                break;
            case R.id.img_activity_left:
                finish();
                break;
        }
    }

    @Override
    public void showPayPlats(List<PayPlatDTO> payList) {
        adapter.setNewData(payList);
        multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
    }

    @Override
    public void refreshPayList() {
        // The presenter calls this after each accepted payment, so the balance row is fetched
        // again.
        presenter.loadPayPlats();
    }

    @Override
    public void setInquiryId(Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    @Override
    public void showAccount(AccountDTO account) {
        hasPayPwd = account.isSetPayPwd;
    }

    @Override
    public void showPayError(int status, String desc) {
        if (status == 83) { //支付密码错误重试
            showPwdError();
            return;
        }
        // Every status except 83 ends in one dialog that touching outside cannot dismiss. Status
        // 82 offers to set the password, 84 shows the account_msg text, and any other status shows
        // the server's desc.
        MessageDialog dialog = DialogHelper.newLoadingDialog(this);
        if (status == 82) { //未设置支付密码
            dialog.setContentText("请先设置您的账户密码交易").setCancelButton(R.string.cancel,
                    null).setOkButton(R.string.setimmediately, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivityForResult(SetPayPwdActivity.class,1);
                }
            });
        }else if (status == 84) {
            dialog.setContentText(R.string.account_msg).setOkButton(R.string.confirm, null);
        } else {
            dialog.setContentText(desc).setOkButton(R.string.confirm, null);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onPaySuccess() {
        showToast("支付成功", Toast.LENGTH_SHORT);


        Bundle bundle = new Bundle();
        bundle.putInt("changeTab", 101);

        // The doctor's IM user name is built from doctorId by StringUtil.toImUserName.
        String toUsername = StringUtil.toImUserName(String.valueOf(doctorId), false);

        //发送咨询信息
        EMMessage message = EMMessage.createTxtSendMessage(content, toUsername);
        message.setAttribute("msgType", 0);
        // Tags the message with the order's inquiryId. setInquiryId must already have run, or
        // longValue throws on null.
        message.setAttribute("inquiryId", inquiryId.longValue());
        EMClient.getInstance().chatManager().sendMessage(message);
        finish();
        // MyConsultActivity receives changeTab 101. account_update is then posted for any
        // subscriber that watches account changes.
        openActivity(MyConsultActivity.class, bundle);
        EventBus.getDefault().post(new EventMessage("account_update"));
    }

    /**
     * EventBus delivers PayResultEvent here on the main thread because of the method name. Code 0
     * runs the same success path as balance payment, -1 and -2 only show a toast, and other codes
     * are ignored.
     */
    public void onEventMainThread(PayResultEvent event) {
        switch (event.resultCode) {
            case 0:
                onPaySuccess();
                break;
            case -1:
                showToast("支付失败", Toast.LENGTH_SHORT);
                break;
            case -2:
                showToast("支付取消", Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both set-password prompts use request code 1. Result code 200 from that screen marks the
        // password as set without reloading the account.
        if (requestCode == 1 && resultCode == 200) {
            hasPayPwd = 1;
        }
    }


    @Override
    public void onPasswordInput(String pwd) {
        // Uses the row checked at that moment, which is the balance row that opened PayFragment.
        PayPlatDTO payDTO = adapter.getItem(adapter.getCheckedPosition());
        presenter.createOrderAndPay(payDTO, price, content, doctorId, Constants.Defaults.initial, pwd);
    }

    @Override
    public void showPwdError() {
        // The dialog is built once and reused. Retry reopens PayFragment, the other button opens
        // ForgetPwdActivity, and the back key can still close it.
        if (null == pwdDialog) {
            pwdDialog = new MessageDialog(context);
            pwdDialog.setTitleText(R.string.alert_tips_title)
                    .setContentText("交易密码错误，请重试")
                    .setOkButton("忘记密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(ForgetPwdActivity.class);
                        }
                    }).setCancelButton("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPayFragment();
                }
            });
            pwdDialog.setCanceledOnTouchOutside(false);
            pwdDialog.setCancelable(true);
        }
        pwdDialog.show();
    }

    /**
     * Created on the first showPwdError and kept for the life of the activity.
     */
    private MessageDialog pwdDialog;

    private void showPayFragment() {
        Bundle bundle = new Bundle();
        // The PayFragment label: the price formatted by MoneyFormatter after a yuan sign.
        bundle.putString(Constants.DataKeys.textKey, "支付：¥" + MoneyFormatter.format(price));
        PayFragment fragment = new PayFragment();
        fragment.setArguments(bundle);
        fragment.setOnPasswordInputListener(this);
        // The fragment passes the entered password back to this activity through onPasswordInput.
        fragment.show(getSupportFragmentManager(), "Pay");
    }
}
