/*
 * Reduces image files to bounded sizes and encodes them as JPEG, either to a byte array or to
 * another file. Both entry points follow the same path. decodeSampledBitmap reads the file at a
 * power-of-two sample size, scaleToFit shrinks the result to fit the bounds while keeping its
 * aspect ratio, and then the bitmap is compressed and the bitmaps made along the way are recycled.
 * An unreadable source gives null or false rather than an exception.
 */
package com.norridex.lib.commom.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放和压缩
 */
public class ImageUtils {

    /**
     * 缩小到不超过 maxHeight x maxWidth，再压缩为 JPEG（质量 80）。读不了图片时为 null。
     */
    public static byte[] compressImage(String path, int maxHeight, int maxWidth) {
        // This method takes height first, so the arguments are passed here in width-then-height
        // order.
        Bitmap bitmap = decodeSampledBitmap(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = scaleToFit(bitmap, maxWidth, maxHeight);
        byte[] bytes = compressToBytes(scaled, 80);
        // scaleToFit returns the decoded bitmap itself when no shrinking is needed, and this
        // identity check keeps that bitmap from being recycled twice.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
        return bytes;
    }

    /**
     * 按 2 的倍数采样读取图片，结果不小于 reqWidth x reqHeight 的一半。读不了时为 null。
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // This first pass reads only the dimensions into outWidth and outHeight, without
        // allocating pixels. When the file cannot be read they are not positive, so sampleSize
        // stays 1 and the second decode returns null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (options.outWidth > 0 && options.outHeight > 0) {
            // Doubles the sample size while the next halving would still meet both requested
            // sizes, so a larger source decodes to at least reqWidth x reqHeight. Example: a
            // 4000x3000 file with request 720x1280 gets size 2 (2000x1500), because at size 4 the
            // height 750 falls below 1280.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * JPEG 压缩。
     */
    public static byte[] compressToBytes(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * 把图片缩小到不超过 720 x 1280 后存为 dst（JPEG）。成功时为 true。
     */
    public static boolean scaleImageFile(String src, String dst) {
        // The bounds are width 720 by height 1280.
        Bitmap bitmap = decodeSampledBitmap(src, 720, 1280);
        if (bitmap == null) {
            return false;
        }
        Bitmap scaled = scaleToFit(bitmap, 720, 1280);
        File file = new File(dst);
        // Creates missing parent folders so FileOutputStream can open a path in a new folder; a
        // failed mkdirs surfaces as the IOException below.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns compress's own success flag. Recycling waits for the finally block, after
            // compress has finished reading the pixels.
            return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            FileUtils.closeQuietly(out);
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The smaller ratio makes both sides fit. For the 2000x1500 example with bounds 720x1280,
        // min(0.36, 0.853) is 0.36, which gives 720x540.
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        // Images already within bounds, including exact fits at ratio 1, are returned unchanged.
        // Zero sizes also skip scaling, since their ratios would be infinite.
        if (ratio >= 1 || width == 0 || height == 0) {
            return bitmap;
        }
        // Truncation can round a very thin side down to 0, so each side is kept at no less than 1
        // pixel, which createScaledBitmap requires.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * ratio)),
                Math.max(1, (int) (height * ratio)), true);
    }
}
