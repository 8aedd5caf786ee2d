/*
 * Renders text as a square two-colour QR code bitmap, optionally with a logo over the centre.
 * encodeBitmap gets a bit matrix from QRCodeWriter, maps set bits to the foreground colour and
 * clear bits to the background colour, fills an ARGB_8888 bitmap, and then addLogo paints into
 * that same bitmap. Invalid input or any encoding failure yields null.
 */
package com.norridex.component.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeEncoder {

    private static final String TAG = QRCodeEncoder.class.getSimpleName();

    private QRCodeEncoder() {
    }

    /**
     * @param content         二维码内容
     * @param size            图片边长（像素）
     * @param foregroundColor 码点颜色
     * @param backgroundColor 背景颜色
     * @param logo            放在中间的图标，可为 null
     * @return 二维码图片，生成失败时为 null
     */
    public static Bitmap encodeBitmap(String content, int size, int foregroundColor, int backgroundColor, Bitmap logo) {
        // Empty content or a non-positive size returns null without calling zxing.
        if (content == null || content.length() == 0 || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 有图标时用最高纠错级别，遮住的部分仍可识别
            hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
            // Leaves a quiet zone one module wide around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            // The matrix can come out larger than size when the code needs more modules than fit,
            // so width and height are read back from it.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // offset is the start of row y, matching the stride width passed to setPixels.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                addLogo(bitmap, logo);
            }
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "------生成二维码失败", e);
            return null;
        }
    }

    /** 把图标缩放到边长的五分之一画在中间 */
    private static void addLogo(Bitmap qrCode, Bitmap logo) {
        // The logo takes a fifth of the shorter edge. On a 500x500 code, side is 100 and left and
        // top are 200, so the logo covers 200 to 300 on both axes.
        int side = Math.min(qrCode.getWidth(), qrCode.getHeight()) / 5;
        int left = (qrCode.getWidth() - side) / 2;
        int top = (qrCode.getHeight() - side) / 2;
        Canvas canvas = new Canvas(qrCode);
        // A null source rect scales the whole logo into the destination square; no Paint is used.
        canvas.drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
    }
}
