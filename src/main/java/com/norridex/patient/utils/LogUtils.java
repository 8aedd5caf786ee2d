/*
 * Wraps android.util.Log behind one shared level. 4, 5 and 6 are Log's INFO, WARN and ERROR
 * priorities, so the default of 2 lets all three through, while the verbose methods have empty
 * bodies and never log.
 */
package com.norridex.patient.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Public and mutable, so raising it to 5 would suppress info messages everywhere.
     */
    public static short logLevel = 2;

    // Verbose 日志不输出
    public static void logVerbose(String tag, String msg) {
    }

    // Verbose 日志不输出
    public static void logVerboseWithThrowable(String tag, String msg, Throwable tr) {
    }

    public static void logInfo(String tag, String msg) {
        if (logLevel <= 4) {
            Log.i(tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (logLevel <= 5) {
            Log.w(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (logLevel <= 6) {
            Log.e(tag, msg);
        }
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        if (logLevel <= 6) {
            Log.e(tag, msg, tr);
        }
    }

}
