/*
 * Chooses storage locations for the image selector: a cache directory, and a timestamped JPEG path
 * for camera shots. Each falls back to internal storage when external storage is unavailable.
 */
package com.norridex.component.imageSelector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片选择器用到的目录与临时文件
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 缓存目录：外部存储可用时用应用的外部缓存目录，否则用内部缓存目录
     */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            // getExternalCacheDir can return null even when storage is mounted, so this check
            // covers both cases.
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 拍照用的文件：优先放在相册目录（DCIM/Camera），不可用时放在应用目录
     */
    public static File createTmpFile(Context context) {
        // Names have one-second resolution, so two calls within the same second return the same
        // path.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            if (!dir.exists() && !dir.mkdirs()) {
                // This app-specific folder may itself be null, in which case the internal pictures
                // folder below is used.
                dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the directory is created; the file itself is not.
        return new File(dir, name);
    }
}
