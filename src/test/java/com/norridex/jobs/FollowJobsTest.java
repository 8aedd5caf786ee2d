package com.norridex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import com.norridex.component.jsbridge.BridgeWebView;
import com.norridex.lib.commom.util.StringUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystem;

import java.util.Arrays;

/** Jobs F1-F12: follow-up plans, medicine reminders, the follow-up H5 pages and their native pickers. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowJobsTest extends JobTest {

    /** What the open H5 page got back from its native handlers, one answer a line. */
    private final StringBuilder page = new StringBuilder();

    /** A fresh account like the seed one (doctor 王明, one follow-up plan), logged in, on the follow tab. */
    private String followTab(String mobile) {
        server.addAccount(mobile);
        login(mobile, "123456");
        String screen = run("tap tab_follow");
        while (screen.contains("-- dialog\nactivity_guide_layout")) screen = run("tap activity_guide_layout");
        return screen;
    }

    /** The page calls a native handler, as its script would; answers go to page. */
    private String js(String handler, String json) {
        BridgeWebView web = webView();
        shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl());   // the page is loaded: its script runs
        assertTrue(handler, web.invokeHandler(handler, json, data -> page.append(data).append('\n')));
        return run("screen");
    }

    private String pageUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** The open screen's page (a guide left open over the screen below doesn't hide it from the page's script). */
    private BridgeWebView webView() {
        return (BridgeWebView) device.activity().findViewById(com.norridex.patient.R.id.webView);
    }

    /** The phone's clock (the app's) this many minutes on, "HH:mm". */
    private static String inMinutes(int minutes) {
        return StringUtil.formatDate(ShadowSystem.currentTimeMillis() + minutes * 60000L, "HH:mm");
    }

    /** Adds a reminder from the follow tab: name, amount, one or two alarm times (the chips, set by the picker). */
    private String addMedicine(String name, String amount, String... times) {
        run("tap btn_add", "type et_name " + name, "type et_times " + times.length, "type et_amount " + amount);
        // the chips start at 08:00 (and 20:00 for a second dose); a new first time spreads the rest again
        for (int i = 0; i < times.length; i++) pickTime(i == 0 ? "tap 08:00" : "tap 20:00", times[i]);
        return run("tap btn_save");
    }

    private void pickTime(String open, String hhmm) {
        run(open, "type picker_hour " + hhmm.substring(0, 2), "type picker_minute " + hhmm.substring(3), "tap tv_sure");
    }

    /** The phone loses its network (requests fail, the system reports the loss) or has it again. */
    private void network(boolean on) {
        server.setOffline(!on);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (on) callback.onAvailable(null); else callback.onLost(null);
        }
        run("screen");
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** F1: logged out, the follow tab asks for a login; then it shows the plan of each stay (tab per diagnosis, next visit) and opens its H5 pages. */
    @Test
    public void f1FollowTabPlansAndPages() {
        server.addAccount("13910000001");
        run("tap tab_follow", "tap \"确定\"", "type et_login_mobile 13910000001", "type et_login_password 123456");
        String screen = run("tap btn_login_confirm");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.main.MainActivity [MsgFragment]"));
        screen = run("tap tab_follow");
        while (screen.contains("-- dialog\nactivity_guide_layout")) screen = run("tap activity_guide_layout");
        assertTrue(screen, screen.contains("\"原发性高血压\"  [selected]") && screen.contains("tv_next_doctor  AppCompatTextView  \"王明\"")
                && screen.contains("\"请录入门诊所开的检查单\"") && screen.contains("tv_fill_question  AppCompatTextView  \"填写问卷\""));
        screen = run("tap tv_fill_question");
        assertTrue(screen, screen.contains("FollowWebViewActivity") && pageUrl().contains("#!/flup_feedback?id="));
        run("back", "tap img_activity_right", "back");   // the menu's guide, shown once
        assertTrue(run("tap menu_follow_plan").contains("FollowWebViewActivity"));
        assertTrue(pageUrl(), pageUrl().endsWith("#!/plan_list"));
        run("back", "tap img_activity_right", "tap menu_health");
        assertTrue(pageUrl(), pageUrl().endsWith("#!/health_record"));
    }

    /** F2: a registration reminder is saved (hospital from the picker, date from the calendar) and shown again. */
    @Test
    public void f2RegistrationReminderAndFaceVisit() {
        followTab("13910000002");
        String screen = run("tap tv_register");
        assertTrue(screen, screen.contains("\"挂号提醒\"") && screen.contains("hint \"请选择医院\""));
        run("tap et_input 0", "tap 市中医院", "type label_dept 心内科", "type label_doctor 王明", "tap iv_right 1", "tap tv_sure", "tap radio_am");
        screen = run("tap btn_confirm");
        assertTrue(screen, screen.contains("RecoveryFragment") && screen.contains("toast: \"保存成功\""));
        screen = run("tap tv_register");
        assertTrue(screen, screen.contains("\"市中医院\"") && screen.contains("\"心内科\"") && screen.contains("\"王明\"")
                && screen.contains("\"" + StringUtil.formatDate(ShadowSystem.currentTimeMillis(), "yyyy-MM-dd") + "\"")
                && screen.contains("radio_am  AppCompatRadioButton  \"上午\"  [checked]"));
        screen = run("back", "tap tv_appoint");   // the face-visit record is another record
        assertTrue(screen, screen.contains("\"面诊录入\"") && screen.contains("hint \"请选择医院\""));
    }

    /** F3: the ordered inspections are added, edited, deleted and saved with the plan. */
    @Test
    public void f3RecordOrderedInspections() {
        followTab("13910000003");
        run("tap layout_inspection", "tap img_activity_right", "tap tv_name", "tap 肝功能", "tap tv_date", "tap tv_sure");
        String screen = run("tap btn_save");
        assertTrue(screen, screen.contains("\"1.肝功能\""));
        run("tap img_activity_right", "tap tv_name", "tap 心电图", "tap tv_date", "tap tv_sure", "tap btn_save");
        run("tap tv_name 0", "tap tv_name", "tap 血常规");
        screen = run("tap btn_save");
        assertTrue(screen, screen.contains("\"1.血常规\"") && screen.contains("\"2.心电图\""));
        run("tap iv_del 1", "tap tv_ok");
        screen = run("tap btn_save");
        assertTrue(screen, screen.contains("RecoveryFragment") && screen.contains("toast: \"保存成功\""));
        screen = run("tap layout_inspection");
        assertTrue(screen, screen.contains("\"1.血常规\"") && !screen.contains("心电图"));
        assertTrue(run("tap tv_alarm").contains("检查前请空腹8小时"));
    }

    /** F4: a reminder is added, edited and deleted; the server keeps the same. */
    @Test
    public void f4AddEditDeleteMedicineReminder() {
        String mobile = "13910000004";
        followTab(mobile);
        String screen = addMedicine("阿司匹林", "1片", "08:00", "20:00");
        assertTrue(screen, screen.contains("tv_name  AppCompatTextView  \"阿司匹林\"") && screen.contains("\"重要提醒\""));
        run("tap tv_cancel");   // 不再提醒
        assertEquals(Arrays.asList("阿司匹林 08:00,20:00"), server.medicines(mobile));
        screen = run("tap 阿司匹林");
        assertTrue(screen, screen.contains("et_times  AppCompatEditText  \"2\"") && screen.contains("\"08:00\"") && screen.contains("\"20:00\""));
        run("type et_interval 6", "type et_times 3");
        screen = run("tap btn_save");
        assertFalse(screen, screen.contains("重要提醒"));
        assertEquals(Arrays.asList("阿司匹林 08:00,14:00,20:00"), server.medicines(mobile));
        run("tap 阿司匹林", "tap btn_delete");
        screen = run("tap tv_ok");
        assertFalse(screen, screen.contains("阿司匹林"));
        assertEquals(Arrays.asList(), server.medicines(mobile));
    }

    /** F5: at its time the reminder rings; 已服药 records it taken and stops the ring. */
    @Test
    public void f5ReminderFiresAtItsTime() {
        String mobile = "13910000005";
        followTab(mobile);
        String time = inMinutes(1);
        addMedicine("硝苯地平", "2片", time);
        run("tap tv_ok");
        String screen = run("wait 61");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.medicine.alarm.AlarmActivity")
                && screen.contains("tv_time  AppCompatTextView  \"" + time + "\"") && screen.contains("\"硝苯地平\"") && screen.contains("\"X2片\""));
        assertTrue(vibrating());
        screen = run("tap btn_finish");
        assertTrue(screen, screen.contains("RecoveryFragment"));
        assertFalse(vibrating());
        assertEquals(Arrays.asList(time + " 1"), server.medicineLog(mobile));
        screen = run("tap tv_detail");
        assertTrue(screen, screen.contains("\"" + time + "\"") && screen.contains("\"已完成\""));
    }

    /** F6: today's list: the latest due dose can be postponed or taken; an earlier one is missed (未服). */
    @Test
    public void f6TodaysMedicineTakeOrPostpone() {
        String mobile = "13910000006";
        followTab(mobile);
        String first = inMinutes(1), second = inMinutes(2);
        addMedicine("二甲双胍", "1片", first, second);
        run("tap tv_ok", "wait 121", "tap iv_cancel", "tap iv_cancel");
        String screen = run("tap tv_detail");
        assertTrue(screen, screen.contains("\"" + first + "\"") && screen.contains("\"未服\"") && screen.contains("tv_delay")
                && screen.contains("tv_confirm  AppCompatTextView  \"服药\""));
        String later = inMinutes(1);
        pickTime("tap tv_delay", later);
        screen = run("screen");
        assertTrue(screen, screen.contains("\"" + later + "\"") && !screen.contains("\"" + second + "\"") && !screen.contains("tv_confirm"));
        run("wait 61", "tap iv_cancel");
        run("tap tv_confirm");
        screen = run("tap tv_ok");
        assertTrue(screen, screen.contains("\"" + later + "\"") && screen.contains("\"已完成\"") && !screen.contains("tv_confirm"));
        assertEquals(Arrays.asList(second + " 2 " + later, later + " 1"), server.medicineLog(mobile));
    }
    /** F7: reminders changed without network reach the server when it is back; the next login brings them back from it. */
    @Test
    public void f7RemindersSyncedWithServer() {
        String mobile = "13910000007";
        followTab(mobile);
        addMedicine("阿司匹林", "1片", "07:30");
        run("tap tv_cancel");
        network(false);
        String screen = addMedicine("阿托伐他汀", "1片", "21:00");
        assertTrue(screen, screen.contains("\"阿托伐他汀\""));
        run("tap tv_cancel", "tap 阿司匹林", "tap btn_delete");
        screen = run("tap tv_ok");
        assertFalse(screen, screen.contains("阿司匹林"));
        assertEquals(Arrays.asList("阿司匹林 07:30"), server.medicines(mobile));
        network(true);
        assertEquals(Arrays.asList("阿托伐他汀 21:00"), server.medicines(mobile));
        run("tap tab_me", "tap layout_setting", "tap tv_setting_logout", "tap tv_ok");
        login(mobile, "123456");
        screen = run("tap tab_follow", "tap 阿托伐他汀");
        assertTrue(screen, screen.contains("et_name  AppCompatEditText  \"阿托伐他汀\"") && screen.contains("\"21:00\""));
    }

    /** F8: a page's lab item opens the patient's trend curve, titled with the item; an unknown report or patient has no data. */
    @Test
    public void f8LabResultTrendCurve() {
        followTab("13910000008");
        run("tap tv_upload_report", "wait 1");   // (a second tap within 0.8 s is taken for a double click)
        assertTrue(pageUrl(), pageUrl().contains("#!/report_commit?id="));
        // the page knows the patient from its login handler
        String patient = "{\"patientId\":\"" + com.norridex.patient.MainApplication.getInstance().getUserInfo().userId;
        String screen = js("lineView", patient + "\",\"reportName\":\"血常规\"}");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.setting.MyCurveActivity") && screen.contains("\"白细胞计数\""));
        run("back", "wait 1");
        screen = js("lineView", patient + "\",\"reportName\":\"尿常规\"}");
        assertTrue(screen, screen.contains("MyCurveActivity") && screen.contains("\"暂无数据\""));
        run("back", "wait 1");
        screen = js("lineView", "{\"patientId\":\"1\",\"reportName\":\"血常规\"}");   // another patient's
        assertTrue(screen, screen.contains("MyCurveActivity") && screen.contains("\"暂无数据\""));
    }

    /** F9: the page logs in through the app, sets the header (its back and right text call the page), tips, opens pages and closes. */
    @Test
    public void f9FollowPagesAndNativeHandlers() {
        followTab("13910000009");
        run("tap tv_fill_question");
        js("login", "{}");
        assertTrue(page.toString(), page.toString().contains("\"username\":\"张三\"") && page.toString().contains("\"sid\":\""));
        String screen = js("setHeader", "{\"title\":\"随访问卷\",\"left\":1,\"func\":\"goBack\",\"right\":{\"name\":\"提交\",\"func\":\"submit\"}}");
        assertTrue(screen, screen.contains("tv_activity_title  AppCompatTextView  \"随访问卷\"") && screen.contains("\"提交\"")
                && screen.contains("img_activity_left"));
        run("wait 1", "tap tv_activity_right");   // (the header's taps within 0.8 s of the last are taken for double clicks)
        assertTrue(shadowOf(webView()).getLastEvaluatedJavascript().contains("\"handlerName\":\"submit\""));
        assertTrue(run("back").contains("FollowWebViewActivity"));   // back is the page's
        assertTrue(shadowOf(webView()).getLastEvaluatedJavascript().contains("\"handlerName\":\"goBack\""));
        screen = js("setHeader", "{\"title\":\"随访计划\",\"left\":1,\"func\":\"goBack\",\"right\":{\"name\":\"person\",\"data\":{\"id\":3}}}");
        assertTrue(screen, screen.contains("img_activity_right") && !screen.contains("\"person\""));
        run("wait 1", "tap img_activity_right");   // the person icon opens the patient's page
        assertTrue(pageUrl(), pageUrl().endsWith("patient_detail?id=3"));
        assertTrue(js("appTip", "{\"msg\":\"问卷已保存\"}").contains("toast: \"问卷已保存\""));
        js("getDoctor", "{\"id\":50001}");
        assertTrue(page.toString(), page.toString().contains("{\"name\":\"王明\",\"ent\":\"市第一人民医院\",\"entId\":201331164,\"dept\":\"心血管内科\",\"deptId\":11}"));
        js("newPage", "{\"url\":\"flup_history\",\"params\":{\"id\":5}}");
        assertEquals("flup_history?id=5", pageUrl());
        assertTrue(js("closePage", "{}").contains("== com.norridex.patient.module.follow.FollowWebViewActivity"));
        screen = js("gotoView", "{\"view\":\"doctorDetail\",\"data\":{\"id\":50001}}");
        assertTrue(screen, screen.contains("DoctorDetailActivity") && screen.contains("\"王明\""));
        run("back");
        assertTrue(js("closePage", "{}").contains("RecoveryFragment"));
    }

    /** F10: the page's form fields take a photo (uploaded), a department, a hospital and a date from native pickers. */
    @Test
    public void f10FormsWithNativePickers() {
        followTab("13910000010");
        SharedScreensJobsTest.addPicture();
        run("tap tv_fill_question");
        String screen = js("uploadImg", "{\"type\":1}");   // one picture
        assertTrue(screen, screen.contains("MultiImageSelectorActivity") && !screen.contains("tv_confirm"));
        run("tap image", "tap tv_activity_right");
        assertTrue(page.toString(), page.toString().matches("(?s)\\{\"img\":\"[^\"]+\"\\}\n"));
        page.setLength(0);
        js("getDept", "{\"hospitalId\":\"201331164\"}");
        screen = PrintJobsTest.until(this, "wait 0.25", "外科");
        assertTrue(screen, screen.contains("ChooseDeptActivity") && screen.contains("\"内科\""));
        run("tap 内科", "tap 消化内科");
        js("selectHospital", "{}");
        run("tap 市中医院");
        js("datepicker", "{\"date\":\"2026-03-08\"}");
        run("type picker_day 9", "tap tv_sure");
        assertEquals("{\"name\":\"消化内科\",\"id\":12}\n{\"name\":\"市中医院\",\"id\":\"201331165\"}\n{\"date\":\"2026-03-09\"}\n", page.toString());
    }

    /** F11: report photos (none: nothing opens): one is deleted (the page is told), or the reports are compared on the comparison page. */
    @Test
    public void f11ViewReportPhotosDeleteCompare() {
        followTab("13910000011");
        run("tap tv_fill_question");
        String screen = js("imgView", "{\"imgs\":[],\"start\":0}");   // no photos: no gallery
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.follow.FollowWebViewActivity"));
        screen = js("imgView", "{\"imgs\":[\"report/r1.jpg\",\"report/r2.jpg\"],\"start\":1,\"type\":\"2\"}");
        assertTrue(screen, screen.contains("PhotoGalleryActivity") && screen.contains("\"2/2\"") && screen.contains("iv_func_btn"));
        run("tap iv_func_btn");
        String script = shadowOf(webView()).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"handlerName\":\"delPhoto\"") && script.contains("report\\/r2.jpg") && script.contains("\\\"type\\\":\\\"2\\\""));
        screen = js("imgView", "{\"imgs\":[\"report/r1.jpg\"],\"start\":0,\"reportIds\":[\"31\"],\"types\":[\"1\"]}");
        assertTrue(screen, screen.contains("\"检验项值对比\"") && !screen.contains("iv_func_btn"));
        screen = run("tap tv_activity_right");
        assertTrue(screen, screen.contains("\"检查单比对值\"") && pageUrl().contains("#!/inspect_contrast?rid=31&pid=") && pageUrl().endsWith("&reportType=1"));
    }

    /** F12: registering for follow-up with a doctor who added the patient: the note, the visit, the wait for the doctor. */
    @Test
    public void f12RegisterForFollowUpWithDoctor() {
        String mobile = "13910000012";
        followTab(mobile);
        server.doctorAddsPatient(mobile, 50002);
        run("wait 1", "tap tab_doctor");
        run("tap activity_guide_layout", "tap layout_new_doctor");
        String screen = run("tap btn_new_doctor_auth");
        assertTrue(screen, screen.contains("ExceptionActivity") && screen.contains("\"特别说明\"") && screen.contains("btn_next") && screen.contains("[disabled]"));
        run("tap cb_agree");
        screen = run("tap btn_next");
        assertTrue(screen, screen.contains("CureInfoActivity") && screen.contains("et_name  AppCompatEditText  \"张三\"") && screen.contains("et_idcard  AppCompatEditText  \"1101"));
        assertTrue(run("tap btn_submit").contains("toast: \"请选择门诊日期\""));
        run("tap iv_calendar", "tap tv_sure");
        screen = run("tap btn_submit");
        assertTrue(screen, screen.contains("FinishApplyActivity") && screen.contains("正在同步就诊记录"));
    }
    /** F5: 稍后提醒 moves the reminder to the picked time (logged as delayed), and it rings again then. */
    @Test
    public void f5DelayedReminderRingsAgain() {
        String mobile = "13910000013";
        followTab(mobile);
        String time = inMinutes(1);
        addMedicine("硝苯地平", "2片", time);
        run("tap tv_ok", "wait 61");
        String later = inMinutes(1);
        String screen = run("tap btn_delay");
        assertTrue(screen, screen.contains("TimePickerDialog") && !vibrating());   // the ring stops while picking
        pickTime("screen", later);
        assertTrue(run("screen").contains("RecoveryFragment"));
        assertEquals(Arrays.asList(time + " 2 " + later), server.medicineLog(mobile));
        screen = run("wait 61");
        assertTrue(screen, screen.contains("AlarmActivity") && screen.contains("tv_time  AppCompatTextView  \"" + later + "\"") && vibrating());
        assertTrue(run("tap iv_cancel").contains("RecoveryFragment"));
        assertFalse(vibrating());
    }

    /** The reminder form: required fields in order; alarm times spread over the day or every N hours until midnight; a time already past today is missed. */
    @Test
    public void medicineFormRulesAndAlarmTimes() {
        followTab("13910000014");
        run("tap btn_add");
        assertTrue(run("tap btn_save").contains("toast: \"请输入药物名称\""));
        run("type et_name 维生素C");
        assertTrue(run("tap btn_save").contains("toast: \"请输入服用次数\""));
        String screen = run("type et_times 3");
        assertTrue(screen, screen.contains("\"08:00\"") && screen.contains("\"14:00\"") && screen.contains("\"20:00\""));
        assertTrue(run("tap btn_save").contains("toast: \"请输入每次数量\""));
        screen = run("type et_interval 5", "type et_times 4");
        assertTrue(screen, screen.contains("\"08:00\"") && screen.contains("\"13:00\"") && screen.contains("\"18:00\"") && screen.contains("\"23:00\""));
        screen = run("type et_interval 6");
        assertTrue(screen, screen.contains("\"20:00\"") && !screen.contains("\"02:00\""));   // no dose after midnight
        assertFalse(run("type et_times 0").contains("\"08:00\""));
        run("tap btn_cancel");
        String past = inMinutes(-5);
        addMedicine("维生素C", "1片", past);
        screen = run("tap tv_ok", "tap tv_detail");
        assertTrue(screen, screen.contains("AlarmManagerActivity") && !screen.contains(past) && screen.contains("\"无服药记录\""));
    }

    /** Without a doctor the follow tab offers to add one; the plan list needs a plan; the health record needs the real-name profile. */
    @Test
    public void followTabWithoutDoctor() {
        server.newAccount("13910000015", "123456");
        login("13910000015", "123456");
        String screen = run("tap tab_follow");
        while (screen.contains("-- dialog\nactivity_guide_layout")) screen = run("tap activity_guide_layout");
        assertTrue(screen, screen.contains("btn_add_doctor") && !screen.contains("tv_next_doctor"));
        run("tap img_activity_right", "back");
        assertTrue(run("tap menu_follow_plan").contains("toast: \"请先添加医生\""));
        run("tap img_activity_right");
        assertTrue(run("tap menu_health").contains("MyInfoActivity"));
        run("back");
        assertTrue(run("tap btn_add_doctor").contains("AddContactEntryActivity"));
    }

    /** The follow-up forms check their fields in order; registration dates say outpatient or inpatient. */
    @Test
    public void followFormRules() {
        followTab("13910000016");
        run("tap tv_appoint");
        assertTrue(run("tap btn_confirm").contains("toast: \"请选择医院\""));
        run("tap et_input 0", "tap 市第一人民医院");
        assertTrue(run("tap btn_confirm").contains("toast: \"请填写前往科室\""));
        run("type label_dept 心内科");
        assertTrue(run("tap btn_confirm").contains("toast: \"请填写面诊医生\""));
        run("type label_doctor 王明");
        assertTrue(run("tap btn_confirm").contains("toast: \"请选择面诊时间\""));
        run("back", "tap layout_inspection", "tap img_activity_right");
        assertTrue(run("tap btn_save").contains("toast: \"请选择检查项目\""));
        run("tap tv_name", "tap 胸部CT");
        assertTrue(run("tap btn_save").contains("toast: \"请选择检查日期\""));

        server.doctorAddsPatient("13910000016", 50002);
        run("back", "back", "wait 1", "tap tab_doctor", "tap activity_guide_layout", "tap layout_new_doctor", "tap btn_new_doctor_auth",
                "tap cb_agree", "tap btn_next", "tap 住院");
        String screen = run("tap btn_submit");
        assertTrue(screen, screen.contains("tv_date_tag  AppCompatTextView  \"入院日期\"") && screen.contains("toast: \"请选择住院日期\""));
        run("type et_name  ");
        assertTrue(run("tap btn_submit").contains("toast: \"请输入姓名\""));
    }

    /** The page's errors: a message is shown; an ended session (12) is renewed by a silent login; the network error page closes on back. */
    @Test
    public void pageErrorHandling() {
        String mobile = "13910000017";
        followTab(mobile);
        run("tap tv_fill_question");
        assertTrue(js("errorHandle", "{\"status\":3,\"desc\":\"问卷已过期\"}").contains("toast: \"问卷已过期\""));
        server.expireSessions(mobile);
        js("errorHandle", "{\"status\":12}");
        assertEquals("{\"status\":1}\n{\"status\":1}\n", page.toString());
        String screen = js("netWorkErrorPage", "{}");
        assertTrue(screen, screen.contains("tv_activity_title  AppCompatTextView  \"页面加载失败\"") && screen.contains("\"页面加载失败，点击屏幕重新加载\""));
        assertTrue(run("back").contains("RecoveryFragment"));
    }
}
