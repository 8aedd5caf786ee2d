/*
 * Robolectric UI tests that drive the hospital-record import flow one scripted action at a time
 * and check the text dumps of the screens. Each `run` call returns the last screen, and assertions
 * match widget ids, classes and quoted texts in that dump. The `importForm` helper creates a fresh
 * stub-server account, logs in and opens the import form. The tests then cover the full import
 * ending on the health-record web page, the order of the form's checks, the submit screen's
 * date-range and SMS-code checks, and the agreement tick that enables its button.
 */
package com.norridex.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Job H1: importing hospital medical records. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HospitalCaseJobsTest extends JobTest {

    /**
     * The form accepts both numbers, while variants that differ only in the last digit draw the
     * ID-number error toasts in `importFormValidation`.
     */
    private static final String ID = "110101199001011237", PROXY_ID = "110101196505051239";

    /** A fresh account like the seed one, whose hospital record was filed by an agent (or not), on the import form. */
    private String importForm(String mobile, boolean proxy) throws Exception {
        // Puts an image in the gallery so that the agent ID photo step ("tap image") has something
        // to pick.
        SharedScreensJobsTest.addPicture();
        server.addAccount(mobile);
        // With proxy true, the form is expected to show `layout_proxy`, the agent section that
        // `h1ImportHospitalMedicalRecords` checks for.
        server.hospitalRecordByProxy(mobile, proxy);
        login(mobile, "123456");
        // the health record's H5 page asks to import from the hospital
        return run("tap layout_health", "tap img_guide_recovery", "js copyCaseFromHospital {}", "tap cb_agree", "tap btn_next",
                "tap img_guide_recovery");
    }

    /** H1: agreement, patient info, hospital, ID number, agent with ID photo and signed authorisation, SMS code, submit, finish. */
    @Test
    public void h1ImportHospitalMedicalRecords() throws Exception {
        // Each test uses its own mobile number, so its account and its last SMS code stay apart
        // from the other tests' accounts on the shared server.
        String screen = importForm("13820000001", true);
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.hospitalcase.SynHospitalCaseActivity")
                && screen.contains("tv_patient_name  AppCompatTextView  \"张三\"") && screen.contains("tv_patient_id  AppCompatTextView  \"" + ID + "\"")
                && screen.contains("layout_proxy  LinearLayout"));
        screen = run("tap tv_hospital");
        assertTrue(screen, screen.contains("\"已入驻医院\"") && screen.contains("text  AppCompatTextView  \"市中医院\""));
        // Choosing an item and going back brings its name into `tv_hospital`.
        screen = run("tap text", "back");
        assertTrue(screen, screen.contains("tv_hospital  AppCompatTextView  \"市第一人民医院\""));
        run("type ed_idCard " + ID, "type et_proxy_name 李四", "type et_proxy_idcard " + PROXY_ID);
        // Picks the gallery image as the agent's ID photo.
        screen = run("tap layout_proxy_id", "tap tv_select", "tap image", "tap btn_confirm");
        assertTrue(screen, screen.contains("iv_proxy_id  AppCompatImageView"));
        screen = run("tap layout_auth_sign");
        assertTrue(screen, screen.contains("本人张三【身份证号码" + ID + "】") && screen.contains("特授权委托李四【身份证号码" + PROXY_ID + "】")
                && screen.contains("btn_sign  AppCompatButton  \"签名\"  [disabled]"));
        // The sign button stays disabled until the checkbox is ticked.
        run("tap checkbox", "tap btn_sign");
        // Without a stroke on the pad, `tv_ok` refuses with "请手写签名", as `importFormValidation`
        // shows.
        run("draw signature_view");
        screen = run("tap tv_ok");
        assertTrue(screen, screen.contains("iv_auth_sign  AppCompatImageView"));
        screen = run("tap btn_next", "tap btn_submit");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.hospitalcase.submit.SynHospitalSubmitActivity")
                && screen.contains("\"验证码将发送至手机138****0001，请注意查收\"") && screen.contains("toast: \"验证码已发送，请注意查收\""));
        // Reads the code the stub server last sent to this number, so the test does not depend on
        // any fixed code.
        screen = run("type et_auth_code " + server.lastSmsCode("13820000001"), "tap btn_comfirn");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.hospitalcase.finish.FinishApplyActivity")
                && screen.contains("\"导入就诊记录申请已提交，平台正在同步您的电子病历，预计耗时5~30分钟\""));
        screen = run("tap btn_confirm");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.follow.FollowWebViewActivity"));
        assertTrue(device.activity().getIntent().getStringExtra("webViewUrl").endsWith("health_record"));
    }

    /** The import form checks the patient's ID number, then the agent's name, ID number, ID photo and signature, in turn. */
    @Test
    public void importFormValidation() throws Exception {
        importForm("13820000002", true);
        // Each row pairs an action with the toast that the next tap on `btn_next` should show.
        // Each action clears the previous check, so the rows must stay in this order.
        String[][] steps = {
                {"tap btn_next", "请输入您的身份证号码"},
                {"type ed_idCard 110101199001011234", "您输入身份证号码错误，请重新输入！"},
                {"type ed_idCard " + ID, "请输入代理人名称"},
                {"type et_proxy_name 李四", "请输入代理人身份证"},
                {"type et_proxy_idcard 110101196505051234", "请输入正确的身份证号码"},
                {"type et_proxy_idcard " + PROXY_ID, "请上传代理人身份证"},
        };
        for (String[] step : steps) {
            // `run` answers the screen after the last action, which is the tap on `btn_next`.
            String screen = run(step[0], "tap btn_next");
            assertTrue(screen, screen.contains("toast: \"" + step[1] + "\""));
        }
        String screen = run("tap layout_proxy_id", "tap tv_select", "tap image", "tap btn_confirm", "tap btn_next");
        assertTrue(screen, screen.contains("toast: \"请上传授权书签名\""));
        // an untouched signature pad is not a signature
        screen = run("tap layout_auth_sign", "tap checkbox", "tap btn_sign", "tap tv_ok");
        // The activity name is matched as the app spells it.
        assertTrue(screen, screen.contains("toast: \"请手写签名\"") && screen.contains("SigntureActivity"));
    }

    /** Submit: a date range needs its dates; the code must be typed and must be the one sent. */
    @Test
    public void submitChecksRangeAndCode() throws Exception {
        // No agent here, so the patient's ID number alone lets `btn_next` through.
        importForm("13820000003", false);
        // `radio_part` chooses a date range, which brings up the start and end fields.
        String screen = run("type ed_idCard " + ID, "tap btn_next", "tap radio_part", "tap btn_submit");
        assertTrue(screen, screen.contains("tv_start") && screen.contains("toast: \"请选择开始时间\""));
        screen = run("tap tv_start", "tap tv_sure", "tap btn_submit");
        assertTrue(screen, screen.contains("toast: \"请选择结束时间\""));
        // `tv_sure` accepts the picker's preset date; confirming with no code typed gives the
        // empty-code toast.
        screen = run("tap tv_end", "tap tv_sure", "tap btn_submit", "tap btn_comfirn");
        assertTrue(screen, screen.contains("toast: \"请输入短信验证码\""));
        // A wrong code keeps the user on the submit screen.
        screen = run("type et_auth_code 000000", "tap btn_comfirn");
        assertTrue(screen, screen.contains("toast: \"验证码错误\"") && screen.contains("SynHospitalSubmitActivity"));
        screen = run("type et_auth_code " + server.lastSmsCode("13820000003"), "tap btn_comfirn");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.hospitalcase.finish.FinishApplyActivity"));
    }

    /** The agreement's next step waits for the tick, and goes away with it. */
    @Test
    public void agreementMustBeTicked() throws Exception {
        // Uses the seed account and stops on the agreement screen, before the tick.
        login();
        String screen = run("tap layout_health", "tap img_guide_recovery", "js copyCaseFromHospital {}");
        assertTrue(screen, screen.contains("btn_next  AppCompatButton  \"导入就诊记录\"  [disabled]"));
        // The trailing newline proves that no "[disabled]" mark follows the button on its line.
        assertTrue(run("tap cb_agree").contains("btn_next  AppCompatButton  \"导入就诊记录\"\n"));
        assertTrue(run("tap cb_agree").contains("btn_next  AppCompatButton  \"导入就诊记录\"  [disabled]"));
    }
}
