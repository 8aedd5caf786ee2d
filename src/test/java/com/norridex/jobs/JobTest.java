package com.norridex.jobs;

import com.norridex.component.websocket.WebSocketClient;
import com.norridex.device.Backend;
import com.norridex.device.Device;
import com.norridex.patient.database.UserDbHelper;
import com.norridex.patient.network.websocket.ChatsMessageParser;
import com.norridex.server.StubServer;
import com.norridex.shop.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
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
        // the push connection is a singleton too: a socket left open would be the next test's "other device"
        WebSocketClient.getInstance().release();
        ChatsMessageParser.setNull();
    }

    /** Logs in from the Me tab as a user would; the seed account unless another is given. */
    protected String login(String mobile, String password) {
        return run("tap tab_me", "tap tv_notice", "type et_login_mobile " + mobile,
                "type et_login_password " + password, "tap btn_login_confirm");
    }

    protected String login() {
        return login("13800000000", "123456");
    }

    /** Runs user actions, one a line, and answers the last screen. */
    protected String run(String... lines) {
        String screen = "";
        for (String line : lines) screen = device.run(line);
        return screen;
    }
}
