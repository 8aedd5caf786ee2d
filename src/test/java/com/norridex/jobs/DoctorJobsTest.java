package com.norridex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.norridex.device.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Jobs D1-D7: doctors. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoctorJobsTest extends JobTest {

    /** A fresh account like the seed one (certified, with doctor 王明), logged in, on the doctor tab. */
    private String freshAccountOnDoctorTab(String mobile) {
        assertTrue(server.addAccount(mobile));
        login(mobile, "123456");
        return run("tap tab_doctor", "tap img_guide_recovery");
    }

    /** The add-doctor entry from the doctor tab. */
    private String addDoctorEntry() {
        login();
        return run("tap tab_doctor", "tap img_guide_recovery", "tap img_activity_right");
    }

    /** D1: the phone's numbers, normalised (+86, spaces, dashes), find 李芳; a row opens her page. */
    @Test
    public void d1AddDoctorFromPhoneContacts() {
        Phone.holds("com.android.contacts", "+86 139-0000-0002", "13700000000");
        addDoctorEntry();
        String screen = run("tap layout_from_phone");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.addDoctor.fromPhone.AddDoctorFromPhoneActivity"));
        assertTrue(screen, screen.contains("tv_doctor_name  AppCompatTextView  \"李芳\"") && !screen.contains("王明"));
        screen = run("tap tv_doctor_name");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.doctorDetail.DoctorDetailActivity")
                && screen.contains("\"医生号：50002\""));
    }

    /** D2: a name search drops a leading "Dr" and lists 李芳; a row opens her page. */
    @Test
    public void d2AddDoctorByNameSearch() {
        addDoctorEntry();
        String screen = run("tap et_search", "type et_search Dr李", "tap tv_search");
        assertTrue(screen, screen.contains("\"李芳\"") && screen.contains("\"消化内科\""));
        screen = run("tap tv_doctor_name");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.doctorDetail.DoctorDetailActivity")
                && screen.contains("tv_detail_name  AppCompatTextView  \"李芳\""));
    }

    /** D3: a doctor adds the patient; the new-doctor badge shows; the list offers registration, which starts with the note. */
    @Test
    public void d3NewDoctorsListStartRegistration() {
        freshAccountOnDoctorTab("13810000003");
        server.doctorAddsPatient("13810000003", 50002);
        String screen = run("wait 1");
        assertTrue(screen, screen.contains("tv_new_doctor_unread  AppCompatTextView  \"1\""));
        screen = run("tap layout_new_doctor");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.addDoctor.newDoctor.NewDoctorActivity")
                && screen.contains("\"李芳\"") && screen.contains("btn_new_doctor_auth  AppCompatButton  \"导入病历\""));
        screen = run("tap btn_new_doctor_auth");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.followRegister.exception.ExceptionActivity")
                && screen.contains("\"特别说明\"") && screen.contains("btn_next  AppCompatButton  \"随访报到\"  [disabled]"));
        screen = run("back", "tap tv_doctor_name");
        assertTrue(screen, screen.contains("tv_detail_name  AppCompatTextView  \"李芳\"") && screen.contains("\"随访报到\""));
    }

    /** D4: the profile with its timetable (王明: Monday morning, Wednesday afternoon); the portrait opens full size. */
    @Test
    public void d4DoctorProfileTimetablePortrait() {
        login();
        String screen = run("tap tab_doctor", "tap img_guide_recovery", "tap tv_name");
        for (String s : new String[]{"\"王明\"", "\"主任医师\"", "\"市第一人民医院\"", "\"心血管内科\"", "\"医生号：50001\"", "\"高血压、冠心病\""}) {
            assertTrue(screen, screen.contains(s));
        }
        // 8 columns (label, Monday..Sunday); the rows' checkboxes: morning then afternoon
        String[] boxes = screen.split("checkbox  AppCompatCheckBox  ");
        assertEquals(15, boxes.length);
        for (int i = 1; i < boxes.length; i++) assertEquals("slot " + i, i == 1 || i == 10, boxes[i].startsWith("[checked]"));
        // a doctor of mine: no registration button, the settings icon instead
        assertFalse(screen, screen.contains("btn_detail_follow"));
        assertTrue(screen, screen.contains("img_activity_right"));
        screen = run("tap img_detail_photo", "wait 1");
        assertTrue(screen, screen.startsWith("== com.norridex.lib.commom.activity.PortraitPreviewActivity"));
        // the server's picture, not the placeholder
        assertTrue(((ImageView) device.findById("img_preview", 0)).getDrawable() instanceof GlideBitmapDrawable);
        screen = run("back");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.doctorDetail.DoctorDetailActivity"));
    }

    /** D5: 发起咨询 on a doctor with the service open leads to the description of the problem. */
    @Test
    public void d5StartConsultationFromDoctorPage() {
        freshAccountOnDoctorTab("13810000005");
        String screen = run("tap img_activity_right", "tap et_search", "type et_search 李芳", "tap tv_search", "tap tv_doctor_name", "tap btn_consult");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.inquiry.ConsultSubmit.ConsultSubmitActivity")
                && screen.contains("\"向李芳医生咨询\""));
        // the doctor page closed: back leads to the search
        assertTrue(run("back").startsWith("== com.norridex.patient.module.addDoctor.fromServer.AddDoctorActivity"));
    }

    /** D6: ending the relation with 王明 asks first, then leaves him off my doctors. */
    @Test
    public void d6EndFollowUpRelationship() {
        freshAccountOnDoctorTab("13810000006");
        String screen = run("tap tv_name", "tap img_activity_right");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.doctorDetail.setting.DoctorSetActivity"));
        screen = run("tap btn_end_follow");
        assertTrue(screen, screen.contains("确定终止吗？"));
        screen = run("tap tv_cancel", "tap btn_end_follow", "tap tv_ok");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.main.MainActivity"));
        assertTrue(screen, screen.contains("toast: \"已终止随访关系\""));
        screen = run("tap tab_me", "tap tab_doctor");
        assertFalse(screen, screen.contains("王明"));
    }

    /** D7: the album's picture of 王明's QR code opens his page; the camera, which this phone lacks, reports its error. */
    @Test
    public void d7ScanDoctorQrCode() throws Exception {
        Phone.holds("media", Phone.picture("qr.png", "http://v.qrhost.example:8099/card/d?50001"));
        addDoctorEntry();
        ShadowLog.clear();
        String screen = run("tap layout_from_scan");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.qrCode.qrscan.QRScanActivity")
                && screen.contains("tv_activity_right  AppCompatTextView  \"相册\""));
        assertTrue(logged("打开相机出错"));
        screen = run("tap tv_activity_right", "tap image");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.doctorDetail.DoctorDetailActivity")
                && screen.contains("tv_detail_name  AppCompatTextView  \"王明\""));
        // the scanner and the result closed: back returns to the entry
        assertTrue(run("back").startsWith("== com.norridex.patient.module.addDoctor.AddContactEntryActivity"));
    }

    private static boolean logged(String text) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs) if (item.msg != null && item.msg.contains(text)) return true;
        return false;
    }

    /** QR codes that are no doctor's, or an uncertified doctor's, show a panel; a tap on it scans again. */
    @Test
    public void qrScanRejectsOtherCodes() throws Exception {
        Phone.holds("media", Phone.picture("my.png", "http://qr.example:8099/p?1001"),
                Phone.picture("other.png", "http://v.qrhost.example:8099/card/p?1001"),
                Phone.picture("zhao.png", "http://v.qrhost.example:8099/card/d?50003"),
                Phone.picture("plain.jpg", null));
        addDoctorEntry();
        String[] tips = {"未识别到有效的二维码", "无法识别的二维码，请扫描医生的二维码名片", "该医生尚未通过认证", "未识别到有效的二维码"};
        run("tap layout_from_scan");
        for (int i = 0; i < tips.length; i++) {
            String screen = run("tap tv_activity_right", "tap image " + i);
            assertTrue(screen, screen.startsWith("== com.norridex.patient.module.qrCode.qrscan.QRScanActivity")
                    && screen.contains("tv_error_tips  AppCompatTextView  \"" + tips[i] + "\""));
            screen = run("tap layout_error_tips");
            assertFalse(screen, screen.contains("tv_error_tips"));
        }
    }

    /** Search: no match shows the empty text; no contacts show an empty list without a request. */
    @Test
    public void searchWithoutMatchesAndNoContacts() {
        Phone.holds("com.android.contacts");
        addDoctorEntry();
        String screen = run("tap layout_from_phone");
        assertTrue(screen, screen.contains("\"通讯录中暂无已注册的医生\""));
        screen = run("back", "tap et_search", "type et_search 不存在", "tap tv_search");
        assertTrue(screen, screen.contains("\"没有找到相关医生\""));
    }

    /** A doctor without the consult service has no consult button; one at a hospital without cooperation registers on the H5 case page. */
    @Test
    public void doctorOfOtherHospitalRegistersOnCasePage() {
        freshAccountOnDoctorTab("13810000008");
        String screen = run("tap img_activity_right", "tap et_search", "type et_search 赵强", "tap tv_search", "tap tv_doctor_name");
        assertFalse(screen, screen.contains("btn_consult"));
        screen = run("tap btn_detail_follow");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.follow.FollowWebViewActivity"));
        String url = device.activity().getIntent().getStringExtra("webViewUrl");
        assertTrue(url, url.contains("edit_case?did=50003&idc=") && url.contains("&inp=0&pname=%E5%BC%A0%E4%B8%89"));
    }

    /** With a consultation under way (paid, status 1), 发起咨询 opens its chat instead of a new one. */
    @Test
    public void consultWithOpenConsultationOpensChat() {
        freshAccountOnDoctorTab("13810000015");
        run("tap img_activity_right", "tap et_search", "type et_search 李芳", "tap tv_search", "tap tv_doctor_name", "tap btn_consult",
                "type et_content 头痛三天，想咨询用药问题", "tap btn_next", "tap \"支付宝\"", "tap btn_pay", "back");
        server.setInquiryStatus(server.orderIds("13810000015", "inquiry").get(0), 1);
        String screen = run("tap tv_doctor_name", "tap btn_consult");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.inquiry.chat.EChatActivity") && screen.contains("李芳"));
    }
}
