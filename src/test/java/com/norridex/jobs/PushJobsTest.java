package com.norridex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.view.ChatInputView;
import com.norridex.patient.MainApplication;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Jobs P1-P4: pushes over the message websocket. */
public class PushJobsTest extends JobTest {

    private static final String MOBILE = "13800000000";

    /** P1: connected after login, a heartbeat every minute, and a new connection when the server drops it. */
    @Test
    public void p1StayConnectedHeartbeatAndReconnect() {
        login();
        assertEquals(1, server.connections(MOBILE));
        int beats = server.heartbeats(MOBILE);
        run("wait 59");
        assertEquals(beats, server.heartbeats(MOBILE));
        run("wait 2");
        assertEquals(beats + 1, server.heartbeats(MOBILE));
        run("wait 60");
        assertEquals(beats + 2, server.heartbeats(MOBILE));
        server.dropConnections(MOBILE);
        String screen = run("wait 1");
        assertEquals(1, server.connections(MOBILE));   // fast login, server info, connected again
        assertTrue(screen, screen.contains("\"张三\""));
    }

    /** P1: logged in on another phone: the server closes with 1008, the app says so and logs out. */
    @Test
    public void p1LoggedInElsewhereIsLoggedOut() {
        login();
        server.loginElsewhere(MOBILE);
        String screen = run("wait 1");
        assertTrue(screen, screen.contains("\"您的账号已在其他设备登录，如非本人操作，请尽快修改密码\""));
        screen = run("tap tv_ok");
        assertTrue(screen, screen.contains("[MeFragment]") && screen.contains("\"未登录\""));
        assertFalse(MainApplication.getInstance().isLogin());
        assertEquals(0, server.connections(MOBILE));
    }

    /** P2: a notice pushed while connected, and one kept while offline, show on the message tab and in SysMsgActivity. */
    @Test
    public void p2OnlineAndOfflineNotices() {
        login();
        server.notifyUser(MOBILE, "您的复诊时间为明天上午9点", null);
        String screen = run("tap tab_message");
        assertTrue(screen, screen.contains("tv_top_msg  AppCompatTextView  \"您的复诊时间为明天上午9点    刚刚\""));
        assertTrue(screen, screen.contains("BadgeView  \"1\""));
        screen = run("tap iv_notification");
        assertTrue(screen, screen.contains("\"系统通知\"") && screen.contains("tv_msg_content  AppCompatTextView  \"您的复诊时间为明天上午9点\""));
        assertFalse(run("back").contains("BadgeView"));
        server.dropConnections(MOBILE);
        server.notifyUser(MOBILE, "检查报告已出", null);   // no connection: sent at the next one (297)
        screen = run("wait 1");
        assertTrue(screen, screen.contains("tv_top_msg  AppCompatTextView  \"检查报告已出    刚刚\"")
                && screen.contains("tv_bottom_msg  AppCompatTextView  \"您的复诊时间为明天上午9点    刚刚\""));
        screen = run("tap iv_notification");
        assertTrue(screen, screen.indexOf("\"检查报告已出\"") < screen.indexOf("\"您的复诊时间为明天上午9点\""));

        // a notice that links a follow-up page without params or a button name: listed, and it opens the page for this user
        server.notifyUser(MOBILE, "请查看复诊详情", new JSONObject().fluentPut("handle", "FLUP_DETAIL"));
        screen = run("back", "wait 1", "tap iv_notification");
        assertTrue(screen, screen.contains("请查看复诊详情"));
        screen = run("tap layout_msg_content 0");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.follow.FollowWebViewActivity"));
        String url = device.activity().getIntent().getStringExtra("webViewUrl");
        assertTrue(url, url.endsWith("flup_detail?pid=" + MainApplication.getInstance().getUserInfo().userId));
    }

    /** P3: a doctor adds the patient (new doctor, badge) and accepts the follow-up (the doctor list syncs). */
    @Test
    public void p3DoctorContactsSyncedByPushes() {
        String mobile = AccountJobsTest.freshMobile();
        server.newAccount(mobile, "123456");
        login(mobile, "123456");
        String screen = run("tap tab_doctor", "back");
        assertFalse(screen, screen.contains("\"李芳\""));
        server.doctorAddsPatient(mobile, 50002);
        screen = run("wait 1");
        assertTrue(screen, screen.contains("tv_new_doctor_unread  AppCompatTextView  \"1\""));
        screen = run("tap layout_new_doctor");
        assertTrue(screen, screen.contains("NewDoctorActivity") && screen.contains("tv_doctor_name  AppCompatTextView  \"李芳\""));
        assertFalse(run("back").contains("tv_new_doctor_unread"));
        server.doctorAccepts(mobile, 50002);
        screen = run("wait 1");
        assertTrue(screen, screen.contains("tv_name  AppCompatTextView  \"李芳\""));
    }

    /** P4: the feedback chat, from Me › 设置 › 意见反馈: text, a picture and a voice message reach the service desk. */
    @Test
    public void p4FeedbackChatWithTheServiceDesk() throws Exception {
        login();
        String screen = run("tap tab_me", "tap layout_setting", "tap tv_feedback");
        assertTrue(screen, screen.contains("FeedbackActivity") && screen.contains("\"意见反馈\""));
        screen = run("type et_chats_message 你好，我想问一下报告怎么看", "tap btn_chats_send", "wait 1");
        assertTrue(screen, screen.contains("tv_msg_content  AppCompatTextView  \"你好，我想问一下报告怎么看\""));
        assertFalse(screen, screen.contains("img_chats_msg_status"));   // sent: the server answered 33039

        SharedScreensJobsTest.addPicture();   // a photo in the phone's gallery
        screen = run("tap img_chats_more", "tap tv_chats_picture", "tap image", "tap tv_activity_right", "wait 1");
        assertTrue(screen, screen.contains("FeedbackActivity") && screen.contains("layout_msg_content  AppCompatImageView"));
        // the phone can't hold the record button: the input view hands over a recording as on release
        File voice = File.createTempFile("voice", ".amr");
        Files.write(voice.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0, 0});
        ((ChatInputView.ChatInputListener) device.activity()).onSendVoice(voice.getPath(), (short) 3);
        screen = run("wait 1");
        assertTrue(screen, screen.contains("tv_msg_voice_duration  AppCompatTextView  \"3\"\""));
        assertFalse(screen, screen.contains("img_chats_msg_status"));
        List<String> sent = server.feedback(MOBILE);
        assertEquals(List.of("你好，我想问一下报告怎么看", "[picture jpg]", "[voice 3 s]"), sent.subList(sent.size() - 3, sent.size()));

        screen = run("back", "tap tv_feedback");   // the conversation is kept, the newest at the bottom
        assertTrue(screen, screen.contains("layout_msg_content  AppCompatImageView") && screen.contains("\"3\"\""));
    }

    /** P4: a message the service desk never answers is marked failed after 60 s; tapping the mark sends it again. */
    @Test
    public void p4UnansweredMessageFailsAndIsResent() throws Exception {
        login();
        run("tap tab_me", "tap layout_setting", "tap tv_feedback");
        run("type et_chats_message 请问周末有人值班吗");
        server.dropConnections(MOBILE);
        Thread.sleep(300);   // the close has reached the app's socket; the app has not reconnected yet
        String screen = run("tap btn_chats_send");
        assertTrue(screen, screen.contains("img_chats_msg_status"));   // still sending
        run("wait 61");
        Thread.sleep(1500);   // the app checks its pending messages once a second of real time
        screen = run("screen");
        assertTrue(screen, screen.contains("img_chats_msg_status"));
        assertFalse(server.feedback(MOBILE).contains("请问周末有人值班吗"));
        screen = run("tap img_chats_msg_status", "wait 1");
        assertFalse(screen, screen.contains("img_chats_msg_status"));
        List<String> sent = server.feedback(MOBILE);
        assertEquals("请问周末有人值班吗", sent.get(sent.size() - 1));
    }
}
