package com.norridex.jobs;

import static org.junit.Assert.assertTrue;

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
}
