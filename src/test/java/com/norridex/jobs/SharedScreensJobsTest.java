/*
 * Exercises screens shared by several flows, the image picker, crop and preview screens and the
 * WeChat pay result, and provides the addPicture helper that other job tests call before any step
 * that taps a photo. The L1 test drives the picker from the feedback chat, then from the print
 * form's proxy letter and the doctor's portrait. The L2 test builds an unpaid print order through
 * PrintJobsTest.orderToPay, then feeds three pay results one after another into the same pay
 * screen.
 */
package com.norridex.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import com.norridex.device.Phone;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.OutputStream;

/** Jobs L1-L2: the image picker, crop and preview screens; the WeChat pay result. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedScreensJobsTest extends JobTest {

    /** The phone's album holds one photo. */
    static void addPicture() {
        // Every later "tap image" in the picker relies on this photo being in the album, so
        // callers must run this before opening the picker.
        Phone.holds("media", Phone.picture("photo.jpg", null));
    }

    /** WeChat hands the app its pay result, as the WeChat app does after a payment. */
    private String wechatAnswers(int errCode) {
        // The error code alone decides the outcome the app shows: here -2 gives a cancel toast, -1
        // the fail screen and 0 the success screen.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The result is delivered straight to the app's pay entry activity, as if WeChat had
        // called it after paying.
        args.targetClassName = "com.norridex.patient.wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        // A false return means nothing was delivered, so the test stops here instead of reading an
        // unchanged screen.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // The screen is read once, with no wait, so only what the result shows at once is
        // asserted.
        return run("screen");
    }

    /** L1: pick from the gallery (no camera here) into the photo gallery; crop a letter; preview it and the sample. */
    @Test
    public void l1PickTakeCropAndPreviewImages() {
        login();
        addPicture();
        run("tap tab_me", "tap layout_setting", "tap tv_feedback");
        run("tap img_chats_more");
        String screen = run("tap tv_chats_picture");
        assertTrue(screen, screen.contains("MultiImageSelectorActivity") && screen.contains("\"拍摄照片\"") && screen.contains("image  "));
        // The test device has no camera, so the capture tile only shows a toast.
        assertTrue(run("tap tv_camera").contains("toast: \"没有可用的相机\""));
        screen = run("tap image");
        assertTrue(screen, screen.contains("ComPhotoGalleryActivity") && screen.contains("\"1/1\""));
        // Polling is needed because the picked photo appears in the chat only after sending
        // completes.
        screen = PrintJobsTest.until(this, "tap tv_activity_right", "layout_msg_content");
        assertTrue(screen, screen.contains("FeedbackActivity"));   // the picked photo is sent

        run("back", "back", "back");
        String form = PrintJobsTest.until(this, "tap layout_print", "btn_add", "cb_agree");
        // When orders already exist the print tap opens the order list first, and btn_add leads on
        // to the notice.
        if (form.contains("PrintEnterActivity")) PrintJobsTest.until(this, "tap btn_add", "cb_agree");
        PrintJobsTest.until(this, "wait 0.25", "cb_agree");
        run("tap cb_agree");
        PrintJobsTest.until(this, "tap btn_next", "FillApplyInfoActivity");
        run("tap layout_proxy");
        assertTrue(run("tap img_demo").contains("DrawablePreviewActivity"));
        run("back", "tap iv_upload");
        screen = run("tap image");
        assertTrue(screen, screen.contains("UCropActivity") && screen.contains("menu_crop"));
        screen = run("tap menu_crop");
        assertTrue(screen, screen.contains("SelectProxyActivity") && screen.contains("btn_upload  AppCompatButton  \"上传\"\n"));
        assertTrue(run("tap iv_proxy").contains("PhotoPreviewActivity"));
        // The final confirm answers the dialog that asks whether to abandon the unfinished form.
        run("back", "back", "back", "tap \"确定\"");   // leaving the unfinished form
        PrintJobsTest.toMe(this);

        run("tap tab_doctor");
        // At most 12 taps, so a guide that never closes cannot loop forever.
        for (int i = 0; i < 12 && run("screen").contains("activity_guide_layout"); i++) run("tap activity_guide_layout");   // first-run guide
        PrintJobsTest.until(this, "tap \"王明\"", "img_detail_photo");
        assertTrue(run("tap img_detail_photo").contains("PortraitPreviewActivity"));
    }

    /** L2: WeChat's pay result reaches the pay screen: cancelled, failed (retry), paid. */
    @Test
    public void l2ReceiveWeChatPayResult() {
        PrintJobsTest.orderToPay(this);
        PrintJobsTest.until(this, "tap tv_pay", "微信支付");
        assertTrue(wechatAnswers(-2).contains("toast: \"支付取消\""));
        String screen = wechatAnswers(-1);
        assertTrue(screen, screen.contains("PrintPayFailActivity") && screen.contains("\"支付失败，请重新支付\""));
        // Retry returns to the pay screen, so the next result reaches the same screen that
        // received the failure.
        assertTrue(run("tap btn_retry").contains("PrintPayActivity"));
        screen = wechatAnswers(0);
        assertTrue(screen, screen.contains("PrintPaySuccessActivity") && screen.contains("\"你已成功支付18元\""));
        run("wait 1");   // the lists below reload behind a progress dialog
        screen = PrintJobsTest.until(this, "tap btn_order", "tv_order_id");
        assertTrue(screen, screen.contains("PrintOrderDetailActivity"));
    }
}
