package com.norridex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norridex.patient.MainApplication;
import com.norridex.patient.R;

import org.junit.Test;

/** Jobs A1-A8: account. */
public class AccountJobsTest extends JobTest {

    private static int next = (int) (System.currentTimeMillis() % 1000000);

    /** A mobile no account has yet. */
    static String freshMobile() {
        return String.format("137%08d", next++);
    }

    private static String wrongCode(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    static String lastToast(String screen) {
        int at = screen.lastIndexOf("toast: \"");
        return at < 0 ? "" : screen.substring(at + 8, screen.indexOf('"', at + 8));
    }

    /** A1: log in with mobile and password from the Me tab; the tab then shows the user and the balance. */
    @Test
    public void a1LoginWithMobileAndPassword() {
        String screen = login();
        assertTrue(screen, screen.contains("[MeFragment]") && screen.contains("\"张三\"") && screen.contains("¥200.00"));
        assertEquals(1, server.connections("13800000000"));
    }

    /** A1: the checks in their order, then the server's answer to a wrong password; the screen stays. */
    @Test
    public void a1LoginValidationAndServerError() {
        run("tap tab_me", "tap tv_notice");
        assertEquals("请输入手机号", lastToast(run("tap btn_login_confirm")));
        run("type et_login_mobile 1380000");
        assertEquals("请输入正确的手机号", lastToast(run("tap btn_login_confirm")));
        run("type et_login_mobile 13800000000");
        assertEquals("请输入密码", lastToast(run("tap btn_login_confirm")));
        run("type et_login_password 12345");
        assertEquals("密码长度不能少于6位", lastToast(run("tap btn_login_confirm")));
        run("type et_login_password 654321");
        String screen = run("tap btn_login_confirm");
        assertEquals("手机号或密码错误", lastToast(screen));
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.account.LoginActivity"));
    }

    /** A2: register with the SMS code; the app logs the new user in and shows the Me tab. */
    @Test
    public void a2RegisterWithSmsCodeThenLoggedIn() {
        String mobile = freshMobile();
        run("tap tab_me", "tap tv_notice", "tap tv_register", "type et_register_mobile " + mobile);
        String screen = run("tap btn_get_code");
        assertEquals("验证码已发送，请注意查收", lastToast(screen));
        assertTrue(screen, screen.contains("[disabled]") && screen.contains("秒后重新获取"));
        screen = run("type et_register_auth_code " + server.lastSmsCode(mobile), "type et_register_pwd 123456",
                "tap cb_register_rules", "tap btn_register_submit");
        assertEquals("注册成功", lastToast(screen));
        assertTrue(screen, screen.contains("[MeFragment]") && screen.contains("\"完善资料\"") && screen.contains("¥0.00"));
        assertEquals(1, server.connections(mobile));
    }

    /** A2: submit waits for the agreement; a wrong code and a taken mobile come back from the server. */
    @Test
    public void a2RegisterRules() {
        String mobile = freshMobile();
        run("tap tab_me", "tap tv_notice", "tap tv_register", "type et_register_mobile 13800000000");
        assertEquals("该手机号已注册", lastToast(run("tap btn_get_code")));
        run("type et_register_mobile " + mobile, "tap btn_get_code",
                "type et_register_auth_code " + wrongCode(server.lastSmsCode(mobile)), "type et_register_pwd 123456");
        assertTrue(device.screen().contains("btn_register_submit  AppCompatButton  \"注册\"  [disabled]"));
        String screen = run("tap cb_register_rules", "tap btn_register_submit");
        assertEquals("验证码错误", lastToast(screen));
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.account.register.RegisterActivity"));
    }

    /** A3: reset a forgotten password with the SMS code, then log in with the new one. */
    @Test
    public void a3ResetForgottenPassword() {
        String mobile = freshMobile();
        server.newAccount(mobile, "123456");
        run("tap tab_me", "tap tv_notice", "type et_login_mobile " + mobile, "tap tv_forget_pwd");
        assertTrue(device.screen().contains("\"" + mobile + "\""));
        assertEquals("验证码已发送，请注意查收", lastToast(run("tap btn_get_code")));
        run("type et_code 12345");
        assertTrue(device.screen().contains("btn_next  AppCompatButton  \"确定\"  [disabled]"));
        run("type et_code " + server.lastSmsCode(mobile), "type et_password 123");
        assertEquals("密码长度不能少于6位", lastToast(run("tap btn_next")));
        String screen = run("type et_password 654321", "tap btn_next");
        assertEquals("密码修改成功", lastToast(screen));
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.account.LoginActivity"));
        assertEquals("手机号或密码错误", lastToast(run("type et_login_password 123456", "tap btn_login_confirm")));
        screen = run("type et_login_password 654321", "tap btn_login_confirm");
        assertTrue(screen, screen.contains("[MeFragment]") && screen.contains("\"完善资料\""));
    }

    /** A3: a code the server did not send is refused and the password stays. */
    @Test
    public void a3WrongCodeIsRefused() {
        String mobile = freshMobile();
        server.newAccount(mobile, "123456");
        run("tap tab_me", "tap tv_notice", "tap tv_forget_pwd", "type et_mobile " + mobile, "tap btn_get_code");
        String screen = run("type et_code " + wrongCode(server.lastSmsCode(mobile)), "type et_password 654321", "tap btn_next");
        assertEquals("验证码错误", lastToast(screen));
        assertTrue(screen, screen.contains("ForgetPasswordActivity"));
        screen = run("back", "type et_login_mobile " + mobile, "type et_login_password 123456", "tap btn_login_confirm");
        assertTrue(screen, screen.contains("[MeFragment]"));
    }

    /** A4: About us shows the version, the agreement page and the service phone (which opens the dialer). */
    @Test
    public void a4AgreementAboutUsAndServicePhone() {
        login();
        String screen = run("tap layout_setting", "tap tv_setting_about_us");
        assertTrue(screen, screen.contains("AboutUsActivity") && screen.contains("\"1.0\"") && screen.contains("\"400-800-1234\""));
        screen = run("tap tv_protocol");
        assertTrue(screen, screen.contains("ReadOnlyWebviewActivity") && screen.contains("\"用户服务协议\""));
        screen = run("back", "tap tv_phone");
        assertTrue(screen, screen.contains("AboutUsActivity"));
    }

    /** A5: change the login password: the old one must match; the new one logs in afterwards. */
    @Test
    public void a5ChangeLoginPassword() {
        String mobile = freshMobile();
        server.newAccount(mobile, "123456");
        login(mobile, "123456");
        run("tap layout_setting", "tap tv_setting_modify_pwd", "type et_modify_pwd_old 111111",
                "type et_modify_pwd_new 654321", "type et_modify_pwd_confirm 654321");
        assertEquals("原密码错误", lastToast(run("tap btn_modify_confirm")));
        run("type et_modify_pwd_old 123456", "type et_modify_pwd_confirm 654320");
        assertEquals("两次输入的新密码不一致", lastToast(run("tap btn_modify_confirm")));
        run("type et_modify_pwd_confirm 65432");
        String screen = run("type et_modify_pwd_new 65432", "tap btn_modify_confirm");
        assertEquals("密码长度不能少于6位", lastToast(screen));
        screen = run("type et_modify_pwd_new 654321", "type et_modify_pwd_confirm 654321", "tap btn_modify_confirm");
        assertEquals("密码修改成功", lastToast(screen));
        assertTrue(screen, screen.contains("SettingActivity"));
        run("tap tv_setting_logout", "tap tv_ok");
        assertEquals("手机号或密码错误", lastToast(login(mobile, "123456")));
        assertTrue(run("type et_login_password 654321", "tap btn_login_confirm").contains("[MeFragment]"));
    }

    /** A6: log out from Settings: back on the Me tab logged out, the push connection closed, nothing remembered. */
    @Test
    public void a6Logout() {
        login();
        String screen = run("tap layout_setting", "tap tv_setting_logout");
        assertTrue(screen, screen.contains("\"确定要退出登录吗？\""));
        screen = run("tap tv_ok");
        assertTrue(screen, screen.contains("[MeFragment]") && screen.contains("\"未登录\""));
        assertFalse(MainApplication.getInstance().isLogin());
        assertFalse(MainApplication.getInstance().getSharedPreferences("accountConfig", Context.MODE_PRIVATE)
                .getBoolean("isLogin", true));
        assertEquals(0, server.connections("13800000000"));
        assertTrue(run("tap tab_follow").contains("请先登录"));
    }

    /**
     * A7: a newer version is offered with its details; confirming downloads it in the background. The server's
     * stand-in file is not an APK signed as this app, so the app's signature check refuses it.
     */
    @Test
    public void a7CheckForUpdateAndDownload() {
        login();
        String screen = run("tap layout_setting", "tap layout_update", "wait 1");   // the answer is held back 500 ms
        assertTrue(screen, screen.contains("\"发现新版本\"") && screen.contains("版本号：1.1.0") && screen.contains("修复已知问题"));
        assertEquals("正在下载新版本…", lastToast(run("tap tv_ok")));
        run("wait 2");
        assertEquals("下载失败，请重试", notificationTitle(1));
    }

    /** A8: feedback from the Me tab and a complaint from the doctor's page reach the server. */
    @Test
    public void a8FeedbackAndComplaint() {
        login();
        String screen = run("tap layout_feedback");
        assertTrue(screen, screen.contains("\"意见反馈\"") && screen.contains("\"还需输入10个字\"") && screen.contains("[disabled]"));
        assertTrue(run("type et_feedback 太短了").contains("\"还需输入7个字\""));
        screen = run("type et_feedback 希望增加夜间问诊服务，谢谢", "tap btn_feedback_submit");
        assertEquals("提交成功，感谢您的反馈", lastToast(screen));
        assertTrue(screen, screen.contains("[MeFragment]"));
        screen = run("tap tab_doctor", "back", "tap \"王明\"", "tap img_activity_right", "tap tv_me_setting");
        assertTrue(screen, screen.contains("\"投诉医生\"") && screen.contains("\"医生：王明 悦康号：50001 \""));
        screen = run("type et_feedback 医生：王明 悦康号：50001 回复太慢", "tap btn_feedback_submit");
        assertEquals("提交成功，感谢您的反馈", lastToast(screen));
        java.util.List<String> sent = server.feedback("13800000000");
        assertEquals("希望增加夜间问诊服务，谢谢", sent.get(sent.size() - 2));
        assertEquals("医生：王明 悦康号：50001 回复太慢", sent.get(sent.size() - 1));
    }

    /** The title line of the app's notification with this id, as the status bar shows it. */
    private static String notificationTitle(int id) {
        Context context = MainApplication.getInstance();
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        if (n == null) return null;
        return ((TextView) n.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.tv_title)).getText().toString();
    }
}
