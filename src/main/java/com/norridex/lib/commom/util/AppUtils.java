/*
 * Reads the app's own version from PackageManager, checks foreground state from the running
 * processes, and keeps counters and the last pressed tab in the first_run preferences file.
 * Version lookups fall back to 0 and an empty name when the package is not found. All preference
 * access goes through the application context.
 */
package com.norridex.lib.commom.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用信息和首次使用的引导计数
 */
public class AppUtils {

    private static final String PREF_NAME = "first_run";

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 is enough, because only versionCode and versionName are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 应用不在前台时为 true。
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list counts as background.
        if (manager == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches the process whose name equals the package name. Any importance other than
            // IMPORTANCE_FOREGROUND, such as visible, counts as background.
            if (context.getPackageName().equals(process.processName)) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When that process is not in the list, the app counts as background.
        return true;
    }

    /**
     * 某个引导已经显示的次数，没有记录时为 0。
     */
    public static int getFirstRunValue(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setFirstRunValue(Context context, String key, int value) {
        // apply writes to disk asynchronously; the next get sees the new value at once.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * 最近点击的主界面标签（如 "tab_follow"），没有时为 ""。
     */
    public static String getPressButton(Context context) {
        return getPreferences(context).getString("press_button", "");
    }

    public static void setPressButton(Context context, String button) {
        getPreferences(context).edit().putString("press_button", button).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        // The same file comes back whichever Context the caller passes.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
