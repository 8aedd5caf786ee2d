package com.norridex.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.model.Alarm;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.dto.CopyCasePatientInfo;
import com.norridex.patient.model.dto.HospitalItem;
import com.norridex.patient.model.dto.Hospitalization;
import com.norridex.patient.model.dto.QuestionDTO;
import com.norridex.patient.model.dto.QuestionsAnswers;
import com.norridex.patient.model.dto.print.PrintItem;
import com.norridex.patient.model.dto.print.PrintPatientInfo;
import com.norridex.patient.model.dto.print.PrintSubmitDTO;
import com.norridex.patient.module.account.balance.password.SetPayPwdActivity;
import com.norridex.patient.module.account.balance.withdrawals.WithdrawalsActivity;
import com.norridex.patient.network.httpresult.HttpPatientInfo;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.AppUtils;
import com.norridex.shop.model.AddressModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Issue 12: every activity the manifest declares opens (create, start, resume, its first replies) and closes, with
 * the extras its callers put, so that a missing resource, view or class fails here rather than at a user's tap.
 */
public class EveryScreenOpensTest extends JobTest {

    private final Map<String, List<Bundle>> extras = new HashMap<>();

    @Test
    public void everyDeclaredActivityOpensWithItsCallersExtras() throws Exception {
        login();
        MainApplication app = MainApplication.getInstance();
        long userId = app.getUserInfo().userId;
        String files = app.getServerInfo().getFileAccessHost() + "/";
        String h5 = AppUtils.buildH5Url(app.getServerInfo()).toString();
        // MyCurveActivity draws what its caller (FollowWebPresenter) stored
        StringUtil.putPref(app, "curveData", "[{\"date\":\"2024-03-05 09:00:00\",\"labIndexName\":\"白细胞计数\","
                + "\"labIndesResult\":\"7.8\",\"referenceRange\":\"3.5-9.5\",\"unit\":\"10^9/L\"}]");

        Doctor doctor = new DoctorDao(app, userId).getDoctor(50001L);
        assertTrue("the seed doctor is synced at login", doctor != null);
        CopyCasePatientInfo copyCase = new CopyCasePatientInfo();
        copyCase.setHospitalId(201331164L);
        copyCase.setHospitalName("市第一人民医院");
        copyCase.setPatientName("张三");
        copyCase.setPatientIdCard("110101199001011234");
        copyCase.setStartTime("2024-03-01");
        HttpPatientInfo patientInfo = new HttpPatientInfo();
        patientInfo.id = 1L;
        patientInfo.patientName = "张三";
        patientInfo.patientMobile = "13800000000";
        patientInfo.patientIdCard = "110101199001011234";
        patientInfo.patientIdcardImg = "idcard/1.jpg";
        patientInfo.isPatient = 1;
        HospitalItem hospital = new HospitalItem();
        hospital.setHospitalId(201331164L);
        hospital.setHospitalName("市第一人民医院");
        hospital.setIsPass(1);
        Hospitalization.Inspection inspection = new Hospitalization.Inspection();
        inspection.id = 0;
        inspection.name = "血常规";
        inspection.date = "2024-06-01";
        Alarm alarm = new Alarm();
        alarm.id = 1L;
        alarm.medicineId = 1L;
        alarm.alarmTime = "08:00";
        alarm.medicineName = "阿司匹林";
        alarm.amount = "1片";
        PrintItem printItem = new PrintItem();
        printItem.setId(1L);
        printItem.setTitle("病案首页");
        printItem.setCheck(true);
        PrintPatientInfo printPatient = new PrintPatientInfo();
        printPatient.setEntName("市第一人民医院");
        printPatient.setAccountName("张三");
        printPatient.setUserIdcard("110101199001011234");
        printPatient.setAdmissionTime("2024-03-01");
        PrintSubmitDTO printSubmit = new PrintSubmitDTO();
        printSubmit.setOrderId(1L);
        printSubmit.setEntId(201331164L);
        printSubmit.setEntName("市第一人民医院");
        printSubmit.setPatientName("张三");
        printSubmit.setIdCardNum("110101199001011234");
        printSubmit.setAdmissionTime("2024-03-01");
        printSubmit.setRecipientPeople("张三");
        printSubmit.setRecipientMobile("13800000000");
        printSubmit.setRecipientProvince("北京市");
        printSubmit.setRecipientCity("北京市");
        printSubmit.setRecipientAddress("东长安街1号");
        HttpSearchDoctorResult scanned = new HttpSearchDoctorResult();
        scanned.id = 50002;
        scanned.name = "李芳";
        scanned.entId = 201331164;
        scanned.entName = "市第一人民医院";
        scanned.deptName = "消化内科";
        QuestionsAnswers qa = new QuestionsAnswers();
        qa.setQaId(401);
        qa.setHeadline("血压高需要终身服药吗？");
        QuestionDTO question = new QuestionDTO();
        question.qaId = "401";
        question.headline = "血压高需要终身服药吗？";
        AddressModel address = new AddressModel();
        address.setAddrId(1L);
        address.setName("张三");
        address.setMobile("13800000000");
        address.setProvince("北京市");
        address.setCity("北京市");
        address.setCounty("东城区");
        address.setAddress("东长安街1号");
        String photo = files + "photo/d50001.jpg";

        // the extras each screen's callers put (grep "<Screen>.class"); screens not named here take none
        put("lib.commom.activity.ComPhotoGalleryActivity", b("photoList", list(photo), "currentIndex", 0));
        put("lib.commom.activity.DrablawPreviewActivity", b("res_id", R.mipmap.photo_example_id));
        put("lib.commom.activity.PhotoPreviewActivity", b("picturePath", photo, "readOnly", true));
        put("lib.commom.activity.PortraitPreviewActivity", b("picturePath", photo));
        put("lib.commom.imageSelector.MultiImageSelectorActivity", b("show_camera", true, "select_count_mode", 0));
        put("patient.module.account.MyInfo.MyInfoActivity", b("whereFrom", 1));
        put("patient.module.account.balance.password.SetPayPwdActivity", b("class", WithdrawalsActivity.class));
        put("patient.module.account.balance.password.SetPayPwdActivity", b("code", "123456"));
        put("patient.module.account.balance.password.ValidatePayPwdActivity", b("class", SetPayPwdActivity.class));
        put("patient.module.account.balance.rechargeSuccess.RechargeSuccessActivity",
                b("changePay", 1, "changePayMoney", "100"));
        put("patient.module.account.balance.withdrawals.ApplyForCashActivity",
                b("bank", "中国工商银行", "bankCart", "6222020000000000000", "bankMoney", "10.00"));
        put("patient.module.account.balance.withdrawals.WithdrawalsActivity", b("encrypt_pwd", "x"));
        put("patient.module.account.forgetpasswd.ForgetPasswordActivity", b("mobile", "13800000000"));
        put("patient.module.ask.detail.AskDetailActivity",
                b("detail_type", 1, "question_id", "401", "info_position", 0, "info_list", list(qa)));
        put("patient.module.ask.search.AskSearchActivity", b("question_list", list(question)));
        put("patient.module.ask.update.UpdateQuestionActivity", b("searchcontent", "高血压"));
        put("patient.module.common.ChooseDeptActivity", b("hospitalId", "201331164"));
        put("patient.module.common.CommonNoteActivity", b("url", "mattersNeedingAttention"));
        put("patient.module.common.ReadOnlyWebviewActivity",
                b("webViewUrl", h5 + "agreement", "webViewTitle", "用户协议"));
        put("patient.module.doctorDetail.DoctorDetailActivity", b("doctor", doctor));
        put("patient.module.doctorDetail.DoctorDetailActivity", b("doctor", doctor, "doctorDetailFromWebView", true, "type", 1));
        put("patient.module.doctorDetail.setting.ComplaintActivity", b("doctorId", 50001L, "doctorName", "王明"));
        put("patient.module.doctorDetail.setting.DoctorSetActivity", b("doctorId", 50001L,
                "followupRelationId", doctor.followupRelationId == null ? 0L : doctor.followupRelationId, "doctorName", "王明"));
        put("patient.module.follow.FollowWebViewActivity", b("webViewUrl", h5 + "plan_list"));
        Bundle followRegister = b("doctor", doctor, "patientName", "张三", "patientIdCard", "110101199001011234",
                "type", 1, "inp", 1);
        put("patient.module.followRegister.cureInfo.CureInfoActivity", followRegister);
        put("patient.module.followRegister.exception.ExceptionActivity", followRegister);
        put("patient.module.followRegister.exception.ExceptionActivity", b("type", 2));
        put("patient.module.hospitalcase.SynHospitalCaseActivity", b("patientInfo", copyCase));
        put("patient.module.hospitalcase.authSignture.AuthSigntureActivity", b("hospitalName", "市第一人民医院",
                "patientName", "张三", "patientIdCard", "110101199001011234", "proxy_name", "李四",
                "proxyIdCard", "110101198001011234"));
        for (int type = 0; type < 3; type++) put("patient.module.hospitalcase.finish.FinishApplyActivity", b("type", type));
        put("patient.module.hospitalcase.identityAuth.IdentityAuthActivity", b("patientIdCard", "110101199001011234"));
        put("patient.module.hospitalcase.patientInfo.PatientInfoActivity", b("patientInfo", patientInfo,
                "mobile", "13800000000", "doctorId", 50001L, "cureNo", "ZY001", "enterHospitalTime", "2024-03-01"));
        put("patient.module.hospitalcase.selectCureHospital.SelectCureHospitalActivity",
                b("hospitalId", 201331164L, "hospitalList", list(hospital)));
        put("patient.module.hospitalcase.submit.SynHospitalSubmitActivity", b("patientInfo", copyCase));
        put("patient.module.inquiry.ConsultPay.ConsultPayActivity", b("doctorId", 50001L, "text", "最近血压偏高",
                "alertText", "医生将在24小时内回复", "price", 2000));
        put("patient.module.inquiry.ConsultSubmit.ConsultSubmitActivity",
                b("doctor", doctor, "price", 2000, "alertText", "医生将在24小时内回复"));
        put("patient.module.inquiry.chat.EChatActivity", b("receiverId", 50001L, "receiverName", "王明",
                "receiverPhoto", photo, "inquiryId", 1L, "inquiryStatus", 1, "serviceName", "图文咨询",
                "senderHeadPhoto", files + "photo/u.jpg"));
        put("patient.module.main.MainActivity", b("changeTab", 104));
        for (int type = 1; type < 3; type++) {
            put("patient.module.main.follow.appointment.AppointmentActivity", b("type", type, "followupId", 1L));
        }
        put("patient.module.main.follow.inspection.InspectionActivity",
                b("followupId", 1L, "inspectionList", list(inspection)));
        put("patient.module.main.follow.inspection.InspectionEditActivity",
                b("inspection", inspection, "template_list", new String[]{"血常规", "肝功能"}));
        put("patient.module.medicine.alarm.AlarmActivity", b("alarm", alarm));
        put("patient.module.printerCase.address.AddressActivity", b("addr_name", "张三", "addr_mobile", "13800000000",
                "addr_detail", "东长安街1号", "region_province", "北京市", "region_city", "北京市", "region_area", "东城区"));
        put("patient.module.printerCase.applyInfo.FillApplyInfoActivity",
                b("whereFrom", 1, "printPatientInfo", printPatient));
        put("patient.module.printerCase.applyInfo.FillApplyInfoActivity", b("whereFrom", 2, "printSubmit", printSubmit));
        put("patient.module.printerCase.calculate.PrintCalculateActivity", b("orderId", 1L, "orderEnt", 201331164L,
                "isUrgent", "0", "selectItem", list(printItem)));
        put("patient.module.printerCase.express.PrintExpressActivity", b("orderId", 1L));
        put("patient.module.printerCase.orderDetail.PrintOrderDetailActivity", b("orderId", 1L));
        put("patient.module.printerCase.pay.PrintPayActivity", b("orderId", 1L, "whereFrom", 2, "orderAmount", "12.00"));
        put("patient.module.printerCase.pay.PrintPaySuccessActivity", b("orderAmount", "12.00", "whereFrom", 2));
        put("patient.module.printerCase.selectIdentity.SelectIdentityActivity",
                b("identityFrontPath", null, "identityBackPath", null));
        put("patient.module.printerCase.selectProxy.SelectProxyActivity", b("proxyBookPath", null));
        put("patient.module.printerCase.setting.PrintSettingActivity", b("printList", list(printItem),
                "hospitalId", 201331164L, "orderId", 1L, "region_province", "北京市", "region_city", "北京市",
                "regionInfo", "东长安街1号", "addr_name", "张三", "addr_mobile", "13800000000", "whereFrom", 1));
        put("patient.module.printerCase.setting.PrintSettingActivity", b("orderId", 1L, "whereFrom", 2));
        put("patient.module.qrCode.QRResultActivity", b("QRScanResult", list(scanned)));
        put("patient.module.reportpic.PhotoGalleryActivity", b("photoList", list(photo),
                "photoTypeList", list("1"), "reportList", list("1"), "patientId", "" + userId,
                "rightText", "检验项值对比", "currentIndex", 0, "full_screen", false, "funcBtnRes", R.drawable.icon_del));
        put("patient.module.webDetail.MyDetailActivity",
                b("detail_type", 1, "question_id", "401", "info_position", 0, "info_list", list(qa)));
        put("patient.module.webDetail.MyDetailActivity", b("detail_type", 0, "question_id", "301"));
        put("patient.module.webDetail.MyDetailActivity", b("detail_type", 2, "question_id", "402"));
        put("patient.module.webDetail.MyDetailActivity", b("webViewUrl", h5 + "article_details?id=301"));
        put("shop.module.address.detail.AddressDetailActivity", b("address", address));
        put("shop.module.address.list.AddressListActivity", b("addrId", 1L));
        put("shop.module.buy.init.OrderInitActivity", b("from_shop_cart", false, "merchandise_id", "101"));
        Bundle shopOrder = b("order_id", 1L, "order_amount", 19900, "exit_flag", 0);
        put("shop.module.buy.pay.PayActivity", shopOrder);
        put("shop.module.buy.result.PayFailActivity", shopOrder);
        put("shop.module.buy.result.PaySuccessActivity", shopOrder);
        put("shop.module.common.WebLinkActivity", b("web_url", files + "activity/spring.html", "web_title", "春季养生专场"));
        put("shop.module.main.MainActivity", b("mall_url", app.getServerInfo().mallUrl,
                "mall_file_url", app.getServerInfo().getFileAccessHost(), "auth_user_id", userId));
        put("shop.module.merchandise.MerchandiseActivity", b("merchandise_id", 101L));
        put("shop.module.order.detail.OrderDetailActivity", b("order_id", 1L));
        put("shop.module.order.express.ExpressActivity", b("order_id", 1L, "image_url", files + "mall/p101.jpg"));

        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // the shop is entered through its main screen, which sets the mall's address for the others
        Arrays.sort(declared, Comparator.comparing((ActivityInfo a) -> a.name.replace(".module.main.", ".")));
        List<String> failures = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ActivityInfo info : declared) {
            String name = info.name.replaceFirst("^com\\.norridex\\.", "");
            names.add(name);
            List<Bundle> runs = extras.getOrDefault(name, Collections.singletonList(null));
            for (int i = 0; i < runs.size(); i++) {
                Bundle run = runs.get(i);
                String what = name + (runs.size() > 1 ? " (row " + (i + 1) + " of " + runs.size() + ")" : "");
                Intent intent = new Intent().setClassName(app, info.name);
                if (run != null) intent.putExtras(parcelled(run));
                ActivityController<? extends Activity> screen;
                try {
                    screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                    settle();
                } catch (Throwable e) {
                    failures.add(what + " opening: " + describe(e));
                    continue;
                }
                try {
                    screen.pause().stop().destroy();
                    ShadowLooper.idleMainLooper();
                } catch (Throwable e) {
                    failures.add(what + " closing: " + describe(e));
                }
                shadowOf(app).clearNextStartedActivities();
            }
        }
        for (String name : extras.keySet()) {
            if (!names.contains(name)) failures.add(name + ": in the table but not declared in the manifest");
        }
        assertTrue(failures.size() + " failures in " + declared.length + " declared screens:\n" + String.join("\n", failures),
                failures.isEmpty());
    }

    /** The extras of one caller of the screen; a screen may have several rows. */
    private void put(String screen, Bundle bundle) {
        extras.computeIfAbsent(screen, k -> new ArrayList<>()).add(bundle);
    }

    /** Runs the main thread until nothing is due (replies from the server arrive on it). */
    private static void settle() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 8 && i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** The extras as the started screen gets them: through a parcel. */
    private static Bundle parcelled(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            bundle.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return parcel.readBundle(EveryScreenOpensTest.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    private static String describe(Throwable e) {
        Throwable root = e;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        String where = null;
        for (Throwable t : new Throwable[]{root, e}) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if (where == null && frame.getClassName().startsWith("com.norridex.")
                        && !frame.getClassName().startsWith("com.norridex.jobs.")) where = frame.toString();
            }
        }
        return e + (root != e ? " <- " + root : "") + (where == null ? "" : "\n    at " + where);
    }

    @SuppressWarnings("unchecked")
    private static Bundle b(Object... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value == null || value instanceof String) b.putString(key, (String) value);
            else if (value instanceof Integer) b.putInt(key, (Integer) value);
            else if (value instanceof Long) b.putLong(key, (Long) value);
            else if (value instanceof Boolean) b.putBoolean(key, (Boolean) value);
            else if (value instanceof String[]) b.putStringArray(key, (String[]) value);
            else if (value instanceof Parcelable) b.putParcelable(key, (Parcelable) value);
            else if (value instanceof ArrayList && ((ArrayList<?>) value).get(0) instanceof Parcelable) {
                b.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
            } else b.putSerializable(key, (Serializable) value);
        }
        return b;
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
