package com.norridex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;

import java.util.Collections;

/** Jobs I1-I6, I8: inquiry (consultations with a doctor). Each test has its own account like the seed's (doctor 王明, ¥200.00). */
public class InquiryJobsTest extends JobTest {

    private String mobile;

    /** A new account (password 123456, pay password 123456 when asked for), logged in, on the message tab. */
    private String newPatient(boolean payPwd) {
        for (int n = 1; !server.addAccount(mobile = String.format("1377000%04d", n)); n++) {
        }
        if (payPwd) server.setPayPwd(mobile, "123456");
        login(mobile, "123456");
        return run("tap tab_message");
    }

    /** From the message tab: consults the n-th doctor of the list about the text, up to the pay screen. */
    private String describe(int doctor, String text) {
        return run("tap img_msg_consult", "tap tv_consult " + doctor, "type et_content " + text, "tap btn_next");
    }

    /** Types digits on the pay-password keypad. */
    private String keypad(String digits) {
        String screen = "";
        for (char d : digits.toCharArray()) screen = run("tap \"" + d + "\"");
        return screen;
    }

    /** From the message tab: consults 王明 and pays by balance with the pay password; ends on 我的咨询. */
    private String consultAndPay(String text) {
        describe(0, text);
        run("tap btn_pay");
        return keypad("123456");
    }

    private long inquiryId() {
        return server.orderIds(mobile, "inquiry").get(0);
    }

    /** The doctor 王明 (IM user 50001) sends a text or, with text null, a command of this systemMsgType. */
    private String doctorSends(String text, int systemMsgType) {
        EMMessage m = EMMessage.createReceiveMessage(text == null ? EMMessage.Type.CMD : EMMessage.Type.TXT);
        m.addBody(text == null ? new EMCmdMessageBody("{\"inquiryId\":" + inquiryId() + ",\"systemMsgType\":" + systemMsgType + "}")
                : new EMTextMessageBody(text));
        m.setFrom("50001");
        m.setAttribute("inquiryId", inquiryId());
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(m));
        return run("screen");
    }

    /** I1: the message tab shows consult sessions, notices, health Q&A and the education banner; a finished session is deleted. */
    @Test
    public void i1MessageTabAndDeleteASession() {
        newPatient(true);
        server.notifyUser(mobile, "王明医生明日门诊停诊", null);
        server.pushEducation(mobile, "301");
        consultAndPay("最近头晕");
        String screen = run("back", "back");
        assertTrue(screen, screen.contains("[MsgFragment]") && screen.contains("\"王明\"") && screen.contains("\"待处理\"")
                && screen.contains("\"最近头晕\""));
        assertTrue(screen, screen.contains("王明医生明日门诊停诊"));
        assertTrue(screen, screen.contains("高血压患者的日常饮食") && screen.contains("\"血压高需要终身服药吗？\""));
        assertFalse(run("press tv_name").contains("是否删除该记录？"));   // an open consultation stays
        server.setInquiryStatus(inquiryId(), 5);
        screen = run("tap tab_me", "tap tab_message");
        assertTrue(screen, screen.contains("\"已结束\""));
        screen = run("press tv_name");
        assertTrue(screen, screen.contains("是否删除该记录？"));
        screen = run("tap tv_ok");
        assertTrue(screen, screen.contains("暂无咨询消息") && !screen.contains("\"最近头晕\""));
        assertTrue(run("tap tab_me", "tap tab_message").contains("暂无咨询消息"));
        screen = run("tap tv_title");
        assertTrue(screen, screen.contains("MyDetailActivity"));
    }

    /** I2: the consult button lists the doctors open for consultation; one is chosen and the problem described. */
    @Test
    public void i2FindADoctorAndStartAConsultation() {
        newPatient(false);
        String screen = run("tap img_msg_consult");
        assertTrue(screen, screen.contains("ConsultDoctorActivity") && screen.contains("\"王明\"") && screen.contains("\"李芳\"")
                && !screen.contains("\"赵强\""));
        screen = run("tap tv_consult 1");
        assertTrue(screen, screen.contains("ConsultSubmitActivity") && screen.contains("向李芳医生咨询")
                && screen.contains("\"0/150\"") && screen.contains("\"下一步\"  [disabled]"));
        screen = run("type et_content 胃胀反酸两周");
        assertTrue(screen, screen.contains("\"6/150\"") && !screen.contains("[disabled]"));
        screen = run("tap btn_next");
        assertTrue(screen, screen.contains("ConsultPayActivity") && screen.contains("\"15元/次\""));
    }

    /** I3: paying by balance first sets the pay password, then takes it; the doctor gets the description. */
    @Test
    public void i3PayByBalanceWithThePayPassword() {
        newPatient(false);
        String screen = describe(0, "最近头晕");
        assertTrue(screen, screen.contains("\"20元/次\"") && screen.contains("\"¥ 200.00\"") && screen.contains("\"余额支付\""));
        screen = run("tap btn_pay");
        assertTrue(screen, screen.contains("您还未设置支付密码，请先设置"));
        run("tap tv_ok");
        keypad("123456");
        keypad("123456");
        run("tap btn_finish", "wait 1");
        screen = run("tap btn_pay");
        assertTrue(screen, screen.contains("请输入交易密码") && screen.contains("\"支付：¥20.00\""));
        screen = keypad("123456");
        assertTrue(screen, screen.contains("MyConsultActivity") && screen.contains("支付成功") && screen.contains("\"待处理\""));
        EMConversation toDoctor = EMClient.getInstance().chatManager().getConversation("50001");
        EMMessage sent = toDoctor.getLastMessage();
        assertEquals("最近头晕", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals(inquiryId(), sent.ext().get("inquiryId"));
        screen = run("back", "back", "tap tab_me");
        assertTrue(screen, screen.contains("\"¥180.00\""));
    }

    /** I3: WeChat isn't installed (no consultation is made); Alipay doesn't pay: the consultation waits to be paid. */
    @Test
    public void i3WeChatAndAlipayAreNotPaid() {
        newPatient(true);
        describe(0, "最近头晕");
        String screen = run("tap \"微信支付\"", "tap btn_pay");
        assertTrue(screen, screen.contains("请安装微信"));
        assertTrue(server.orderIds(mobile, "inquiry").isEmpty());
        screen = run("tap \"支付宝\"", "tap btn_pay");
        assertTrue(screen, screen.contains("ConsultPayActivity") && screen.contains("支付取消"));
        screen = run("back", "back");
        assertTrue(screen, screen.contains("\"去支付\"") && screen.contains("\"最近头晕\""));
        screen = run("tap tab_me");
        assertTrue(screen, screen.contains("\"¥200.00\""));
    }

    /** I3: a wrong pay password is refused and offers retry (the keypad again) or reset; the consultation waits to be paid, then is paid once. */
    @Test
    public void i3WrongPayPasswordThenPayTheWaitingConsultation() {
        newPatient(true);
        describe(0, "最近头晕");
        run("tap btn_pay");
        String screen = keypad("654321");
        assertTrue(screen, screen.contains("交易密码错误，请重试") && screen.contains("\"忘记密码\"") && screen.contains("\"重试\""));
        screen = run("tap \"重试\"");
        assertTrue(screen, screen.contains("请输入交易密码"));
        screen = run("back", "back", "back");
        assertTrue(screen, screen.contains("\"去支付\""));
        screen = run("press tv_name");
        assertTrue(screen, screen.contains("是否删除该记录？"));
        screen = run("tap tv_cancel", "tap tv_name");
        assertTrue(screen, screen.contains("ConsultPayActivity") && screen.contains("\"20元/次\""));
        run("tap btn_pay");
        screen = keypad("123456");
        assertTrue(screen, screen.contains("MyConsultActivity") && screen.contains("\"待处理\"") && !screen.contains("\"去支付\""));
        assertEquals(1, server.orderIds(mobile, "inquiry").size());
    }

    /** I4: in the chat the patient reminds the waiting doctor, talks once the doctor takes it, and confirms the result. */
    @Test
    public void i4ChatRemindAndFinish() {
        newPatient(true);
        consultAndPay("最近头晕");
        String screen = run("tap tv_name");
        assertTrue(screen, screen.contains("EChatActivity") && screen.contains("\"病情描述\"") && screen.contains("\"最近头晕\"")
                && screen.contains("\"提醒\"") && !screen.contains("ease_btn_send"));
        assertTrue(run("tap tv_float").contains("提醒成功"));
        assertTrue(run("tap tv_float").contains("您已提醒过医生，请耐心等待"));

        server.setInquiryStatus(inquiryId(), 1);
        doctorSends(null, 1);
        screen = doctorSends("血压多少？", 0);
        assertTrue(screen, screen.contains("\"血压多少？\"") && !screen.contains("\"提醒\"") && screen.contains("ease_btn_send"));
        screen = run("type ease_et_sendmessage 150/95", "tap ease_btn_send");
        assertTrue(screen, screen.contains("\"150/95\""));
        EMMessage mine = EMClient.getInstance().chatManager().getConversation("50001").getLastMessage();
        assertEquals(inquiryId(), mine.ext().get("inquiryId"));

        server.inquiryResult(inquiryId(), "低盐饮食，按时服药");
        screen = doctorSends(null, 2);
        assertTrue(screen, screen.contains("\"完成\""));
        screen = run("tap tv_float");
        assertTrue(screen, screen.contains("是否确定完成本次咨询?"));
        screen = run("tap tv_ok");
        assertTrue(screen, screen.contains("MyConsultActivity") && screen.contains("\"已结束\""));
        screen = run("back", "back", "tap tab_me", "tap layout_record");
        assertTrue(screen, screen.contains("建议：低盐饮食，按时服药"));
    }

    /** I5: 我的咨询 (from the doctor tab, with its unread count) lists the consultations with their last message; a row opens its chat, a draft shows. */
    @Test
    public void i5MyConsultations() {
        newPatient(true);
        consultAndPay("最近头晕");
        run("back", "back", "tap tab_doctor", "tap img_guide_recovery");
        server.setInquiryStatus(inquiryId(), 1);
        String screen = doctorSends("您好，请讲", 0);
        assertTrue(screen, screen.contains("tv_my_consult_unread  AppCompatTextView  \"1\""));
        screen = run("tap layout_my_consult");
        assertTrue(screen, screen.contains("MyConsultActivity") && screen.contains("\"王明\"") && screen.contains("\"进行中\"")
                && screen.contains("\"您好，请讲\"") && screen.contains("tv_unread  AppCompatTextView  \"1\""));
        screen = run("tap tv_name");
        assertTrue(screen, screen.contains("EChatActivity") && screen.contains("\"您好，请讲\""));
        screen = run("type ease_et_sendmessage 还想问一下", "back");
        assertTrue(screen, screen.contains("MyConsultActivity") && screen.contains("[草稿] 还想问一下") && !screen.contains("tv_unread"));
        screen = run("tap layout_question");
        assertTrue(screen, screen.contains("AskSearchActivity"));
    }

    /** I6: the consultation history lists past consultations; on another login the old chat is imported when opened. */
    @Test
    public void i6ConsultationHistoryImportsTheOldChat() {
        newPatient(true);
        consultAndPay("最近头晕");
        run("back", "back", "tap tab_me", "tap layout_setting", "tap tv_setting_logout", "tap tv_ok");
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
        login(mobile, "123456");
        String screen = run("tap layout_record");
        assertTrue(screen, screen.contains("ConsultRecordActivity") && screen.contains("\"图文咨询\"") && screen.contains("\"¥20.00\"")
                && screen.contains("\"王明\"") && screen.contains("建议：无"));
        screen = run("tap tv_doctor");
        assertTrue(screen, screen.contains("EChatActivity") && screen.contains("\"病情描述\"") && screen.contains("\"最近头晕\""));
    }

    /** I8: the doctor tab lists my doctors, marks new doctors until seen, and consults from the list. */
    @Test
    public void i8DoctorTab() {
        newPatient(true);
        String screen = run("tap tab_doctor", "tap img_guide_recovery");
        assertTrue(screen, screen.contains("\"王明\"") && screen.contains("\"主任医师\"") && screen.contains("\"市第一人民医院 心血管内科\""));
        server.doctorAddsPatient(mobile, 50002);
        screen = run("wait 1");
        assertTrue(screen, screen.contains("tv_new_doctor_unread  AppCompatTextView  \"1\""));
        screen = run("tap layout_new_doctor");
        assertTrue(screen, screen.contains("NewDoctorActivity") && screen.contains("\"李芳\""));
        screen = run("back");
        assertFalse(screen, screen.contains("tv_new_doctor_unread"));
        screen = run("tap tv_consult");
        assertTrue(screen, screen.contains("ConsultSubmitActivity") && screen.contains("向王明医生咨询"));
    }

    /** I2, I8: with a consultation open, consulting the same doctor again opens its chat instead of a new one. */
    @Test
    public void anOpenConsultationIsReopenedNotStartedAgain() {
        newPatient(true);
        consultAndPay("最近头晕");
        String screen = run("back", "tap tv_consult 0");
        assertTrue(screen, screen.contains("EChatActivity") && screen.contains("\"最近头晕\""));
        screen = run("back", "back", "tap tab_doctor", "tap img_guide_recovery", "tap tv_consult");
        assertTrue(screen, screen.contains("EChatActivity") && screen.contains("\"最近头晕\""));
        assertEquals(1, server.orderIds(mobile, "inquiry").size());
    }

    /** I3: a balance below the price can't be chosen; the first other way is chosen instead. */
    @Test
    public void aBalanceBelowThePriceIsNotOffered() {
        newPatient(true);
        server.setBalance(mobile, 1000);
        String screen = describe(0, "最近头晕");
        assertTrue(screen, screen.contains("\"¥ 10.00\"\nrb_pay  AppCompatCheckBox  [unchecked]")
                && screen.contains("\"支付宝\"\ntv_account  AppCompatTextView\nrb_pay  AppCompatCheckBox  [checked]"));
        screen = run("tap \"余额支付\"");
        assertTrue(screen, screen.contains("\"¥ 10.00\"\nrb_pay  AppCompatCheckBox  [unchecked]"));
    }

    /** I1, I8: logged out, the message and doctor tabs send every consult entry to the login screen. */
    @Test
    public void loggedOutTheEntriesAskForLogin() {
        String screen = run("tap tab_message");
        assertTrue(screen, screen.contains("暂无咨询消息"));
        assertTrue(run("tap img_msg_consult").contains("LoginActivity"));
        screen = run("back", "tap tab_doctor");
        assertTrue(screen, screen.contains("tv_doctor_not_login") && !screen.contains("layout_my_consult"));
        assertTrue(run("tap tv_doctor_not_login").contains("LoginActivity"));
    }
}
