package com.norridex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.norridex.patient.MainApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Jobs M1-M6: the Me tab, personal info, head photo, collections, promotion articles, my QR code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeJobsTest extends JobTest {

    /** Types into the n-th visible field with that id (the info screen's fields share one id). */
    private void typeInto(String id, int n, String text) {
        ((EditText) device.findById(id, n)).setText(text);
    }

    /** M1: the Me tab shows the user's name, patient number, balance and the entry rows. */
    @Test
    public void m1MeTabOverview() {
        login();
        String screen = until("tap tab_me", "¥");
        assertTrue(screen, screen.contains("\"张三\"") && screen.contains("患者号：1001"));
        assertTrue(screen, screen.matches("(?s).*accountbalance_text  \\w+  \"¥\\d+\\.\\d\\d\".*"));
        for (String row : new String[]{"账户余额", "问诊记录", "我的收藏", "推广赚钱", "健康档案", "院外打印", "意见反馈", "设置"}) {
            assertTrue(row, screen.contains('"' + row + '"'));
        }
        assertFalse(screen, screen.contains("完善资料"));   // certified
        assertTrue(run("tap layout_info").contains("\"编辑\""));   // certified: opens read-only
    }

    /** M2: a new user completes the info (real-name certification), then edits it and adds an emergency contact. */
    @Test
    public void m2CompleteInfoAndEmergencyContact() {
        register();
        String screen = run("tap tv_notice");
        assertTrue(screen, screen.contains("\"完善资料\"") && screen.contains("btn_next"));
        typeInto("et_input", 0, "王五");
        typeInto("et_input", 1, idCard());
        run("tap add_emergency");   // a contact added while completing stays once the screen has closed
        typeInto("et_input", 0, "赵七");
        typeInto("et_input", 1, "13700000002");
        typeInto("et_input", 2, "子女");
        run("tap tv_emergency_save");
        screen = until("tap btn_next", "MainActivity");
        assertTrue(screen, screen.contains("\"王五\"") && !screen.contains("tv_notice"));

        screen = run("tap layout_info");
        assertTrue(screen, screen.contains("\"编辑\"") && screen.contains("\"王五\"  [disabled]") && screen.contains("\"赵七\""));
        screen = run("tap tv_activity_right");
        assertTrue(screen, screen.contains("\"保存\"") && screen.contains("\"王五\"  [disabled]") && screen.contains("add_emergency"));
        typeInto("et_input", 3, "南京市玄武区");
        run("tap add_emergency");
        typeInto("et_input", 0, "李四");
        typeInto("et_input", 1, "13700000001");
        typeInto("et_input", 2, "配偶");
        assertTrue(run("tap tv_emergency_save").contains("toast: \"紧急联系人添加成功\""));
        screen = until("tap tv_activity_right", "toast: \"保存成功\"");
        assertTrue(screen, screen.contains("\"编辑\"") && screen.contains("\"李四\""));
        run("back", "wait 1");   // a second tap on a row within 0.5 s is dropped
        screen = run("tap layout_info");
        assertTrue(screen, screen.contains("\"南京市玄武区\"") && screen.contains("\"13700000001\"") && screen.contains("\"配偶\""));
    }

    /** M2 rules: the fields are checked in order; leaving while editing asks first. */
    @Test
    public void m2InfoChecks() {
        register();
        run("tap tv_notice");
        assertTrue(run("tap btn_next").contains("toast: \"请输入姓名\""));
        typeInto("et_input", 0, "王五");
        assertTrue(run("tap btn_next").contains("toast: \"请输入身份证号\""));
        typeInto("et_input", 1, "320102199001011234");   // wrong check digit
        assertTrue(run("tap btn_next").contains("toast: \"身份证号格式不正确\""));
        run("back");
        String screen = run("tap layout_info");   // not certified: opens ready to edit
        assertTrue(screen, screen.contains("\"保存\"") && screen.contains("hint \"请输入真实姓名\""));
        screen = run("tap img_activity_left");
        assertTrue(screen, screen.contains("资料尚未保存，确定要放弃编辑吗？"));
        assertTrue(run("tap tv_ok").contains("[MeFragment]"));
    }

    /** M3: the head photo is picked from the gallery, cropped and uploaded. */
    @Test
    public void m3ChangeHeadPhoto() throws Exception {
        SharedScreensJobsTest.addPicture();
        register();

        run("tap layout_info");
        String screen = run("tap iv_head");
        assertTrue(screen, screen.contains("MultiImageSelectorActivity") && screen.contains("\"选择头像\""));
        assertTrue(run("tap image").contains("UCropActivity"));
        screen = until("tap menu_crop", "MyInfoActivity");
        until("screen", "MyInfoActivity");
        String headUrl = MainApplication.getInstance().getUserInfo().headUrl;
        for (int i = 0; i < 30 && headUrl == null; i++) {
            run("wait 0.1");
            headUrl = MainApplication.getInstance().getUserInfo().headUrl;
        }
        assertTrue(screen + headUrl, headUrl != null && headUrl.startsWith("upload/"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + headUrl).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            assertEquals(0xFF, in.read());   // a JPEG
            assertEquals(0xD8, in.read());
        }
    }

    /** M4: a Q&A collected from the message tab is listed, opens, and is selected and deleted. */
    @Test
    public void m4Collections() {
        register();
        assertTrue(run("tap layout_collect").contains("\"暂无收藏\""));
        run("back", "wait 1");   // a second tap on a row within 0.5 s is dropped
        until("tap tab_message", "血压高需要终身服药吗？");
        until("tap \"血压高需要终身服药吗？\"", "img_activity_collect");
        assertTrue(until("tap img_activity_collect", "toast").contains("toast: \"收藏成功\""));
        run("back", "tap tab_me");
        String screen = until("tap layout_collect", "血压高需要终身服药吗？");
        assertTrue(screen, screen.contains("\"来自.健康推荐\"") && screen.contains("\"编辑\""));
        screen = until("tap \"血压高需要终身服药吗？\"", "webView");
        assertTrue(screen, screen.contains("MyDetailActivity") && screen.contains("\"文章详情\""));
        assertTrue(run("back").contains("\"编辑\""));
        assertTrue(run("tap tv_activity_right").contains("\"取消\""));
        assertTrue(run("tap \"血压高需要终身服药吗？\"").contains("\"删除\""));
        screen = until("tap tv_activity_right", "暂无收藏");
        assertTrue(screen, screen.contains("\"暂无收藏\"") && screen.contains("\"编辑\""));
        run("back", "wait 1");
        assertTrue(until("tap layout_collect", "暂无收藏").contains("\"暂无收藏\""));   // gone on the server too
    }

    /** M4 rule: after one delete the next selection still deletes the row chosen (the list and its records stay in step). */
    @Test
    public void m4DeleteOneThenAnother() {
        register();
        until("tap tab_message", "胃痛时可以喝牛奶吗？");
        for (String title : new String[]{"血压高需要终身服药吗？", "胃痛时可以喝牛奶吗？", "骨折后多久可以下地走路？"}) {
            until("tap \"" + title + "\"", "img_activity_collect");
            until("tap img_activity_collect", "收藏成功");
            run("back");
        }
        run("tap tab_me");
        until("tap layout_collect", "骨折后多久可以下地走路？");   // newest first
        run("tap tv_activity_right", "tap \"胃痛时可以喝牛奶吗？\"");
        until("tap tv_activity_right", "编辑");
        run("tap tv_activity_right", "tap \"血压高需要终身服药吗？\"");   // now second in the list
        until("tap tv_activity_right", "编辑");
        assertFalse(device.screen().contains("血压高需要终身服药吗？"));
        run("back", "wait 1");
        String screen = until("tap layout_collect", "骨折后多久可以下地走路？");
        assertTrue(screen, !screen.contains("胃痛时可以喝牛奶吗？") && !screen.contains("血压高需要终身服药吗？"));
    }

    /** M5: an article the hospital pushed is listed under the promotion articles and opens. */
    @Test
    public void m5PromotionArticles() {
        String mobile = register();
        assertTrue(until("tap layout_introduct", "暂无推广文章").contains("\"暂无推广文章\""));
        run("back", "wait 1");   // a second tap on a row within 0.5 s is dropped
        server.pushEducation(mobile, "301");
        String screen = until("tap layout_introduct", "高血压患者的日常饮食");
        assertTrue(screen, screen.contains("\"推广赚钱\"") && screen.contains("\"市第一人民医院心血管内科\"")
                && screen.contains("\"王明\"") && screen.contains("\"2024-03-10\""));
        screen = until("tap \"高血压患者的日常饮食\"", "宣教详情");
        assertTrue(screen, screen.contains("MyDetailActivity") && screen.contains("img_activity_collect"));
    }

    /** M6: my QR code shows my name and number, and is saved from the more menu. */
    @Test
    public void m6ShowAndSaveQrCode() throws Exception {
        login();
        String screen = run("tap tab_me", "tap img_activity_right");
        assertTrue(screen, screen.contains("\"我的二维码\"") && screen.contains("\"张三\"") && screen.contains("\"患者号：1001\""));
        assertTrue(run("tap img_activity_right").contains("\"保存二维码\""));
        screen = run("tap tv_more_save_qr");
        int at = screen.indexOf("保存成功，地址为:");
        assertTrue(screen, at >= 0);
        File saved = new File(screen.substring(at + 9, screen.indexOf('"', at)));
        assertTrue(saved.getPath(), saved.length() > 0);
        // the code itself names the patient's number
        Bitmap qr = BitmapFactory.decodeFile(new File(saved.getParentFile(), "1001.jpg").getPath());
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(text, text.endsWith("?1001"));
    }
}
