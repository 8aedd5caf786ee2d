/*
 * Runs the balance top-up screen: the user types an amount, picks a payment method from a
 * server-loaded list and taps pay, which hands the selected method and amount to
 * RechargePresenterImpl. The presenter fills the method list through showPayList and later reports
 * payment outcomes as PayResultEvent posts on EventBus, which this activity receives while
 * registered. A successful result opens RechargeSuccessActivity with the method id and amount; a
 * cancelled or failed result shows a toast and leaves the screen open for another try.
 */
package com.norridex.patient.module.account.balance.recharge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.dto.PayPlatDTO;
import com.norridex.patient.module.account.balance.rechargeSuccess.RechargeSuccessActivity;
import com.norridex.patient.module.printerCase.pay.PayMethodAdapter;
import com.norridex.patient.wxapi.PayResultEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Screen for topping up the balance. It is the View its presenter is built with, and the
 * presenter casts it to Context and to Activity.
 */
public class RechargeActivity extends BasePatientBackActivity implements View.OnClickListener, RechargeContract.View {

    /**
     * 充值金额
     */
    private EditText amountEdit;
    private RechargeContract.Presenter presenter;
    private RecyclerView payListView;
    private PayMethodAdapter payAdapter;
    private TextView tipView;

    @Override
    protected void initView() {
        // Registration is paired with the unregister in onDestroy; without it the pay result
        // posted by the presenter would never reach onEventMainThread.
        EventBus.getDefault().register(this);
        // The presenter casts this activity to Context and Activity, so it must be constructed
        // with the activity itself.
        presenter = new RechargePresenterImpl(this);
        // The list arrives asynchronously in showPayList, which writes to payAdapter; the adapter
        // created in initData must exist before that reply is delivered.
        presenter.loadPayPlatforms();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        setTitleRes(R.string.recharge_text);
        getLeftImage().setOnClickListener(this);
        amountEdit = findViewById(R.id.edittext_num);
        tipView = findViewById(R.id.tv_ty);
        findViewById(R.id.btn_pay_now).setOnClickListener(this);
        payListView = findViewById(R.id.paylist);
        payListView.setLayoutManager(new LinearLayoutManager(context));
        payListView.addItemDecoration(new ListDivider(context, LinearLayoutManager.HORIZONTAL));
        payListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the clicked row's box at once, then records the position and refreshes
                // all rows so the adapter can redraw the boxes from the stored check position.
                CheckBox checkBox1 = ((BaseViewHolder) payListView.findViewHolderForAdapterPosition(position)).getView(R.id.rb_pay);
                checkBox1.toggle();
                payAdapter.setCheckPosition(position);
                payAdapter.notifyDataSetChanged();
            }
        });
        // Starts with no data; showPayList fills it once the platforms load.
        payAdapter = new PayMethodAdapter(null);
        payListView.setAdapter(payAdapter);
        amountEdit.requestFocus();
        // 设置内容只能输入数字
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 输入框监听
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                tipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                // Returns when there is no dot. A leading dot, as in ".123", is trimmed too.
                if (posDot < 0) return;
                // 小数点后最多保留两位
                if (temp.length() - posDot - 1 > 2) {
                    // Trims the third decimal digit: "1.234" has posDot 1 and 3 digits after it,
                    // so the character at index 4 is removed, giving "1.23". Editing the Editable
                    // here fires the watcher again, so longer pasted decimals are cut one digit
                    // per pass until two remain.
                    edt.delete(posDot + 3, posDot + 4);
                }
                tipView.setVisibility(View.VISIBLE);
            }
        });
        // 软键盘监听
        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    tipView.setVisibility(View.VISIBLE);
                    handled = true;
                }
                return handled;
            }
        });
        // Only acts once the window has a token; if the window is not yet attached, the keyboard
        // is left alone and the tip is not shown here.
        hideKeyboardAndShow(this, tipView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(amountEdit.getWindowToken(), 0); //强制隐藏键盘
                finish();
                break;
            case R.id.btn_pay_now:
                // Only an empty (or all-space) amount is rejected here; any other text, such as
                // ".", is passed on to the presenter as typed.
                String money = amountEdit.getText().toString().trim();
                // Reads whichever row the adapter last recorded as checked, so the click
                // listener's setCheckPosition decides the method used.
                PayPlatDTO printPayment = payAdapter.getItem(payAdapter.getCheckPosition());
                if (money.equals("")) {
                    ToastUtils.getInstance(context).showResId(R.string.recharge_show, Toast.LENGTH_SHORT);
                } else {
                    presenter.pay(printPayment, money);
                }
                break;
        }
    }

    @Override
    public void showPayList(List<PayPlatDTO> paylist) {
        payAdapter.setNewData(paylist);
    }

    /**
     * 支付结果事件响应
     */
    public void onEventMainThread(PayResultEvent event) {
        // The amount and method are read again from the screen when the result arrives, so they
        // reflect the current field and selection, not values stored at pay time.
        String money = amountEdit.getText().toString().trim();
        PayPlatDTO printPayment = payAdapter.getItem(payAdapter.getCheckPosition());
        Long payId = printPayment.getId();

        // The codes match those the presenter posts for Alipay: 0 success, -2 cancelled, -1
        // failed; any other code is ignored.
        switch (event.resultCode) {
            case 0:
                // 支付成功
                ToastUtils.getInstance(context).showText("支付成功", Toast.LENGTH_SHORT);
                Bundle bundle = new Bundle();
                if (payId == 1) {
                    // 如果支付方式为微信
                    bundle.putInt("changePay", Integer.parseInt(String.valueOf(payId)));
                    bundle.putString("changePayMoney", money);
                    openActivity(RechargeSuccessActivity.class, bundle);
                    finish();
                } else {
                    bundle.putInt("changePay", Integer.parseInt(String.valueOf(payId)));
                    bundle.putString("changePayMoney", money);
                    openActivity(RechargeSuccessActivity.class, bundle);
                }
                // Closes the recharge screen after opening the success screen, so going back does
                // not return here.
                finish();
                break;
            case -2:
                // 支付取消
                showToast("支付取消", Toast.LENGTH_SHORT);
                break;
            case -1:
                // 支付失败
                showToast("支付失败", Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 隐藏键盘并显示提示
     */
    public void hideKeyboardAndShow(Activity context, View view) {
        // Null activity or a window without a decor view means there is nothing to hide from, so
        // the method returns without showing the view.
        if (context == null) {
            return;
        }
        View v = context.getWindow().peekDecorView();
        if (null == v) {
            return;
        }
        IBinder iBinder = v.getWindowToken();
        if (iBinder != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            view.setVisibility(View.VISIBLE);
        }
    }

}
