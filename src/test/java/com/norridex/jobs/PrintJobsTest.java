package com.norridex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Jobs R1-R7: print (copy) medical records. The seed account has a stay at the print hospital. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintJobsTest extends JobTest {

    static final String MOBILE = "13800000000";

    /** Runs one action, then lets time pass until the screen shows one of the expected texts; answers all it showed. */
    static String until(JobTest t, String line, String... expected) {
        StringBuilder seen = new StringBuilder(t.device.run(line));
        for (int i = 0; i < 40 && !shows(seen, expected); i++) seen.append(t.device.run("wait 0.25"));
        return seen.toString();
    }

    private static boolean shows(StringBuilder screen, String... expected) {
        for (String e : expected) if (screen.indexOf(e) >= 0) return true;
        return false;
    }

    /** From the Me tab, logged in: the print notice, then the form up to its ID card and letter uploads (cropped). */
    static String fillApplyInfo(JobTest t) {
        SharedScreensJobsTest.addPicture();
        String screen = until(t, "tap layout_print", "btn_add", "cb_agree");
        if (screen.contains("PrintEnterActivity")) until(t, "tap btn_add", "cb_agree");
        until(t, "wait 0.25", "cb_agree");
        t.run("tap cb_agree");
        until(t, "tap btn_next", "FillApplyInfoActivity");
        t.run("tap iv_right", "tap tv_date", "tap btn_save",
                "tap layout_identity", "tap iv_upload_front", "tap image", "tap menu_crop",
                "tap iv_upload_back", "tap image", "tap menu_crop", "tap btn_upload",
                "tap layout_proxy", "tap iv_upload", "tap image", "tap menu_crop");
        return until(t, "tap btn_upload", "上传成功");
    }

    /** R1 steps 1-2: a new order waiting for its print settings; answers the settings screen. */
    static String applyUntilSettings(JobTest t) {
        t.login();
        fillApplyInfo(t);
        return until(t, "tap btn_next", "PrintSettingActivity");
    }

    /** On the print settings: a new delivery address through the region picker. */
    static String address(JobTest t) {
        return t.run("tap layout_addr", "type input_name 李四", "type input_mobile 13900000001", "tap et_input 2",
                "tap \"江苏省\"", "tap \"南京市\"", "tap \"玄武区\"", "type et_address 中山路1号", "tap btn_save");
    }

    /** R1 to the order detail: the first item, the address, the price, the order confirmed; answers the detail. */
    static String orderToPay(JobTest t) {
        applyUntilSettings(t);
        address(t);
        t.run("tap checkbox 0");
        until(t, "tap btn_next", "tv_amount");
        t.run("wait 1", "tap btn_pay");   // the pay button ignores a second tap within 0.8 s
        return until(t, "tap \"确定\"", "待支付");
    }

    private long newestOrder() {
        return server.orderIds(MOBILE, "print").get(0);
    }

    /** Back to the Me tab. */
    static void toMe(JobTest t) {
        for (int i = 0; i < 6 && !t.run("screen").contains("[MeFragment]"); i++) t.run("back");
    }

    /** Back to the Me tab, then into the print orders again (the list shows the server's state now). */
    private String reopenOrders() {
        toMe(this);
        return until(this, "tap layout_print", "orderList");
    }

    /** R1: notice, patient record, admission date, ID card and letter, settings, calculation, order detail, pay. */
    @Test
    public void r1ApplyToPrintAndPay() {
        login();
        String screen = fillApplyInfo(this);
        assertTrue(screen, screen.contains("\"市第一人民医院\"  [disabled]") && screen.contains("\"ZY1001\"")
                && screen.contains("\"2024-03-01\"") && screen.contains("\"张三\"  [disabled]"));
        screen = until(this, "tap btn_next", "PrintSettingActivity");
        assertTrue(screen, screen.contains("\"1.病案首页\"") && screen.contains("\"4.检验报告\""));
        address(this);
        run("tap checkbox 1", "tap img_choose");
        screen = until(this, "tap btn_next", "tv_amount");
        assertTrue(screen, screen.contains("\"收件人:李四\"") && screen.contains("\"出院记录\"") && screen.contains("tv_price_urgent  AppCompatTextView  \"¥20\"")
                && screen.contains("tv_amount  AppCompatTextView  \"¥39\""));   // 2 + 5 proxy + 20 urgent + 12 express
        assertTrue(run("wait 1", "tap btn_pay").contains("请您确认订单"));
        screen = until(this, "tap \"确定\"", "待支付");
        assertTrue(screen, screen.contains("PrintOrderDetailActivity") && screen.contains("tv_balance  AppCompatTextView  \"¥39\"")
                && screen.contains("\"收件地址：江苏省南京市玄武区中山路1号\""));
        screen = run("tap check_show_detail");   // the items, each with its price
        assertTrue(screen, screen.contains("\"出院记录\"") && screen.contains("tv_price  AppCompatTextView  \"¥2\""));
        screen = until(this, "tap tv_pay", "微信支付");
        assertTrue(screen, screen.contains("PrintPayActivity") && screen.contains("tv_amount  AppCompatTextView  \"¥39\"") && screen.contains("\"支付宝\""));
        assertTrue(run("tap btn_pay_now").contains("toast: \"请安装微信\""));
        run("tap rb_pay 1");
        assertTrue(until(this, "tap btn_pay_now", "toast:").contains("toast: \"支付取消\""));
        assertTrue(run("back").contains("\"订单尚未支付，确定要离开吗？\""));
        screen = until(this, "tap \"确定离开\"", "待支付");
        assertTrue(screen, screen.contains("PrintEnterActivity") && screen.contains("\"¥39\""));
    }

    /** R1: a new address chosen on the calculation screen is shown and priced again, and the order goes on to pay. */
    @Test
    public void r1AddressChangedOnCalculation() {
        applyUntilSettings(this);
        address(this);
        run("tap checkbox 0");
        until(this, "tap btn_next", "tv_amount");
        run("wait 1", "tap tv_change_address", "type input_name 王五");
        String screen = until(this, "tap btn_save", "收件人:王五");
        assertTrue(screen, screen.contains("PrintCalculateActivity") && screen.contains("\"收件人:王五\""));
        run("wait 1", "tap btn_pay");
        screen = until(this, "tap \"确定\"", "待支付");
        assertTrue(screen, screen.contains("PrintOrderDetailActivity") && screen.contains("待支付"));
    }

    /** R2: the order list with its status and price, the supported hospitals, a row opening its detail. */
    @Test
    public void r2BrowseOrdersAndHospitals() {
        orderToPay(this);
        String screen = reopenOrders();
        assertTrue(screen, screen.contains("PrintEnterActivity") && screen.contains("\"待支付\"") && screen.contains("\"¥18\"")
                && screen.contains("\"2024-03-01 住院病历复印\"") && screen.contains("btn_pay"));
        screen = until(this, "tap tv_support_hospital", "支持的医院");
        assertTrue(screen, screen.contains("\"市第一人民医院\"") && !screen.contains("市中医院"));
        run("back");
        screen = until(this, "tap tv_hospital 0", "tv_order_id");
        assertTrue(screen, screen.contains("PrintOrderDetailActivity") && screen.contains("\"" + newestOrder() + "\""));
        assertTrue(until(this, "back", "orderList").contains("PrintEnterActivity"));   // detail's back goes to the list
    }

    /** R3: leaving the settings saves a draft (items, urgency); the list resumes it; the settings rules. */
    @Test
    public void r3SaveDraftAndResumeSettings() {
        applyUntilSettings(this);
        assertTrue(run("tap btn_next").contains("toast: \"请选择要打印的项目\""));
        run("tap checkbox 2", "tap img_choose");
        assertTrue(run("tap btn_next").contains("toast: \"请选择收货地址\""));
        assertTrue(until(this, "back", "保存草稿").contains("关闭复印设置是否需要保存您所选择的选项？"));
        run("tap \"确认保存\"");
        String screen = reopenOrders();
        assertTrue(screen, screen.contains("\"复印设置\"") && screen.contains("btn_set"));
        screen = until(this, "tap btn_set", "3.手术记录");
        assertTrue(screen, screen.contains("\"3.手术记录\"\ncheckbox  AppCompatCheckBox  [checked]"));
        address(this);
        screen = until(this, "tap btn_next", "tv_amount");
        assertTrue(screen, screen.contains("\"手术记录\"") && screen.contains("tv_price_urgent  AppCompatTextView  \"¥20\""));

        // skipping (不需要) drops the new order
        toMe(this);
        fillApplyInfo(this);
        until(this, "tap btn_next", "PrintSettingActivity");
        long skipped = newestOrder();
        until(this, "back", "保存草稿");
        run("tap \"不需要\"", "wait 1");
        assertFalse(server.orderIds(MOBILE, "print").toString(), server.orderIds(MOBILE, "print").contains(skipped));
    }

    /** R4: the hospital rejects the application; both documents are uploaded again and it is resubmitted. */
    @Test
    public void r4FixAndResubmitRejected() {
        applyUntilSettings(this);
        long id = newestOrder();
        server.setPrintOrderStatus(id, 1);
        String screen = reopenOrders();
        assertTrue(screen, screen.contains("\"申请信息错误\""));
        screen = until(this, "tap btn_retry", "FillApplyInfoActivity");
        assertTrue(screen, screen.contains("\"重新提交\"") && screen.contains("\"ZY1001\"  [disabled]"));
        assertTrue(run("tap btn_next").contains("toast: \"请重新上传身份证照\""));
        run("tap layout_identity", "tap iv_upload_front", "tap image", "tap menu_crop",
                "tap iv_upload_back", "tap image", "tap menu_crop");
        until(this, "tap btn_upload", "上传成功");
        assertTrue(run("tap btn_next").contains("toast: \"请重新上传代办委托书\""));
        run("tap layout_proxy", "tap iv_upload", "tap image", "tap menu_crop");
        until(this, "tap btn_upload", "上传成功");
        screen = until(this, "tap btn_next", "审核中");
        assertTrue(screen, screen.contains("toast: \"提交成功\"") && screen.contains("PrintEnterActivity"));
    }

    /** R5: an unpaid order paid from the list (the platform reports it paid); then a top-up for the real print fee. */
    @Test
    public void r5PayOutstandingOrderAndTopUp() {
        orderToPay(this);
        long id = newestOrder();
        reopenOrders();
        String screen = until(this, "tap btn_pay", "支付宝");
        assertTrue(screen, screen.contains("PrintPayActivity") && screen.contains("\"¥18\""));
        PayTask.testResultStatus = "9000";
        try {
            run("tap rb_pay 1");
            screen = until(this, "tap btn_pay_now", "PrintPaySuccessActivity");
        } finally {
            PayTask.testResultStatus = PayTask.RESULT_CANCELLED;
        }
        assertTrue(screen, screen.contains("\"你已成功支付18元\""));
        assertEquals("print", server.confirmPayment(MOBILE));
        screen = until(this, "tap btn_order", "审核中");
        assertTrue(screen, screen.contains("PrintEnterActivity"));

        server.setPrintOrderStatus(id, 12);   // a top-up with no real fee yet
        assertTrue(reopenOrders().contains("\"待补款\""));
        assertTrue(run("tap btn_replenishment").contains("toast: \"您暂时不需要补款，请稍后重试\""));
        server.setPrintRealPrice(id, 400);   // printed: 4 yuan against 1 prepaid
        reopenOrders();
        screen = until(this, "tap btn_replenishment", "PrintPayActivity");
        assertTrue(screen, screen.contains("tv_amount  AppCompatTextView  \"¥3\""));
        assertTrue(run("tap btn_pay_now").contains("toast: \"请安装微信\""));
    }

    /** R6: a shipped order: its express log, then receipt confirmed from the list. */
    @Test
    public void r6TrackDeliveryAndConfirmReceipt() {
        applyUntilSettings(this);
        long id = newestOrder();
        server.setPrintOrderStatus(id, 5);
        assertTrue(reopenOrders().contains("\"物流中\""));
        String screen = until(this, "tap btn_express", "顺丰速运");
        assertTrue(screen, screen.contains("PrintExpressActivity") && screen.contains("SF" + id) && screen.contains("\"派送中\""));
        run("back");
        assertTrue(run("tap btn_receive").contains("是否确认收货？"));
        until(this, "tap \"确定\"", "已完成");
        screen = run("screen");
        assertTrue(screen, screen.contains("\"已完成\"") && !screen.contains("btn_receive"));
    }

    /** R7: an unpaid order cancelled from its detail, then deleted from the list. */
    @Test
    public void r7CancelThenDeleteOrder() {
        orderToPay(this);
        long id = newestOrder();
        assertTrue(run("tap tv_cancel").contains("是否确定取消该订单？"));
        String screen = until(this, "tap \"确定\"", "已取消");
        assertTrue(screen, screen.contains("toast: \"取消成功\"") && screen.contains("PrintEnterActivity"));
        assertTrue(run("tap btn_cancel 0").contains("是否确认删除订单？"));
        run("tap \"确定\"", "wait 1");
        assertFalse(run("screen"), server.orderIds(MOBILE, "print").contains(id));
    }

    /** R1 rules: the form checks date, ID card, letter in order; the address form checks its fields in order. */
    @Test
    public void applyAndAddressChecks() {
        login();
        SharedScreensJobsTest.addPicture();
        String screen = until(this, "tap layout_print", "btn_add", "cb_agree");
        if (screen.contains("PrintEnterActivity")) until(this, "tap btn_add", "cb_agree");
        until(this, "wait 0.25", "cb_agree");
        assertTrue(run("tap btn_next").contains("ExceptionActivity"));   // disabled until agreed
        run("tap cb_agree");
        until(this, "tap btn_next", "FillApplyInfoActivity");
        assertTrue(run("tap btn_next").contains("toast: \"请选择入院时间\""));
        run("tap iv_right", "tap tv_date", "tap btn_save");
        assertTrue(run("tap btn_next").contains("toast: \"请上传身份证\""));
        run("tap layout_identity");
        assertTrue(run("tap iv_upload_front", "tap image", "tap menu_crop", "tap btn_upload").contains("toast: \"请上传身份证反面\""));
        run("tap iv_upload_back", "tap image", "tap menu_crop");
        until(this, "tap btn_upload", "上传成功");
        assertTrue(run("tap btn_next").contains("toast: \"请上传代办委托书\""));
        assertTrue(until(this, "back", "是否确认放弃本次编辑？").contains("-- dialog"));
        run("tap \"取消\"", "tap layout_proxy", "tap iv_upload", "tap image", "tap menu_crop");
        until(this, "tap btn_upload", "上传成功");
        until(this, "tap btn_next", "PrintSettingActivity");

        run("tap layout_addr");
        assertTrue(run("tap btn_save").contains("toast: \"请输入收件人\""));
        run("type input_name 李四");
        assertTrue(run("tap btn_save").contains("toast: \"请输入收件联系电话\""));
        run("type input_mobile 12345");
        assertTrue(run("tap btn_save").contains("toast: \"请输入正确的手机号\""));
        run("type input_mobile 13900000001");
        assertTrue(run("tap btn_save").contains("toast: \"请选择地区\""));
        run("tap et_input 2", "tap \"江苏省\"", "tap \"南京市\"", "tap \"玄武区\"");
        assertTrue(run("tap btn_save").contains("toast: \"请输入详细地址\""));
        run("type et_address 南京路1号");
        assertTrue(run("tap btn_save").contains("\"江苏省南京市玄武区南京路1号\\n李四 13900000001\""));
    }
}
