/*
 * Shows the signed-in user's QR code card and lets the user save that card as an image or open the
 * camera scanner. `initView` caches the user record, and `initData` uses it to fill the card: the
 * QR image, id text, name and head thumbnail. The right-hand "more" button opens a popup with two
 * entries. Both entries route back into the same `onClick` as the toolbar buttons. The popup's
 * content view is built once and reused, while a dimming view is shown for as long as the popup is
 * open.
 */
package com.norridex.patient.module.qrCode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.permission.XPermissionActivity;
import com.norridex.lib.commom.util.BitmapUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ThumbnailPaths;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.module.qrCode.qrscan.QRScanActivity;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.ImageLoadUtils;

import java.io.File;

/**
 * 我的二维码
 */
public class QRCodeActivity extends BasePatientBackActivity implements View.OnClickListener {

    /**
     * Read in initView and used by initData and saveQrCode, so it must be set before either runs.
     */
    private UserInfo userInfo;
    private ImageView moreButton;
    private View transparentBg;
    private PopupWindow morePopup;
    private View morePopupView;
    private View qrContentLayout;

    @Override
    protected void initView() {
        userInfo = app.getUserInfo();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_qrcode);
        setTitleRes(R.string.qr_code);
        getLeftImage().setOnClickListener(this);
        moreButton = findViewById(R.id.img_activity_right);
        moreButton.setImageResource(R.drawable.selector_more);
        moreButton.setOnClickListener(this);
        transparentBg = findViewById(R.id.view_transparent_bg);
        qrContentLayout = findViewById(R.id.layout_qr_content);
        ImageView img_qr = findViewById(R.id.img_my_qr);
        // The QR image is fetched by user id, so `userInfo` must already be set here; a null
        // `userInfo` fails on this dereference.
        ImageLoadUtils.loadMyQrCode(context, userInfo.userId, img_qr);

        ViewStub view_patient = findViewById(R.id.stub_patient);
        // The id, name and head views live in the stub's layout, so the stub must be inflated
        // before these `findViewById` calls or they return null.
        view_patient.inflate();
        TextView tv_user_id = findViewById(R.id.tv_user_id);
        tv_user_id.setText(getString(R.string.norridex_id_p, userInfo.userId));
        TextView tv_name = findViewById(R.id.tv_name);
        tv_name.setText(userInfo.name);
        ImageView img_head = findViewById(R.id.img_head);
        // The head URL is turned into its thumbnail URL first; `default_photo` is the fallback
        // image passed to the loader.
        ImageLoadUtils.loadHeadImageWithDefault(context, img_head, ThumbnailPaths.getThumbnailUrl(userInfo.headUrl), R.drawable.default_photo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.img_activity_right:
                showMorePopup();
                break;
            case R.id.tv_more_scan_qr:
                // This id and `tv_more_save_qr` exist only in the popup view wired in
                // `showMorePopup`, so `morePopup` is already assigned when either is clicked; it
                // is dismissed before acting.
                morePopup.dismiss();
                // The scanner needs the camera, so it opens only from `onGranted`; if the
                // permission is refused, nothing opens.
                checkPermissions(false, new String[]{Manifest.permission.CAMERA}, new XPermissionActivity.PermissionHandler() {
                    @Override
                    public String getPermissionName() {
                        return "【相机】";
                    }

                    @Override
                    public void onGranted() {
                        openActivity(QRScanActivity.class);
                    }
                });

                break;
            case R.id.tv_more_save_qr:
                morePopup.dismiss();
                saveQrCode();
                break;
        }
    }


    /**
     * 保存二维码
     */
    private void saveQrCode() {
        //允许返回绘图缓存
        qrContentLayout.setDrawingCacheEnabled(true);
        //创建Drawing缓存
        qrContentLayout.buildDrawingCache();
        //获取Drawing缓存
        Bitmap bitmap = qrContentLayout.getDrawingCache();
        //获取存放二维码的路径
        String path = AppUtils.getQrCodeDir() + File.separator + "qr_" + StringUtil.formatForFileName(String.valueOf(userInfo.userId)) + ".jpg";
        //保存二维码图片
        BitmapUtils.saveBitmap(bitmap, path);
        // The toast shows the full path built above: the QR directory, a separator, then `qr_`
        // plus the formatted user id plus `.jpg`. Saving again for the same user reuses that same
        // name.
        showToast("保存成功，地址为:" + path, Toast.LENGTH_SHORT);
        //刷新手机的相册，图片保存后就能在相册里面看到了
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    private void showMorePopup() {
        // Inflated and wired only on the first call; later calls reuse the same view and its
        // listeners.
        if (morePopupView == null) {
            morePopupView = LayoutInflater.from(context).inflate(R.layout.view_pop_qr_more, null);
            morePopupView.findViewById(R.id.tv_more_save_qr).setOnClickListener(this);
            morePopupView.findViewById(R.id.tv_more_scan_qr).setOnClickListener(this);
        }
        // A new `PopupWindow` wraps the cached view on every call, and `morePopup` always points
        // at the latest one.
        morePopup = DialogHelper.createPopupWindow(morePopupView);
        // Anchored to the top-right of the window, 8 px from the right edge; for a button whose
        // bottom is 96 px, the y offset is 96*3/2+10 = 154 px.
        morePopup.showAtLocation(moreButton, Gravity.TOP | Gravity.RIGHT, 8, moreButton.getBottom() * 3 / 2 + 10);
        // Hides the dim background however the popup closes, undoing the `VISIBLE` set just below.
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                transparentBg.setVisibility(View.GONE);
            }
        });
        // Shown after the popup is placed, so the background dims only while a popup is open.
        transparentBg.setVisibility(View.VISIBLE);
    }

}
