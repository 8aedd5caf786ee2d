/*
 * Writes a bitmap to a file as JPEG; write errors are printed and swallowed, so the caller cannot
 * tell success from failure.
 */
package com.norridex.lib.commom.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapUtils {

    /**
     * 存为 JPEG（质量 100），上级目录不存在时创建；bitmap 为 null 时不做任何事。
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 means the least compression; JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after a failure too; out is still null if the stream could not be opened.
            FileUtils.closeQuietly(out);
        }
    }
}
