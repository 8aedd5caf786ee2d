/*
 * Shows the account balance and routes to recharge, trade records, pay-password setup and
 * withdrawal. reloadData fetches the balance; a status-1 reply sets the text, caches the
 * AccountDTO that the click handlers read, and switches the page to its success state. The
 * activity registers with EventBus in initView and unregisters in onDestroy, and an
 * "account_update" event triggers a new fetch. Withdrawal first needs authStatus 2, which
 * UserInfoPresenter sets after certification, then always passes through setting or validating the
 * pay password, with WithdrawalsActivity handed along under the key "class".
 */
package com.norridex.patient.module.account.balance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.click.ThrottleClicks;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.MoneyFormatter;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.inquiry.AccountDTO;
import com.norridex.patient.module.account.balance.password.SetPayPwdActivity;
import com.norridex.patient.module.account.balance.password.ValidatePayPwdActivity;
import com.norridex.patient.module.account.balance.recharge.RechargeActivity;
import com.norridex.patient.module.account.balance.tradeRecordT.TradeRecordActivity;
import com.norridex.patient.module.account.balance.withdrawals.WithdrawalsActivity;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountBalanceActivity extends BaseMultiPageActivity implements View.OnClickListener {
    private TextView balanceText;
    private UserInfo userInfo;
    /**
     * Set only by a successful balance load; onClick reads isSetPayPwd from it.
     */
    private AccountDTO accountDTO;

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; EventBus finds onEventMainThread on this object
        // by its name.
        EventBus.getDefault().register(this);
        userInfo = app.getUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setContentLayout(R.layout.activity_saccountbalance);
        setTitleRes(R.string.account_balance);

        getLeftImage().setOnClickListener(this);
        setRightImage(R.mipmap.ic_trade_record).setOnClickListener(this);

        balanceText = findViewById(R.id.balance_text);

        // These three rows go through ThrottleClicks, while the title images get plain listeners.
        ThrottleClicks.bind(findViewById(R.id.layout_recharge), this);
        ThrottleClicks.bind(findViewById(R.id.layout_details), this);
        ThrottleClicks.bind(findViewById(R.id.tv_set_pwd), this);
    }

    @Override
    protected void reloadData() {
        loadBalance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left://返回键点击
                finish();
                break;
            case R.id.img_activity_right://交易记录点击
                openActivity(TradeRecordActivity.class);
                break;
            case R.id.tv_set_pwd://设置支付密码:点击如果没有设置则直接跳转
                // 0 means no pay password yet, so setup opens directly; otherwise
                // ValidatePayPwdActivity opens first, given SetPayPwdActivity under "class".
                if (accountDTO.isSetPayPwd == 0) {
                    openActivity(SetPayPwdActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("class", SetPayPwdActivity.class);
                    openActivity(ValidatePayPwdActivity.class, bundle);
                }
                break;
            case R.id.layout_recharge://充值
                openActivity(RechargeActivity.class);
                break;
            case R.id.layout_details://提现
                // Any value other than 2 blocks withdrawal with a toast, e.g. 0 or 1.
                if (userInfo.authStatus.byteValue() != 2) {//判断身份信息是否填写
                    showToast("请完善个人资料", Toast.LENGTH_SHORT);
                } else {
                    // Both branches carry WithdrawalsActivity under "class"; only the first screen
                    // differs, set-password when isSetPayPwd is 0, validate otherwise.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("class", WithdrawalsActivity.class);
                    if (accountDTO.isSetPayPwd == 0) {//没有设置支付密码
                        openActivity(SetPayPwdActivity.class, bundle);
                    } else {
                        openActivity(ValidatePayPwdActivity.class, bundle);
                    }
                }
                break;
        }
    }

    private void loadBalance() {
        UserApiManager.obtainBalance2()//获取账户余额
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object result) {
                        HttpResult<AccountDTO> httpResult = (HttpResult<AccountDTO>) result;
                        handleResult(httpResult);
                    }

                    public void handleResult(HttpResult<AccountDTO> httpResult) {
                        // On status 1 the balance is formatted, the DTO cached and content shown;
                        // otherwise only the server desc is toasted and the page state is left
                        // unchanged.
                        if (httpResult.status == 1) {//通讯成功
                            AccountDTO accountDTO = httpResult.getRetValue();
                            //获取账户余额正确
                            balanceText.setText(MoneyFormatter.format(accountDTO.balance));
                            AccountBalanceActivity.this.accountDTO = accountDTO;
                            // The content page is shown.
                            multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
                        } else {
                            ToastUtils.getInstance(context).showText(httpResult.desc, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    //收到账户更新事件后重新加载账户余额
    public void onEventMainThread(EventMessage eventMessage) {
        // Only the "account_update" message reloads; other messages are ignored.
        if ("account_update".equals(eventMessage.getMessage())) {
            this.reloadData();//重新刷新试图
        }
    }
}
