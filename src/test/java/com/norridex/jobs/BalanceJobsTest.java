package com.norridex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;

/** Jobs B1-B6: the balance, recharge, pay password, withdrawal and trade records. */
public class BalanceJobsTest extends JobTest {

    @After
    public void notPaid() {
        PayTask.testResultStatus = PayTask.RESULT_CANCELLED;
    }

    /** Real-name certification from the Me tab's 完善资料 (withdrawals need it). */
    private void certify() {
        run("tap tv_notice");
        ((EditText) device.findById("et_input", 0)).setText("赵六");
        ((EditText) device.findById("et_input", 1)).setText(idCard());
        until("tap btn_next", "赵六");
    }

    /** Recharges by Alipay from the balance screen and the platform reports the payment (a test alone may pay). */
    private String payIn(String mobile, String yuan) {
        PayTask.testResultStatus = "9000";
        run("tap layout_recharge", "type edittext_num " + yuan, "tap \"支付宝\"");
        String screen = until("tap btn_pay_now", "RechargeSuccessActivity");
        assertEquals("recharge", server.confirmPayment(mobile));
        PayTask.testResultStatus = PayTask.RESULT_CANCELLED;
        return screen;
    }

    /** Keys six digits on the pay password keypad; answers all the screens shown meanwhile. */
    private String keypad(String digits) {
        StringBuilder seen = new StringBuilder();
        for (char c : digits.toCharArray()) seen.append(device.run("tap \"" + c + "\""));
        return seen.toString();
    }

    /** Types key by key, as the keyboard does (the card number field takes one key at a time). */
    private void keys(String id, String text) {
        EditText edit = (EditText) device.findById(id, 0);
        for (char c : text.toCharArray()) edit.append(String.valueOf(c));
    }

    /** B1: the balance screen shows the balance the Me tab shows, and its entries. */
    @Test
    public void b1SeeAccountBalance() {
        login();
        String me = until("tap tab_me", "¥");
        int at = me.indexOf("\"¥");
        String balance = me.substring(at + 2, me.indexOf('"', at + 1));
        assertTrue(me, balance.matches("\\d+\\.\\d\\d"));
        String screen = until("tap layout_accountbalance", balance);
        assertTrue(screen, screen.contains("balance_text  AppCompatTextView  \"" + balance + "\""));
        assertTrue(screen, screen.contains("\"充值\"") && screen.contains("\"提现\"") && screen.contains("\"设置支付密码\""));
        assertTrue(run("tap img_activity_right").contains("\"交易记录\""));
    }

    /** B2: WeChat is not installed and Alipay is not paid: the app says so and the balance stays. */
    @Test
    public void b2RechargeNotPaid() {
        register();
        run("tap layout_accountbalance");
        String screen = until("tap layout_recharge", "支付宝");
        assertTrue(screen, screen.contains("\"微信支付\"") && screen.contains("[checked]"));
        assertTrue(run("tap btn_pay_now").contains("toast: \"请输入充值金额\""));
        screen = run("type edittext_num 10.123");
        assertTrue(screen, screen.contains("\"10.12\"") && screen.contains("\"充值金额最多保留两位小数\""));
        assertTrue(run("tap btn_pay_now").contains("toast: \"请安装微信\""));
        run("tap \"支付宝\"");
        screen = until("tap btn_pay_now", "toast");
        assertTrue(screen, screen.contains("toast: \"支付取消\"") && device.screen().contains("RechargeActivity"));
        assertTrue(until("back", "0.00").contains("balance_text  AppCompatTextView  \"0.00\""));
        // withdrawals need a certified user
        assertTrue(run("tap layout_details").contains("toast: \"请完善个人资料\""));
    }

    /** B2: once the platform has the payment, the success screen leads back to the new balance. */
    @Test
    public void b2RechargePaid() {
        String mobile = register();
        run("tap layout_accountbalance");
        String screen = payIn(mobile, "50");
        assertTrue(screen, screen.contains("toast: \"支付成功\"") && screen.contains("\"充值成功\"") && screen.contains("\"¥50.00\""));
        assertTrue(until("tap btn_return", "50.00").contains("balance_text  AppCompatTextView  \"50.00\""));
        assertTrue(until("back", "¥50.00").contains("\"¥50.00\""));   // the Me tab too
    }

    /** B3: a pay password is set, then changed after the old one is checked. */
    @Test
    public void b3SetAndChangePayPassword() {
        register();
        run("tap layout_accountbalance");
        String screen = run("tap tv_set_pwd");
        assertTrue(screen, screen.contains("SetPayPwdActivity") && screen.contains("\"输入新的交易密码，用于交易认证\""));
        assertTrue(keypad("123456").contains("\"请再次输入交易密码，进行确认\""));
        keypad("123456");
        screen = until("tap btn_finish", "toast");
        assertTrue(screen, screen.contains("toast: \"密码设置成功\""));
        run("wait 1");   // the balance screen reloads the account

        screen = run("tap tv_set_pwd");
        assertTrue(screen, screen.contains("ValidatePayPwdActivity") && screen.contains("\"请输入交易密码，以验证身份\""));
        keypad("123456");
        assertTrue(until("screen", "SetPayPwdActivity").contains("SetPayPwdActivity"));
        keypad("654321");
        keypad("654321");
        assertTrue(until("tap btn_finish", "toast").contains("toast: \"密码设置成功\""));
        run("wait 1");

        run("tap tv_set_pwd");
        keypad("123456");   // the old one no longer holds
        screen = until("screen", "交易密码错误，请重试");
        assertTrue(screen, screen.contains("\"重试\"") && screen.contains("\"忘记密码\""));
        run("tap tv_cancel");
        keypad("654321");
        assertTrue(until("screen", "SetPayPwdActivity").contains("SetPayPwdActivity"));
    }

    /** B3 rules: a confirmation that differs starts over; leaving asks first. */
    @Test
    public void b3PasswordsMustMatch() {
        register();
        run("tap layout_accountbalance", "tap tv_set_pwd");
        keypad("123456");
        String screen = keypad("123457");
        assertTrue(screen, device.screen().contains("tv_error") && device.screen().contains("\"输入新的交易密码，用于交易认证\""));
        assertFalse(device.screen().contains("btn_finish"));
        // a confirmation changed after it matched starts over too: the next first entry is not taken unconfirmed
        keypad("111111");
        keypad("111111");
        run("tap \"删除\"", "tap \"2\"");
        screen = keypad("222222");
        assertTrue(screen, device.screen().contains("\"完成\"  [disabled]"));
        assertTrue(run("back").contains("\"是否确定退出？\""));
        assertTrue(run("tap tv_ok").contains("AccountBalanceActivity"));
    }

    /** B4: a forgotten pay password is reset with the SMS code, and the new one then passes the check. */
    @Test
    public void b4ResetForgottenPayPassword() {
        String mobile = register();
        run("tap layout_accountbalance", "tap tv_set_pwd");
        keypad("123456");
        keypad("123456");
        until("tap btn_finish", "AccountBalanceActivity");
        run("wait 1");

        run("tap tv_set_pwd");
        String screen = run("tap tv_forget");
        assertTrue(screen, screen.contains("ForgetPwdActivity") && screen.contains("\"下一步\"  [disabled]"));
        screen = until("tap btn_get_code", "toast");
        assertTrue(screen, screen.contains("\"验证码将发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7) + "\"")
                && screen.contains("toast: \"验证码已发送，请注意查收\""));
        assertTrue(run("type et_code 12345").contains("\"下一步\"  [disabled]"));
        String code = server.lastSmsCode(mobile);
        String wrong = code.equals("000000") ? "111111" : "000000";
        run("type et_code " + wrong);
        assertTrue(until("tap btn_next", "toast").contains("toast: \"验证码错误\""));
        run("type et_code " + code);
        screen = until("tap btn_next", "SetPayPwdActivity");
        assertTrue(screen, screen.contains("SetPayPwdActivity"));
        keypad("888888");
        keypad("888888");
        assertTrue(until("tap btn_finish", "toast").contains("toast: \"密码设置成功\""));
        screen = until("screen", "ValidatePayPwdActivity");   // back where the password was asked
        keypad("888888");
        assertTrue(until("screen", "SetPayPwdActivity").contains("SetPayPwdActivity"));
    }

    /** B5: a certified user withdraws to a bank card with the pay password set on the way. */
    @Test
    public void b5WithdrawToBankCard() {
        String mobile = register();
        certify();
        run("tap layout_accountbalance");
        payIn(mobile, "50");
        until("tap btn_return", "50.00");
        run("tap layout_details");   // no pay password yet: it is set first
        keypad("123456");
        keypad("123456");
        String screen = until("tap btn_finish", "剩余提现次数");
        assertTrue(screen, screen.contains("WithdrawalsActivity") && screen.contains("\"赵六\"")
                && screen.contains("\"可提现：¥50.00\"") && screen.contains("剩余提现次数(每天一次)：1"));
        assertTrue(run("tap btn_applyforcash").contains("toast: \"请输入卡号\""));
        keys("et_cardnumber", "6222020200112233445");
        assertTrue(run("tap btn_applyforcash").contains("toast: \"请选择开户银行\""));
        until("tap rl_popeningbank", "招商银行");
        assertTrue(run("tap \"招商银行\"").contains("tv_popeningbank  AppCompatTextView  \"招商银行\""));
        assertTrue(run("tap btn_applyforcash").contains("toast: \"请输入提现金额\""));
        run("type et_cashwcithdrawal 5");
        assertTrue(until("tap btn_applyforcash", "toast").contains("toast: \"提现金额不能少于10.00元\""));
        run("type et_cashwcithdrawal 20.5");
        screen = until("tap btn_applyforcash", "ApplyForCashActivity");
        assertTrue(screen, screen.contains("\"招商银行 尾号3445\"") && screen.contains("\"¥20.50\""));
        assertTrue(until("tap btn_choose_finish", "29.50").contains("balance_text  AppCompatTextView  \"29.50\""));

        // one withdrawal a day; the card and bank are remembered
        run("tap layout_details");
        keypad("123456");
        screen = until("screen", "剩余提现次数");
        assertTrue(screen, screen.contains("剩余提现次数(每天一次)：0") && screen.contains("\"6222020200112233445\""));
        run("type et_cashwcithdrawal 10");
        assertTrue(run("tap btn_applyforcash").contains("toast: \"可提现次数不足，请明天再试\""));
    }

    /** B6: the trade records list a recharge under this month. */
    @Test
    public void b6TradeRecords() {
        String mobile = register();
        run("tap layout_accountbalance");
        assertTrue(until("tap img_activity_right", "暂无记录").contains("\"暂无记录\""));
        run("back");
        payIn(mobile, "12.5");
        until("tap btn_return", "12.50");
        String screen = until("tap img_activity_right", "账户充值");
        assertTrue(screen, screen.contains("\"本月\"") && screen.contains("\"账户充值\"") && screen.contains("\"+12.50\""));
    }
}
