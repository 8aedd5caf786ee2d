package com.norridex.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norridex.component.jsbridge.BridgeWebView;

import org.junit.Test;

/** Jobs Q1-Q5: health Q&A, my questions, reading/collecting/sharing, protocol and notes. */
public class AskJobsTest extends JobTest {

    private static int asked;

    /** Logged in (the seed account has a hospital stay, so it may use health Q&A), on the Q&A search. */
    private String openAskSearch() {
        login();
        run("tap tab_message");
        return PrintJobsTest.until(this, "tap img_msg_question", "AskSearchActivity");
    }

    private String search(String keyword) {
        run("type et_search " + keyword);
        return PrintJobsTest.until(this, "tap tv_search", "search_list");
    }

    /** Q2's way to ask: from an empty search result; answers the question asked. */
    private String ask() {
        String question = "我的问题" + System.currentTimeMillis() % 100000 + "-" + asked++;
        search("没有这样的问答");
        run("tap btn_update", "type ed_update " + question);
        PrintJobsTest.until(this, "tap btn_update", "提交成功");
        run("wait 3");
        return question;
    }

    /** Q1: a keyword search (highlighted result, opens its detail); the keyword stays in the local history. */
    @Test
    public void q1SearchWithLocalHistory() {
        String screen = openAskSearch();
        assertTrue(screen, screen.contains("\"问答历史\"") && !screen.contains("tv_item_title"));
        screen = search("血压");
        assertTrue(screen, screen.contains("\"搜索结果\"") && screen.contains("\"血压高需要终身服药吗？\"") && !screen.contains("胃痛"));
        screen = PrintJobsTest.until(this, "tap tv_title 0", "img_activity_collect");
        assertTrue(screen, screen.contains("MyDetailActivity") && screen.contains("\"康复问答\""));
        run("back", "type et_search 骨折", "tap tv_search", "type et_search ");
        screen = run("screen");
        assertTrue(screen, screen.contains("tv_item_title  AppCompatTextView  \"骨折\"\n") && screen.indexOf("\"骨折\"") < screen.indexOf("\"血压\""));
        screen = PrintJobsTest.until(this, "tap tv_item_title 1", "血压高需要终身服药吗？");   // searches again
        assertTrue(screen, screen.contains("et_search  AppCompatEditText  \"血压\""));
        run("type et_search ", "tap img_history_delete", "tap img_item_delete 0");   // a keyword searched again keeps its place
        screen = run("screen");
        assertTrue(screen, !screen.contains("\"骨折\"") && screen.contains("tv_item_title  AppCompatTextView  \"血压\""));
    }

    /** Q2: a question asked from an empty search result: an empty one is refused, the asked one is listed. */
    @Test
    public void q2AskNewQuestion() {
        openAskSearch();
        search("没有这样的问答");
        String screen = run("tap btn_update");
        assertTrue(screen, screen.contains("UpdateQuestionActivity") && screen.contains("ed_update  AppCompatEditText  \"没有这样的问答\""));
        run("type ed_update ");
        assertTrue(run("tap btn_update").contains("toast: \"您还没有输入您的问题\""));
        run("type ed_update 术后多久可以洗澡");
        screen = PrintJobsTest.until(this, "tap btn_update", "提交成功");
        assertTrue(screen, screen.contains("\"医生会尽快为您解答\""));
        assertTrue(run("wait 3").contains("AskSearchActivity"));   // the notice closes the form
        screen = PrintJobsTest.until(this, "tap tv_activity_right", "tv_collection_title");
        assertTrue(screen, screen.contains("\"术后多久可以洗澡\"") && screen.contains("\"待分诊\""));
    }

    /** Q3: my Q&A history: open one, then select it and delete it. */
    @Test
    public void q3ReviewAndDeleteMyQuestions() {
        openAskSearch();
        String question = ask();
        String screen = PrintJobsTest.until(this, "tap tv_activity_right", question);
        assertTrue(screen, screen.contains("\"刚刚\"") && screen.contains("\"编辑\""));
        screen = PrintJobsTest.until(this, "tap \"" + question + "\"", "img_activity_collect");
        assertTrue(screen, screen.contains("MyDetailActivity") && screen.contains("\"康复问答\""));
        run("back");
        assertTrue(run("tap tv_activity_right").contains("\"删除\""));
        run("tap \"" + question + "\"");
        screen = PrintJobsTest.until(this, "tap tv_activity_right", "\"编辑\"");
        assertFalse(screen, run("screen").contains(question));
        run("back");
        assertFalse(PrintJobsTest.until(this, "tap tv_activity_right", "SearchHistoryActivity").contains(question));

        // rows deleted one after the other are each the row chosen
        run("back");
        ask();
        ask();
        PrintJobsTest.until(this, "tap tv_activity_right", "tv_collection_title");
        String first = ((TextView) device.findById("tv_collection_title", 0)).getText().toString();
        run("tap tv_activity_right", "tap tv_collection_title 0", "tap tv_activity_right");
        String second = ((TextView) device.findById("tv_collection_title", 0)).getText().toString();
        run("tap tv_activity_right", "tap tv_collection_title 0", "tap tv_activity_right", "back");
        screen = PrintJobsTest.until(this, "tap tv_activity_right", "SearchHistoryActivity");
        assertFalse(screen, screen.contains('"' + first + '"') || screen.contains('"' + second + '"'));
    }

    /** Q4: a Q&A collected and uncollected, shared (no share app here); an article's neighbours; an education item. */
    @Test
    public void q4ReadCollectAndShare() {
        server.pushEducation(PrintJobsTest.MOBILE, "302");
        openAskSearch();
        search("牛奶");
        PrintJobsTest.until(this, "tap tv_title 0", "img_activity_collect");
        assertTrue(PrintJobsTest.until(this, "tap img_activity_collect", "toast").contains("toast: \"收藏成功\""));
        assertTrue(PrintJobsTest.until(this, "tap img_activity_collect", "toast").contains("toast: \"取消收藏成功\""));
        assertTrue(run("tap img_activity_right").contains("\"分享到\""));
        assertTrue(run("tap tv_wechat").contains("toast: \"请安装微信\""));
        run("tap img_activity_right");
        assertTrue(run("tap tv_friend").contains("toast: \"请安装微信\""));
        run("tap img_activity_right");
        assertTrue(run("tap tv_qq").contains("toast: \"分享失败\""));
        run("tap img_activity_right");
        assertTrue(run("tap tv_webo").contains("toast: \"请安装微博\""));

        run("back", "back");
        String screen = PrintJobsTest.until(this, "tap tv_title 0", "tv_pre");   // the message tab's first Q&A article
        assertTrue(screen, screen.contains("\"文章详情\"") && screen.contains("\"上一篇/无\"") && screen.contains("\"下一篇/胃痛时可以喝牛奶吗？\""));
        assertTrue(run("tap tv_pre").contains("toast: \"已经是第一篇了\""));
        assertTrue(PrintJobsTest.until(this, "tap tv_aft", "上一篇/血压").contains("\"下一篇/骨折后多久可以下地走...\""));

        run("back");
        screen = PrintJobsTest.until(this, "tap rl_introduct", "img_activity_collect");
        assertTrue(screen, screen.contains("\"宣教详情\""));
        assertTrue(PrintJobsTest.until(this, "tap img_activity_collect", "toast").contains("toast: \"收藏成功\""));
        PrintJobsTest.until(this, "tap img_activity_collect", "toast");   // uncollected again for the next run
        screen = run("js setHeader {\"title\":\"宣教\",\"left\":1}");   // the page sets its own header
        assertTrue(screen, screen.startsWith("js answer") && screen.contains("tv_activity_title  AppCompatTextView  \"宣教\""));
        // the page's form fields: a photo (uploaded), a department and a hospital come back to the page
        StringBuilder page = new StringBuilder();
        BridgeWebView web = (BridgeWebView) device.activity().findViewById(com.norridex.patient.R.id.webView);
        SharedScreensJobsTest.addPicture();
        web.invokeHandler("uploadImg", "{\"type\":1}", data -> page.append(data).append('\n'));
        PrintJobsTest.until(this, "wait 0.25", "image  ");
        run("tap image", "tap tv_activity_right");
        web.invokeHandler("getDept", "{\"hospitalId\":\"201331164\"}", data -> page.append(data).append('\n'));
        PrintJobsTest.until(this, "wait 0.25", "外科");
        run("tap 内科", "tap 消化内科");
        web.invokeHandler("selectHospital", "{}", data -> page.append(data).append('\n'));
        PrintJobsTest.until(this, "wait 0.25", "市中医院");
        run("tap 市中医院");
        assertTrue(page.toString(), page.toString().matches("\\{\"img\":\"[^\"]+\"\\}\n\\{\"name\":\"消化内科\",\"id\":12\\}\n"
                + "\\{\"name\":\"市中医院\",\"id\":\"201331165\"\\}\n"));
    }

    /** Q5: the service agreement (from registration and About us) and the inspection note. */
    @Test
    public void q5ProtocolPageAndCommonNote() {
        run("tap tab_me", "tap tv_notice", "tap tv_register");
        String screen = run("tap tv_register_rules");
        assertTrue(screen, screen.contains("ReadOnlyWebviewActivity") && screen.contains("\"用户服务协议\""));
        run("back", "back");
        login();
        run("tap layout_setting", "tap tv_setting_about_us");
        assertTrue(run("tap tv_protocol").contains("ReadOnlyWebviewActivity"));
        run("back", "back", "back", "tap tab_follow");
        for (int i = 0; i < 5 && run("screen").contains("activity_guide_layout"); i++) run("tap activity_guide_layout");
        PrintJobsTest.until(this, "tap layout_inspection", "tv_alarm");
        screen = PrintJobsTest.until(this, "tap tv_alarm", "tv_content");
        assertTrue(screen, screen.contains("CommonNoteActivity") && screen.contains("\"注意事项\"") && screen.contains("检查前请空腹8小时"));
    }

    /** Q1 rule: without a matched hospital stay health Q&A is closed; a search needs a keyword. */
    @Test
    public void askNeedsAHospitalStay() {
        String mobile = String.format("1377%07d", System.currentTimeMillis() % 10000000);
        run("tap tab_me", "tap tv_notice", "tap tv_register", "type et_register_mobile " + mobile, "tap btn_get_code");
        run("type et_register_auth_code " + server.lastSmsCode(mobile), "type et_register_pwd 123456", "tap cb_register_rules");
        PrintJobsTest.until(this, "tap btn_register_submit", "患者号");
        run("tap tab_message", "wait 1");
        assertTrue(run("tap img_msg_question").contains("toast: \"未匹配到您的就诊记录，暂无权限使用此功能\""));
        assertTrue(run("tap layout_question").contains("toast: \"未匹配到您的就诊记录，暂无权限使用此功能\""));
    }
}
