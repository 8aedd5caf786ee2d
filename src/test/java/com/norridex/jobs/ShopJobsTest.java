package com.norridex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

/** Jobs SH1-SH16: the in-app shop, entered from the Me tab. */
public class ShopJobsTest extends JobTest {

    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 10);

    /** The account of the test (a fresh one where the test makes orders or addresses). */
    private String mobile = "13800000000";

    @After
    public void resetStandIns() {
        PayTask.testResultStatus = PayTask.RESULT_CANCELLED;
        for (long id = 101; id <= 103; id++) server.setMerchandiseStatus(id, 1);
    }

    /** Each action must find its view: a tap that misses fails the test. */
    @Override
    protected String run(String... lines) {
        String screen = "";
        for (String line : lines) {
            screen = super.run(line);
            assertFalse(screen, screen.startsWith("could not"));
        }
        return screen;
    }

    /** Logs in with the seed account and opens the shop's home from the Me tab. */
    private String enterShop() {
        login();
        return openShop();
    }

    /** The shop's first call signs in to the mall in the background (the app's session callback): its home waits for it. */
    private String openShop() {
        String screen = run("tap tab_me", "tap layout_shop", "wait 1");
        for (int i = 0; i < 10 && !screen.contains("tv_add_cart"); i++) screen = run("wait 1");
        return screen;
    }

    /** Registers a fresh account (no orders, addresses or points), then opens the shop's home from the Me tab. */
    private String enterShopAsNewUser() {
        mobile = String.format("1376%07d", NEXT.incrementAndGet() % 10000000);
        run("tap tab_me", "tap tv_notice", "tap tv_register", "type et_register_mobile " + mobile, "tap btn_get_code");
        run("type et_register_auth_code " + server.lastSmsCode(mobile), "type et_register_pwd 123456",
                "tap cb_register_rules", "tap btn_register_submit", "wait 1");
        return openShop();
    }

    /** On the address list: adds an address through the region picker (a county when the city has one). */
    private String addAddress(String name, String mobile, String province, String city, String street) {
        run("tap tv_add_addr", "type et_name " + name, "type et_mobile " + mobile, "tap tv_region",
                "tap \"" + province + "\"", "tap \"" + city + "\"", "tap name 0");
        return run("type et_address " + street, "tap btn_save");
    }

    /** From the home: the first product (电子血压计, ¥199) bought now with a new address; answers the pay screen. */
    private String placeOrder() {
        run("tap iv_photo 0", "wait 1", "tap tv_buy_now", "wait 1", "tap tv_add_addr", "wait 1");
        addAddress("李四", "13800001111", "江苏省", "南京市", "中山路1号");
        return run("tap tv_buy_now", "wait 1");
    }

    /** The user tries Alipay (the stand-in answers cancelled) and the platform then reports the order paid. */
    private void payOrderOnThePlatform(String payScreen) {
        assertTrue(payScreen, payScreen.contains("PayActivity"));
        run("tap \"支付宝\"", "tap btn_pay_now");
        assertEquals("mall", server.confirmPayment(mobile));
    }

    private long lastOrder() {
        return server.orderIds(mobile, "mall").get(0);
    }

    /** SH1: the Me tab's 医院商城 row opens the shop's home for the logged-in user. */
    @Test
    public void sh1EnterTheShopFromTheMeTab() {
        String screen = login();
        assertTrue(screen, screen.contains("layout_shop") && screen.contains("\"医院商城\""));
        screen = openShop();
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.main.MainActivity [MainFragment]"));
        assertTrue(screen, screen.contains("\"医院商城\"") && screen.contains("\"电子血压计 臂式\""));
        assertTrue(screen, run("tap img_back").contains("[MeFragment]"));
    }

    /** SH2: the home shows banners and the products of the first page; banners link to an H5 page or a product. */
    @Test
    public void sh2BrowseTheShopHome() {
        String screen = enterShop();
        for (String s : new String[]{"春季养生专场", "电子血压计 臂式", "热卖", "家用全自动上臂式电子血压计", "199", "医用口罩 50只/盒", "29.9"}) {
            assertTrue(s, screen.contains('"' + s + '"'));
        }
        screen = run("tap banner", "wait 1");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.common.WebLinkActivity") && screen.contains("\"春季养生专场\""));
        String url = shadowOf((WebView) device.findById("webView", 0)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/mall/activity/spring.html", url);
        screen = run("back", "wait 3");
        assertTrue(screen, screen.contains("\"家用血压计\""));
        screen = run("tap banner", "wait 1");
        assertTrue(screen, screen.contains("MerchandiseActivity") && screen.contains("\"电子血压计 臂式\""));
    }

    /** SH3: a product goes into the local cart with the quantity chosen in its row; the badge counts the items. */
    @Test
    public void sh3AddAProductToTheCartWithAQuantity() {
        enterShop();
        String screen = run("tap iv_num_add 0", "tap iv_num_add 0", "tap iv_num_reduce 0");
        assertTrue(screen, screen.contains("tv_num  AppCompatTextView  \"2\""));
        assertFalse(screen, screen.contains("btn_shopping_car"));
        screen = run("tap tv_add_cart 0");
        assertTrue(screen, screen.contains("tv_cart_count  AppCompatTextView  \"2\""));
        screen = run("tap tv_add_cart 1");
        assertTrue(screen, screen.contains("tv_cart_count  AppCompatTextView  \"3\""));
        screen = run("tap btn_shopping_car", "wait 1");
        // 2 × 199 less 20 (满199减20), and one box of masks
        assertTrue(screen, screen.contains("\"合计：¥407.9\""));
    }

    /** SH4: a product's details; add to cart counts up, buy now opens the order form with this product. */
    @Test
    public void sh4ProductDetailsAddToCartOrBuyNow() {
        enterShop();
        String screen = run("tap iv_photo 0", "wait 1");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.merchandise.MerchandiseActivity"));
        for (String s : new String[]{"商品详情", "电子血压计 臂式", "199", "满199减20", "测量方式", "上臂式"}) assertTrue(s, screen.contains('"' + s + '"'));
        screen = run("tap tv_add_cart");
        assertTrue(screen, screen.contains("toast: \"成功加入购物车\"") && screen.contains("tv_cart_count  AppCompatTextView  \"1\""));
        screen = run("tap tv_buy_now", "wait 1");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.buy.init.OrderInitActivity [OrderInitFragment]"));
        assertTrue(screen, screen.contains("\"电子血压计\"") && screen.contains("\"¥179\"") && screen.contains("\"共1件商品\""));
    }

    /** SH5: the cart: quantities with their discounts, delete by swipe and after a confirm, the total. */
    @Test
    public void sh5ReviewTheCart() {
        enterShop();
        String screen = run("tap tv_add_cart 0", "tap tv_add_cart 1", "tap btn_shopping_car", "wait 1");
        assertTrue(screen, screen.contains("\"满99包邮：订单满99元免运费\"") && screen.contains("\"合计：¥208.9\""));
        // the newest row first: masks, 3 boxes take 10% off
        screen = run("tap iv_num_add 0", "tap iv_num_add 0");
        assertTrue(screen, screen.contains("\"买3盒打9折\"") && screen.contains("tv_sum  AppCompatTextView  \"80.73\""));
        assertTrue(screen, screen.contains("\"合计：¥259.73\"") && screen.contains("swipe_menu_item  TextView"));
        screen = run("tap swipe_menu_item 0");
        assertTrue(screen, screen.contains("\"电子血压计 臂式\"") && screen.contains("\"合计：¥179\""));
        screen = run("tap iv_num_reduce 0");
        assertTrue(screen, screen.contains("\"确定要删除该商品吗？\""));
        screen = run("tap \"删除\"");
        assertTrue(screen, screen.contains("\"购物车还是空的\"") && !screen.contains("layout_bottom"));
        assertFalse(run("back").contains("btn_shopping_car"));
    }

    /** SH6: the order form with its discounts, an address, and the order placed; the cart is emptied. */
    @Test
    public void sh6FillInAndPlaceAnOrder() {
        enterShopAsNewUser();
        String screen = run("tap tv_add_cart 0", "tap btn_shopping_car", "wait 1", "tap tv_buy_now", "wait 1");
        assertTrue(screen, screen.contains("\"+ 添加收货地址\"") && screen.contains("\"实付: ¥174\""));
        run("tap tv_add_addr", "wait 1");
        screen = addAddress("李四", "13800001111", "江苏省", "南京市", "中山路1号");
        assertTrue(screen, screen.contains("\"收货人：李四\"") && screen.contains("\"江苏省南京市玄武区中山路1号\""));
        server.setMerchandiseStatus(101, 0);   // off the shelf meanwhile: the order is refused, the button stays usable
        screen = run("tap tv_buy_now", "wait 1");
        assertTrue(screen, screen.contains("OrderInitFragment") && screen.contains("tv_buy_now  AppCompatTextView  \"提交订单\"\n"));
        server.setMerchandiseStatus(101, 1);
        screen = run("tap tv_buy_now", "wait 1");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.buy.pay.PayActivity") && screen.contains("tv_amount  AppCompatTextView  \"174\""));
        assertEquals(1, server.orderIds(mobile, "mall").size());
        screen = run("back", "tap \"确定离开\"", "wait 1");
        assertTrue(screen, screen.contains("MainFragment") && !screen.contains("btn_shopping_car"));
    }

    /** SH7: the address list: choose another address, delete by swipe; the next takes the deleted one's place, and deleting the last clears the form's address. */
    @Test
    public void sh7ChooseAndManageDeliveryAddresses() {
        enterShopAsNewUser();
        run("tap iv_photo 0", "wait 1", "tap tv_buy_now", "wait 1", "tap tv_add_addr", "wait 1");
        addAddress("李四", "13800001111", "江苏省", "南京市", "中山路1号");
        run("tap layout_addr_item", "wait 1");
        String screen = addAddress("赵六", "13800002222", "浙江省", "杭州市", "西湖路3号");
        assertTrue(screen, screen.contains("\"收货人：赵六\""));
        screen = run("tap layout_addr_item", "wait 1");
        assertTrue(screen, screen.contains("\"李四\"") && screen.contains("\"赵六\""));
        screen = run("tap layout_content 0");
        assertTrue(screen, screen.contains("OrderInitFragment") && screen.contains("\"收货人：李四\""));
        screen = run("tap layout_addr_item", "wait 1", "tap swipe_menu_item 0", "wait 1");
        assertTrue(screen, screen.contains("\"赵六\"") && !screen.contains("\"李四\""));
        screen = run("tap swipe_menu_item 0", "wait 1");
        assertFalse(screen, screen.contains("\"赵六\""));
        screen = run("back");
        assertTrue(screen, screen.contains("\"+ 添加收货地址\"") && !screen.contains("layout_addr_item"));
    }

    /** SH8: a new address and an edit, both through the region picker; the form shows the saved address. */
    @Test
    public void sh8AddOrEditAnAddressWithTheRegionPicker() {
        enterShopAsNewUser();
        run("tap iv_photo 0", "wait 1", "tap tv_buy_now", "wait 1", "tap tv_add_addr", "wait 1", "tap tv_add_addr");
        String screen = run("tap tv_region");
        assertTrue(screen, screen.contains("\"选择省份\"") && screen.contains("\"江苏省\""));
        screen = run("tap \"江苏省\"");
        assertTrue(screen, screen.contains("\"选择城市\"") && screen.contains("\"南京市\""));
        screen = run("tap \"南京市\"");
        assertTrue(screen, screen.contains("\"选择区县\"") && screen.contains("\"玄武区\""));
        screen = run("back");
        assertTrue(screen, screen.contains("\"选择城市\""));
        screen = run("tap \"南京市\"", "tap \"秦淮区\"");
        assertTrue(screen, screen.contains("tv_region  AppCompatTextView  \"江苏省 南京市 秦淮区\""));
        screen = run("type et_name 李四", "type et_mobile 13800001111", "type et_address 中山路1号", "tap btn_save");
        assertTrue(screen, screen.contains("\"收货人：李四\"") && screen.contains("\"江苏省南京市秦淮区中山路1号\""));
        screen = run("tap layout_addr_item", "wait 1", "tap iv_edit 0");
        assertTrue(screen, screen.contains("\"编辑收货地址\"") && screen.contains("et_name  AppCompatEditText  \"李四\""));
        run("type et_name 王五", "tap tv_region", "tap \"北京市\"", "tap \"北京市\"", "tap \"海淀区\"");
        screen = run("tap btn_save");
        assertTrue(screen, screen.contains("\"收货人：王五\"") && screen.contains("\"北京市北京市海淀区中山路1号\""));
    }

    /** SH9: leaving the cashier ends it; paying an order: WeChat is not installed, Alipay answers not paid; once paid, the success page. */
    @Test
    public void sh9PayAnOrderWithWechatOrAlipay() {
        enterShopAsNewUser();
        placeOrder();
        String screen = run("back", "tap \"确定离开\"", "wait 1", "back");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.merchandise.MerchandiseActivity"));   // not the cashier left
        screen = run("tap tv_buy_now", "wait 1", "tap tv_buy_now", "wait 1");   // a second order, to the same address
        assertTrue(screen, screen.contains("\"微信支付\"") && screen.contains("\"支付宝\""));
        assertTrue(screen, run("tap btn_pay_now").startsWith("== com.norridex.shop.module.buy.pay.PayActivity"));
        screen = run("tap \"支付宝\"", "tap btn_pay_now");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.buy.pay.PayActivity"));
        PayTask.testResultStatus = "9000";
        screen = run("tap btn_pay_now");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.buy.result.PaySuccessActivity") && screen.contains("\"你已成功支付179元\""));
        server.confirmPayment(mobile);
        screen = run("tap btn_order", "wait 1");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.order.detail.OrderDetailActivity")
                && screen.contains("\"实付: ¥179\"") && !screen.contains("btn_pay"));   // paid
        // the home that the success page opened under the order shows once its banners' reply is in
        screen = run("back");
        for (int i = 0; i < 10 && !screen.contains("[MainFragment]"); i++) screen = run("wait 1");
        assertTrue(screen, screen.contains("[MainFragment]"));
    }

    /** SH10: my orders in three tabs: unpaid, to receive, all. */
    @Test
    public void sh10MyOrdersInThreeTabs() {
        enterShopAsNewUser();
        placeOrder();
        String screen = run("back", "tap \"确定离开\"", "wait 1", "tap iv_menu", "tap tv_order", "wait 1");
        assertTrue(screen, screen.contains("[OrderListFragment1]") && screen.contains("\"订单号：" + lastOrder() + "\""));
        assertTrue(screen, screen.contains("\"待支付\"") && screen.contains("\"实付款: ¥174\"") && screen.contains("\"去付款\""));
        screen = run("tap btn_unreceive", "wait 1");
        assertTrue(screen, screen.contains("[OrderListFragment2]") && screen.contains("\"暂无相关订单\""));
        screen = run("tap btn_all", "wait 1");
        assertTrue(screen, screen.contains("[OrderListFragment3]") && screen.contains("\"订单号：" + lastOrder() + "\""));
        screen = run("tap btn_pay");
        assertTrue(screen, screen.contains("PayActivity") && screen.contains("tv_amount  AppCompatTextView  \"174\""));
    }

    /** SH11: one order's details, with the time left to pay counting down. */
    @Test
    public void sh11OneOrdersDetailsWithThePayCountdown() {
        enterShopAsNewUser();
        placeOrder();
        String screen = run("back", "tap \"确定离开\"", "wait 1", "tap iv_menu", "tap tv_order", "wait 1", "tap tv_order_no 0", "wait 1");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.order.detail.OrderDetailActivity"));
        for (String s : new String[]{"李四", "电子血压计", "实付: ¥174", "取消订单", "立即付款"}) assertTrue(s, screen.contains('"' + s + '"'));
        assertTrue(screen, screen.contains("tv_info  AppCompatTextView  \"" + lastOrder() + "\\n"));
        assertTrue(screen, screen.matches("(?s).*tv_countdown  AppCompatTextView  \"0:(29:[0-5]\\d|30:00)\".*"));
    }

    /** SH12: an unpaid order is cancelled from its details; the unpaid tab no longer lists it. */
    @Test
    public void sh12CancelAnUnpaidOrder() {
        enterShopAsNewUser();
        placeOrder();
        run("back", "tap \"确定离开\"", "wait 1", "tap iv_menu", "tap tv_order", "wait 1", "tap tv_order_no 0", "wait 1");
        String screen = run("tap btn_cancel");
        assertTrue(screen, screen.contains("\"确定要取消该订单吗？\""));
        java.io.ByteArrayOutputStream errors = new java.io.ByteArrayOutputStream();
        java.io.PrintStream stderr = System.err;
        System.setErr(new java.io.PrintStream(errors, true));   // where the countdown reports its errors
        try {
            screen = run("tap tv_ok");
            Thread.sleep(1500);   // the old countdown would tick (real time) on the reloaded details
            run("screen");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            System.setErr(stderr);
        }
        assertFalse(errors.toString(), errors.toString().contains("NullPointerException"));
        assertTrue(screen, screen.contains("toast: \"订单取消成功\"") && !screen.contains("btn_cancel") && !screen.contains("tv_countdown"));
        screen = run("back", "wait 1");
        assertTrue(screen, screen.contains("[OrderListFragment1]") && screen.contains("\"暂无相关订单\""));
        assertTrue(run("tap btn_all", "wait 1").contains("\"已取消\""));
    }

    /** SH13: a shipped order's receipt is confirmed from the to-receive tab; it then shows as finished. */
    @Test
    public void sh13ConfirmReceipt() {
        enterShopAsNewUser();
        payOrderOnThePlatform(placeOrder());
        server.shipMallOrder(lastOrder());
        String screen = run("back", "tap \"确定离开\"", "wait 1", "tap iv_menu", "tap tv_order", "wait 1", "tap btn_unreceive", "wait 1");
        assertTrue(screen, screen.contains("\"待收货\"") && screen.contains("\"确认收货\"") && screen.contains("\"江苏省南京市玄武区中山路1号\""));
        screen = run("tap btn_confirm_receive");
        assertTrue(screen, screen.contains("\"确认已收到商品吗？\""));
        screen = run("tap tv_ok", "wait 1");
        assertTrue(screen, screen.contains("\"暂无相关订单\""));
        assertTrue(run("tap btn_all", "wait 1").contains("\"已完成\""));
    }

    /** SH14: buy again checks the stock first: all on sale opens the form, some off the shelf asks, none tells so. */
    @Test
    public void sh14BuyAgainWithAStockCheck() {
        enterShopAsNewUser();
        run("tap tv_add_cart 0", "tap tv_add_cart 1", "tap btn_shopping_car", "wait 1", "tap tv_buy_now", "wait 1", "tap tv_add_addr", "wait 1");
        addAddress("李四", "13800001111", "江苏省", "南京市", "中山路1号");
        payOrderOnThePlatform(run("tap tv_buy_now", "wait 1"));
        run("back", "tap \"确定离开\"", "wait 1", "tap iv_menu", "tap tv_order", "wait 1", "tap btn_all", "wait 1");
        String screen = run("tap btn_bug_again", "wait 1");
        assertTrue(screen, screen.contains("OrderInitFragment") && screen.contains("\"共2件商品\""));
        server.setMerchandiseStatus(102, 0);
        screen = run("back", "tap \"退出\"", "tap btn_bug_again");
        assertTrue(screen, screen.contains("\"订单中部分商品已下架，是否继续购买其余商品？\""));
        screen = run("tap tv_ok", "wait 1");
        assertTrue(screen, screen.contains("\"电子血压计\"") && !screen.contains("\"医用口罩\"") && screen.contains("\"共1件商品\""));
        server.setMerchandiseStatus(101, 0);
        screen = run("back", "tap \"退出\"", "tap btn_bug_again");
        assertTrue(screen, screen.contains("toast: \"订单中的商品已全部下架\"") && screen.contains("OrderListActivity"));
    }

    /** SH15: the shipment of a shipped order, from its details: company, number and the trace, newest first. */
    @Test
    public void sh15TrackTheShipment() {
        enterShopAsNewUser();
        payOrderOnThePlatform(placeOrder());
        server.shipMallOrder(lastOrder());
        run("back", "tap \"确定离开\"", "wait 1", "tap iv_menu", "tap tv_order", "wait 1", "tap btn_unreceive", "wait 1", "tap tv_order_no 0", "wait 1");
        String screen = run("tap btn_express", "wait 1");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.order.express.ExpressActivity"));
        assertTrue(screen, screen.contains("\"物流公司：顺丰速运\"") && screen.contains("\"运单编号：SF" + lastOrder() + "0001\""));
        assertTrue(screen, screen.indexOf("\"派送中\"") < screen.indexOf("\"已揽收\""));
    }

    /** SH16: customer service from the menu or a product: the number to dial; a product's call is told to the mall. */
    @Test
    public void sh16CallCustomerService() {
        enterShopAsNewUser();
        String screen = run("tap iv_menu", "tap tv_service_phone");
        assertTrue(screen, screen.contains("tv_dialing  AppCompatTextView  \"400-000-0000\""));
        run("tap tv_dialing");
        assertTrue(server.feedback(mobile).isEmpty());
        screen = run("tap iv_call 0", "tap tv_dialing");
        assertFalse(screen, screen.contains("tv_dialing"));
        assertEquals("[客服电话：商品101]", server.feedback(mobile).toString());
    }

    /** The shop's row needs a logged-in user: logged out it leads to the login screen. */
    @Test
    public void shopEntryNeedsALogin() {
        String screen = run("tap tab_me", "tap layout_shop");
        assertTrue(screen, screen.startsWith("== com.norridex.patient.module.account.LoginActivity"));
    }

    /** The address form's checks, in order, and the server's check of the mobile number. */
    @Test
    public void addressFormChecks() {
        enterShopAsNewUser();
        run("tap iv_photo 0", "wait 1", "tap tv_buy_now", "wait 1", "tap tv_add_addr", "wait 1", "tap tv_add_addr");
        assertTrue(run("tap btn_save").contains("toast: \"请填写收货人姓名\""));
        assertTrue(run("type et_name 李四", "tap btn_save").contains("toast: \"请填写收货人手机号码\""));
        assertTrue(run("type et_mobile 1380000111", "tap btn_save").contains("toast: \"请输入正确的手机号码\""));
        assertTrue(run("type et_mobile 13800001111", "tap btn_save").contains("toast: \"请选择所在地区\""));
        run("tap tv_region", "tap \"北京市\"", "tap \"北京市\"", "tap \"东城区\"");
        assertTrue(run("tap btn_save").contains("toast: \"请填写详细地址\""));
        String screen = run("type et_mobile 23800001111", "type et_address 长安街1号", "tap btn_save");
        assertTrue(screen, screen.contains("AddressDetailActivity") && screen.contains("toast: \"请输入正确的手机号码\""));
        screen = run("back", "wait 1");
        assertTrue(screen, screen.contains("AddressListActivity") && !screen.contains("layout_content"));
    }

    /** The order form's checks: an address, points to use, an invoice title; the title reaches the order. */
    @Test
    public void orderFormChecks() {
        enterShopAsNewUser();
        String screen = run("tap iv_photo 0", "wait 1", "tap tv_buy_now", "wait 1", "tap tv_buy_now");
        assertTrue(screen, screen.contains("toast: \"请选择收货地址\""));
        assertTrue(run("tap switch_integral").contains("toast: \"您当前没有可用积分\""));
        run("tap tv_add_addr", "wait 1");
        addAddress("李四", "13800001111", "江苏省", "南京市", "中山路1号");
        screen = run("tap rb_invoice", "tap tv_buy_now");
        assertTrue(screen, screen.contains("toast: \"请填写发票抬头\"") && screen.contains("OrderInitActivity"));
        screen = run("type et_invoice_title 某某公司", "tap tv_buy_now", "wait 1");
        assertTrue(screen, screen.contains("PayActivity"));
        screen = run("tap img_back", "tap \"确定离开\"", "wait 1", "tap iv_menu", "tap tv_order", "wait 1", "tap tv_order_no 0", "wait 1");
        assertTrue(screen, screen.contains("tv_invoice  AppCompatTextView  \"某某公司\""));
    }

    /** The order form's totals: points pay part, quantities stay at 1 or more, a gift and a reduction from 300 and 200 yuan. */
    @Test
    public void orderFormTotals() {
        enterShop();
        String screen = run("tap iv_photo 0", "wait 1", "tap tv_buy_now", "wait 1", "tap iv_num_reduce 0");
        assertTrue(screen, screen.contains("tv_num  AppCompatTextView  \"1\"") && screen.contains("\"积分（可用500积分）\""));
        String before = screen.replaceAll("(?s).*\"实付: ¥([\\d.]+)\".*", "$1");
        screen = run("tap switch_integral");
        assertTrue(screen, screen.contains("\"积分抵扣：5\""));
        assertEquals(Double.parseDouble(before) - 5, Double.parseDouble(screen.replaceAll("(?s).*\"实付: ¥([\\d.]+)\".*", "$1")), 0.001);
        screen = run("tap iv_num_add 0");
        // 2 × 189 less 20 (满200减20), 5 (first order) and 5 (points)
        assertTrue(screen, screen.contains("\"¥378\"") && screen.contains("\"实付: ¥348\"") && screen.contains("iv_gift"));
        assertTrue(screen, screen.contains("\"医用口罩\"") && screen.contains("\"共2件商品\""));
    }

    /** A failed payment shows the fail page; trying again returns to the payment. */
    @Test
    public void failedPayment() {
        enterShopAsNewUser();
        placeOrder();
        PayTask.testResultStatus = "4000";
        String screen = run("tap \"支付宝\"", "tap btn_pay_now");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.buy.result.PayFailActivity") && screen.contains("\"支付失败\""));
        assertTrue(run("back").contains("PayFailActivity"));
        screen = run("tap btn_retry");
        assertTrue(screen, screen.startsWith("== com.norridex.shop.module.buy.pay.PayActivity"));
        screen = run("tap btn_pay_now", "tap btn_order", "wait 1");
        assertTrue(screen, screen.contains("OrderDetailActivity") && screen.contains("\"取消订单\""));
    }

    /** A product taken off the shelf: its cart row can't be bought, its page tells so and offers no buying. */
    @Test
    public void productsOffTheShelf() {
        enterShop();
        run("tap tv_add_cart 0");
        server.setMerchandiseStatus(101, 0);
        String screen = run("tap btn_shopping_car", "wait 1");
        assertTrue(screen, screen.contains("tv_outstock  AppCompatTextView  \"已下架\"") && !screen.contains("iv_num_add"));
        screen = run("tap tv_buy_now");
        assertTrue(screen, screen.contains("toast: \"商品已下架，请重新选择商品\"") && screen.contains("ShopCartActivity"));
        screen = run("back");
        for (int i = 0; i < 4 && !screen.contains("\"家用血压计\""); i++) screen = run("wait 1");
        screen = run("tap banner", "wait 1");
        assertTrue(screen, screen.contains("MerchandiseActivity") && screen.contains("\"该商品已下架\"") && screen.contains("tv_cancel") && !screen.contains("tv_buy_now"));
        assertTrue(run("tap tv_cancel").contains("[MainFragment]"));
    }
}
