/*
 * Reads a QR code from an image file or from a luminance source and returns its text, or null when
 * nothing is found. The path overload first reads only the image bounds, picks a power-of-two
 * sample size, decodes the downscaled bitmap, copies its pixels into an RGB luminance source and
 * passes that to the source overload. ZXingView also calls the source overload with camera frames.
 * Any error on the file path is logged and turned into null.
 */
package com.norridex.component.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 识别图片中的二维码
 */
public class QRCodeDecoder {

    private static final String TAG = QRCodeDecoder.class.getSimpleName();

    /** 识别前把图片缩到这个边长以内 */
    private static final int MAX_SIDE = 1024;

    private QRCodeDecoder() {
    }

    /**
     * 识别本地图片中的二维码
     *
     * @param picturePath 图片路径
     * @return 二维码内容，识别不出时为 null
     */
    public static String decode(String picturePath) {
        if (picturePath == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            // Doubles from 1 until each side divided by the sample is at most MAX_SIDE. For
            // example, a 3000x2000 image gives 1500x1000 at 2, which is still over, then 750x500
            // at 4, so sample is 4. If the bounds pass failed, BitmapFactory leaves outWidth and
            // outHeight at -1, so sample stays 1 and the second decode returns null.
            int sample = 1;
            while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // The second decode allocates the downscaled pixels; it returns null for a file that
            // cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One ARGB int per pixel in row-major order with stride width, which is the layout
            // RGBLuminanceSource takes.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The pixels are copied, so the bitmap's native memory is freed before the slower
            // decode runs.
            bitmap.recycle();
            return decode(new RGBLuminanceSource(width, height, pixels));
        } catch (Throwable e) {
            Log.e(TAG, "------识别二维码图片失败: " + picturePath, e);
            return null;
        }
    }

    /** 先用 HybridBinarizer，失败再用 GlobalHistogramBinarizer；识别不出时为 null */
    static String decode(LuminanceSource source) {
        // Restricts the reader to QR codes, reads text as UTF-8 and asks for the slower, more
        // thorough search.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result = null;
        // Any exception from the first pass, such as no code found, resets the reader and retries
        // once with the global-histogram binarizer on the same source.
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            reader.reset();
            try {
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (Exception ignored) {
            }
        } finally {
            // Runs after either pass. If both passes fail, result stays null and the method
            // returns null.
            reader.reset();
        }
        return result == null ? null : result.getText();
    }
}
