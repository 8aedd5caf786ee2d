package com.norridex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norridex.component.websocket.WebSocketClient;
import com.norridex.device.Device;
import com.norridex.patient.MainApplication;
import com.norridex.patient.database.UserDbHelper;
import com.norridex.shop.database.DatabaseHelper;

import org.junit.Test;

/** Jobs S1-S3: start and session. */
public class StartJobsTest extends JobTest {

    /** S1: the launcher opens MainActivity with its four tabs, logged out; the Me tab offers login. */
    @Test
    public void s1OpenTheAppLoggedOut() {
        String screen = device.screen();
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.main.MainActivity"));
        for (String tab : new String[]{"消息", "医生", "随访", "我的"}) assertTrue(tab, screen.contains('"' + tab + '"'));
        assertTrue(run("tap tab_doctor").contains("[DoctorFragment]"));
        screen = run("tap tab_me");
        assertTrue(screen, screen.contains("[MeFragment]") && screen.contains("未登录"));
        screen = run("tap tv_notice");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.account.LoginActivity"));
    }

    /** S2: a remembered user is fast-logged-in when the app starts again: a new session, no login screen. */
    @Test
    public void s2SilentReloginOfTheRememberedUser() {
        login();
        int token = MainApplication.getInstance().getToken();
        restartApp();
        String screen = run("tap tab_me");
        assertTrue(screen, screen.contains("\"张三\"") && screen.contains("¥200.00"));
        assertNotEquals(token, MainApplication.getInstance().getToken());
        assertEquals(1, server.connections("13800000000"));
    }

    /** S2: when the remembered user has logged in on another phone meanwhile, the fast login is refused and the app logs out. */
    @Test
    public void s2FastLoginRefusedAfterLoginElsewhere() {
        login();
        closeApp();
        server.loginElsewhere("13800000000");
        reopenApp();
        String screen = device.screen();
        assertTrue(screen, screen.contains("\"您的账号已在其他设备登录，如非本人操作，请尽快修改密码\""));
        screen = run("tap tv_ok");
        assertTrue(screen, screen.contains("[MeFragment]") && screen.contains("\"未登录\""));
        assertFalse(MainApplication.getInstance().getSharedPreferences("accountConfig", Context.MODE_PRIVATE)
                .getBoolean("isLogin", true));
    }

    /** S2: an HTTP 999 (session expired) is answered by a fast login and one retry of the same call. */
    @Test
    public void s2ExpiredSessionIsRenewedAndTheCallRetried() {
        login();
        int token = MainApplication.getInstance().getToken();
        server.expireSessions("13800000000");
        String screen = run("tap layout_accountbalance");
        assertTrue(screen, screen.contains("AccountBalanceActivity") && screen.contains("200.00"));
        assertNotEquals(token, MainApplication.getInstance().getToken());
    }

    /** S3: after login the server info is stored and the push connection (NotifyService) is up. */
    @Test
    public void s3AfterLoginServerInfoIsStoredAndPushConnects() {
        login();
        String saved = MainApplication.getInstance().getSharedPreferences("accountConfig", Context.MODE_PRIVATE)
                .getString("serverInfo", "");
        assertTrue(saved, saved.contains("\"msgPort\":" + server.port()));
        assertEquals(server.port(), MainApplication.getInstance().getServerInfo().msgPort);
        assertTrue(WebSocketClient.getInstance().isConnected());
        assertEquals(1, server.connections("13800000000"));
    }

    /** Closes the app and starts it again as after its process ended: only what it saved remains. */
    private void restartApp() {
        closeApp();
        reopenApp();
    }

    private void closeApp() {
        device.stop();
        UserDbHelper.releaseInstance();
        DatabaseHelper.releaseInstance();
        WebSocketClient.getInstance().release();
        MainApplication app = MainApplication.getInstance();
        app.setUserInfo(null);
        app.setIsLogin(false);
        app.setCurrUserMobile(null);
        app.setServerInfo(null);
        app.setSid(null);
        app.setToken(0);
    }

    private void reopenApp() {
        MainApplication.getInstance().onCreate();
        device = Device.start();
    }
}
