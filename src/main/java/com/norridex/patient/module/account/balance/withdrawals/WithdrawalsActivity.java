/*
 * Runs the withdrawal form. reloadData asks WithdrawalsPresenterImpl for the account. showAccount
 * stores it, shows the remaining count and withdrawable amount, prefills the card and bank, and
 * puts the page into its success state. Picking a bank in SelectBankActivity replaces the bank,
 * whose id is kept in bankNameText's tag. The apply button checks the fields and the stored
 * remaining count, then calls withdraw with the password from the intent. showWithdrawResult
 * either reports an error or, on success, opens ApplyForCashActivity with the entered values,
 * posts account_update and finishes.
 */
package com.norridex.patient.module.account.balance.withdrawals;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.util.MoneyFormatter;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseMultiPageActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.inquiry.AccountDTO;
import com.norridex.patient.model.dto.inquiry.BankDTO;
import com.norridex.patient.module.account.balance.bankList.SelectBankActivity;
import com.norridex.patient.utils.AllowedCharsFilter;

import de.greenrobot.event.EventBus;

/**
 * 提现
 */
public class WithdrawalsActivity extends BaseMultiPageActivity implements
        View.OnClickListener, WithdrawalsContract.WithdrawalsView {

    private TextView withdrawableText;
    // 剩余提现次数
    private TextView remainingCountText;
    // 银行帐户信息
    private EditText cardNumberInput;
    // 开户银行
    private TextView bankNameText;
    private EditText cardholderInput;
    // 提现金额
    private EditText cashInput;
    private WithdrawalsContract.WithdrawalsPresenter presenter;

    /**
     * Reply statuses compared in showWithdrawResult; a status matching neither of the two shows
     * the server's desc.
     */
    private static int STATUS_ERROR = 85;
    private static int STATUS_SUCCESS = 1;
    /**
     * Taken from the encrypt_pwd extra and passed unchanged to every withdraw call.
     */
    private String encryptedPassword;

    private UserInfo userInfo;
    /**
     * Set only by showAccount; onClick reads openCnt from it, so the apply check uses the last
     * account that was loaded.
     */
    private AccountDTO account;

    @Override
    protected void initView() {
        presenter = new WithdrawalsPresenterImpl(this);
        userInfo = app.getUserInfo();
        encryptedPassword = getIntent().getStringExtra("encrypt_pwd");
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        setContentLayout(R.layout.activity_withdrawals);
        setTitleRes(R.string.withdrawals);
        getLeftImage().setOnClickListener(this);
        findViewById(R.id.btn_applyforcash).setOnClickListener(this);
        findViewById(R.id.rl_popeningbank).setOnClickListener(this);
        cardholderInput = findViewById(R.id.et_cardholder);
        cardNumberInput = findViewById(R.id.et_cardnumber);
        cashInput = findViewById(R.id.et_cashwcithdrawal);
        remainingCountText = findViewById(R.id.tv_withdrawals);
        bankNameText = findViewById(R.id.tv_popeningbank);
        withdrawableText = findViewById(R.id.tv_mk);
        // The cardholder is filled from the logged-in user's name and cannot take focus, so the
        // empty-cardholder check in onClick trips only when that name is empty.
        cardholderInput.setText(userInfo.name);
        // 持卡人，不可输入
        cardholderInput.setFocusable(false);
        //限制输入小数
        cashInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Keeps at most two digits after the decimal point.
        cashInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                if (posDot >= 0) {
                    // Example: typing 5 after "12.34" gives "12.345"; posDot is 2 and 6 - 2 - 1 =
                    // 3 digits follow, so the character at index 5 is removed, leaving "12.34".
                    // The delete fires this watcher again, so a longer pasted tail such as
                    // "1.2345" is trimmed one character per call until two decimals remain.
                    if (temp.length() - posDot - 1 > 2) {
                        //删除多余输入的字（不会显示出来）
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });
    }

    @Override
    protected void reloadData() {
        // Loading the account is the only way this screen reaches its success state, through
        // showAccount.
        presenter.loadAccount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.rl_popeningbank:
                // Request code 1 is the one matched in onActivityResult.
                openActivityForResult(SelectBankActivity.class, 1);
                break;
            case R.id.btn_applyforcash: {
                String cardNumber = cardNumberInput.getText().toString().trim();
                String cashStr = cashInput.getText().toString().trim();
                String cardholderStr = cardholderInput.getText().toString().trim();
                // 银行名字
                String bankNameStr = bankNameText.getText().toString().trim();
                // The fields are checked in the order cardholder, card, bank, amount, and only the
                // first empty one is reported. When all are filled, the remaining count comes from
                // the stored account, not from a fresh server call.
                if (cardholderStr.equals("")) {
                    ToastUtils.getInstance(context).showText("请输入持卡人", Toast.LENGTH_SHORT);
                } else if (cardNumber.equals("")) {
                    ToastUtils.getInstance(context).showText("请输入卡号", Toast.LENGTH_SHORT);
                } else if (bankNameStr.equals("")) {
                    ToastUtils.getInstance(context).showText("请选择开户银行", Toast.LENGTH_SHORT);
                } else if (cashStr.equals("")) {
                    ToastUtils.getInstance(context).showText("请输入提现金额", Toast.LENGTH_SHORT);
                } else {
                    // 检测可提现次数
                    if (account.openCnt > 0) {
                        // The tag holds a bank id set by showAccount or onActivityResult; it is
                        // read back as text and parsed into a Long.
                        Long bankId = Long.valueOf(bankNameText.getTag().toString());

                        // cashStr is sent as typed, with at most two decimals because of the
                        // watcher; cardNumber keeps the spaces the formatter inserted, since trim
                        // removes only the ends.
                        presenter.withdraw(encryptedPassword, cashStr, cardNumber, bankId);
                    } else {
                        ToastUtils.getInstance(context).showText("可提现次数不足，请明天再试", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 200 carries a BankDTO; any other result leaves the bank
        // as it was.
        if (requestCode == 1 && resultCode == 200) {
            BankDTO bank = data.getParcelableExtra(Constants.DataKeys.bankKey);
            bankNameText.setText(bank.name);
            bankNameText.setTag(bank.id);
        }
    }

    @Override
    public void showWithdrawResult(int status, String desc) {
        // The form is read again when the reply arrives, so the confirmation screen gets the
        // values currently in the fields.
        String cardNumber = cardNumberInput.getText().toString().trim();
        String cashStr = cashInput.getText().toString().trim();
        String bankNameStr = bankNameText.getText().toString().trim();
        if (status == STATUS_ERROR) {
            ToastUtils.getInstance(context).showText(getString(R.string.desc_err), Toast.LENGTH_SHORT);
        } else if (status == STATUS_SUCCESS) {
            //提示框
            ToastUtils.getInstance(context).showText(desc, Toast.LENGTH_SHORT);
            Bundle bundle = new Bundle();
            bundle.putString(Constants.DataKeys.bankKey, bankNameStr);
            bundle.putString(Constants.DataKeys.bankCartKey, cardNumber);
            bundle.putString(Constants.DataKeys.bankMoneyKey, cashStr);
            openActivity(ApplyForCashActivity.class, bundle);
            // ApplyForCashActivity is started before this screen finishes, so it takes the form's
            // place in the back stack.
            EventBus.getDefault().post(new EventMessage("account_update"));
            finish();
        } else {
            //提示框
            ToastUtils.getInstance(context).showText(desc, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showAccount(AccountDTO accountDTO) {
        // Stored for the openCnt check in onClick.
        account = accountDTO;
        // 剩余提现次数
        remainingCountText.setText("剩余提现次数(每天一次)：" + accountDTO.openCnt);
        // 可提现金额
        withdrawableText.setText("可提现：¥" + MoneyFormatter.format(Integer.valueOf(accountDTO.openBalance)));
        // 自动填写银行信息
        if (StringUtil.isNotEmpty(accountDTO.card)) {
            cardNumberInput.setText(accountDTO.card);
        }
        // Filters run in array order. Only digits and spaces pass AllowedCharsFilter,
        // cardNumberFormatter may then prefix a space, and LengthFilter caps the text at 30
        // characters, spaces included. Each reload replaces the previous filter set.
        cardNumberInput.setFilters(new InputFilter[]{new AllowedCharsFilter("1234567890 "), cardNumberFormatter, new InputFilter.LengthFilter(30)
        });
        if (StringUtil.isNotEmpty(accountDTO.bankName)) {
            bankNameText.setText(accountDTO.bankName);
            // The bank id goes into the tag so onClick can send it without another lookup.
            bankNameText.setTag(accountDTO.bankId);
        }
        // 自动设置最小提现金额
        cashInput.setHint(getString(R.string.minimum_cashwcithdrawal,
                new Object[]{MoneyFormatter.format(Integer.valueOf(accountDTO.minWithdrawBalance))}));
        // The page leaves its loading or error state only here, once an account has arrived.
        multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
    }

    // 用来银行卡号格式化
    private InputFilter cardNumberFormatter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (StringUtil.isEmpty(source.toString())) {
                return "";
            }

            CharSequence result = source;
            // 去掉已有的空格
            String targetStr = dest.toString().replaceAll(" ", "");
            // 控制输入为4的倍数的时候加空格 ,并且最后一个字符不能是空格
            if (targetStr.length() > 0 && (targetStr.length() % 4 == 0) && !dest.toString().endsWith(" ")) {
                // Counting digits with the spaces stripped keeps the every-four rule correct
                // however many spaces dest already holds.
                result = " " + source;
            }
            return result;
        }
    };

}
