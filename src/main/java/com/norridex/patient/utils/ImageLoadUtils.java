/*
 * Loads images into views with Glide, turning server-relative paths into full URLs through the
 * file host of the application's current ServerInfo. Each method picks its own caching: avatars
 * and full images use Glide's disk cache, while loadImage and the QR code skip it. loadMyQrCode
 * first renders a QR bitmap to a per-user file under the QR folder when none exists, then loads
 * that file.
 */
package com.norridex.patient.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norridex.component.qrcode.zxing.QRCodeEncoder;
import com.norridex.lib.commom.util.BitmapUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.mask.CircleTransform;
import com.norridex.lib.commom.view.mask.RoundedCornersTransform;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.model.ServerInfo;

import java.io.File;

public class ImageLoadUtils {
    private static final String TAG = ImageLoadUtils.class.getSimpleName();

    /***
     * 使用Glide加载图片
     */
    public static void loadImage(Context context, ImageView target, String url) {
        // Memory and disk caches are both skipped, so every call fetches url again; corners are
        // rounded with the radius 5 given to RoundedCornersTransform.
        Glide.with(context).load(url).
                transform(new RoundedCornersTransform(context, 5)).
                skipMemoryCache(true).
                diskCacheStrategy(DiskCacheStrategy.NONE).
                into(target);
    }


    /***
     * 使用Glide加载图片
     */
    public static void loadImageRes(Context context, ImageView target, int drawableId) {
        // Boxing to Integer selects Glide's resource-id load rather than treating the value as a
        // path.
        Glide.with(context).load(Integer.valueOf(drawableId)).
                into(target);
    }


    public static void loadHeadImageWithDefault(Context context, ImageView target, String headUrl, int defaultResId) {
        loadHeadImage(context, target, headUrl, defaultResId, false);
    }

    /***
     * 加载头像图片
     */
    public static void loadHeadImage(Context context, ImageView target, String headUrl, int defaultResId, boolean isCircle) {
        // An empty path shows the default at once without starting a request; otherwise the
        // default serves as both placeholder and error image.
        if (StringUtil.isEmpty(headUrl)) {
            target.setImageResource(defaultResId);
        } else {
            MainApplication app = MainApplication.getInstance();
            ServerInfo serverInfo = app.getServerInfo();
            String url = serverInfo.getFileAccessHost() + "/" + headUrl;
            DrawableRequestBuilder<String> builder = Glide.with(context).load(url).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    error(defaultResId).
                    placeholder(defaultResId);

            if (isCircle) {
                // Glide 3 request builders configure themselves and return the same instance, so
                // the result need not be reassigned.
                builder.bitmapTransform(new CircleTransform(context));
            }
            builder.into(target);
        }
    }

    /***
     * @param view    控件
     * @param srcUrl  图片路径
     */
    public static void loadBackground(Context context, View view, String srcUrl) {
        MainApplication app = MainApplication.getInstance();
        ServerInfo serverInfo = app.getServerInfo();
        String url = serverInfo.getFileAccessHost() + "/" + srcUrl;
        // SimpleTarget is used because the target is any View, not an ImageView. The drawable
        // becomes the background when ready, and on failure the view keeps its current background.
        Glide.with(context).load(url).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                view.setBackground(resource);
            }
        });
    }

    /***
     * 加载大图
     */
    public static void loadFullImage(Context context, ImageView target, String headUrl) {
        MainApplication app = MainApplication.getInstance();
        ServerInfo serverInfo = app.getServerInfo();
        // No "/" is inserted here, unlike in loadHeadImage, so headUrl must start with its own
        // separator.
        String url = serverInfo.getFileAccessHost() + headUrl;
        Glide.with(context).load(url).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                into(target);
    }

    /***
     * 加载圆角图片
     */
    public static void loadRoundedImage(Context context, ImageView target, String headUrl) {
        MainApplication app = MainApplication.getInstance();
        ServerInfo serverInfo = app.getServerInfo();
        String url = serverInfo.getFileAccessHost() + headUrl;
        Glide.with(context).load(url)
                .transform(new RoundedCornersTransform(context, 5))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);
    }


    /**
     * 加载个人二维码
     */
    public static void loadMyQrCode(Context context, long userId, ImageView target) {
        String qrImagePath = AppUtils.getQrCodeDir() + File.separator + StringUtil.formatForFileName(String.valueOf(userId)) + ".jpg";
        File qrImage = new File(qrImagePath);
        // Generated only once per user; later calls reuse the saved file.
        if (!qrImage.exists()) {
            Resources resources = context.getResources();
            float width = resources.getDimension(R.dimen.create_qr_width);
            float height = resources.getDimension(R.dimen.create_qr_height);
            // logVerbose has an empty body, so this prints nothing.
            LogUtils.logVerbose(TAG, "------loadMyQRCode.width = " + width + " ,height = " + height);
            String qrcode = "http://qr.example:8099/p?" + userId;
            // Only the width is passed to the encoder as the size.
            final Bitmap bitmap = QRCodeEncoder.encodeBitmap(qrcode, (int) width, 0xFF142340, 0xFFFFFFFF, null);
            BitmapUtils.saveBitmap(bitmap, qrImagePath);
            if (bitmap != null) {
                // Recycled right after saving, because Glide reads the image from the file, not
                // from this bitmap.
                bitmap.recycle();
            }
        }
        // The disk cache is off because the file is already local; if saving failed, pic_lost is
        // shown.
        Glide.with(context).load(qrImage)
                .error(R.mipmap.pic_lost)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }
}
