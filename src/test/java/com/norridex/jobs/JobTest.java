package com.norridex.jobs;

import com.norridex.component.websocket.WebSocketClient;
import com.norridex.device.Backend;
import com.norridex.device.Device;
import com.norridex.patient.database.PatientDbHelper;
import com.norridex.patient.database.UserDbHelper;
import com.norridex.patient.network.websocket.ChatsMessageParser;
import com.norridex.server.StubServer;
import com.norridex.shop.database.DatabaseHelper;
import com.norridex.shop.network.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a job as a user would: the app from its launcher, on the phone stand-in, against the server replacement
 * (started once for all tests; each test starts a fresh app).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected StubServer server;
    protected Device device;
    private String lastScreen = "";

    /** A failed check that gives no message of its own tells the last screen that run answered. */
    @Rule
    public final TestRule showLastScreen = (test, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            try {
                test.evaluate();
            } catch (AssertionError e) {
                if (e.getMessage() != null) throw e;
                AssertionError shown = new AssertionError(lastScreen);
                shown.setStackTrace(e.getStackTrace());
                throw shown;
            }
        }
    };

    @Before
    public void startApp() throws Exception {
        server = Backend.start();
        device = Device.start();
    }

    @After
    public void stopApp() {
        device.stop();
        // the app's singletons outlive a test in this JVM; the next test has fresh files
        UserDbHelper.releaseInstance();
        DatabaseHelper.releaseInstance();
        // so is the accounts database (its helper has no release): a user's doctor-data version from an earlier test
        // would make the next test's fresh doctor table skip the doctors it already "has"
        try {
            java.lang.reflect.Field helper = PatientDbHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            if (helper.get(null) != null) ((PatientDbHelper) helper.get(null)).close();
            helper.set(null, null);
            // the double-tap guard's last tap time too: a tap near the end of the last test could swallow this one's
            java.lang.reflect.Field lastTap = com.norridex.patient.utils.AppUtils.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the shop's mall session cookie would answer for the last test's user
        HttpClient.getInstance().getCookieStore().removeAll();
        // the push connection is a singleton too: a socket left open would be the next test's "other device"
        WebSocketClient.getInstance().release();
        ChatsMessageParser.setNull();
        // a test that took the phone's network away and failed before giving it back
        server.setOffline(false);
    }

    /** Logs in from the Me tab as a user would; the seed account unless another is given. */
    protected String login(String mobile, String password) {
        return run("tap tab_me", "tap tv_notice", "type et_login_mobile " + mobile,
                "type et_login_password " + password, "tap btn_login_confirm");
    }

    protected String login() {
        return login("13800000000", "123456");
    }

    private static int accounts;

    /** A fresh account (as registering makes it), logged in from the Me tab. */
    protected String register() {
        String mobile = String.format("1366%07d", (System.currentTimeMillis() / 10 + accounts++) % 10000000);
        server.newAccount(mobile, "123456");
        login(mobile, "123456");
        until("wait 1", "患者号");   // login tapped tv_notice: a second tap within 0.5 s would be dropped
        return mobile;
    }

    /** A valid ID card number of its own for each call. */
    protected static String idCard() {
        String s = String.format("320102%s%03d", new java.text.SimpleDateFormat("yyyyMMdd").format(
                new java.util.Date(86400000L * (5000 + (System.currentTimeMillis() / 1000) % 9000))), accounts++ % 1000);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        return s + "10X98765432".charAt(sum % 11);
    }

    /** Runs one action, then lets the app's replies come until the screen shows what is expected; answers all it showed. */
    protected String until(String line, String expected) {
        StringBuilder seen = new StringBuilder(device.run(line));
        for (int i = 0; i < 60 && seen.indexOf(expected) < 0; i++) seen.append(device.run("wait 0.1"));
        lastScreen = seen.toString();
        return lastScreen;
    }

    /** Runs user actions, one a line, and answers the last screen. */
    protected String run(String... lines) {
        String screen = "";
        for (String line : lines) screen = device.run(line);
        lastScreen = screen;
        return screen;
    }
}
