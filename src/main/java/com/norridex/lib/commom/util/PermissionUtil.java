/*
 * Wraps runtime permission checks. hasPermissions checks the current grants, verifyPermissions
 * reads the results handed to a permission-request callback, and shouldShowRationale asks whether
 * any permission should be explained before it is requested.
 */
package com.norridex.lib.commom.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionUtil {

    public static int getSdkInt(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array yields true, since no permission is missing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 全部授予时为 true。
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // A cancelled permission request delivers empty results, and that case is treated as not
        // granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 有一项应当说明原因（用户拒绝过但没有选择不再询问）时为 true。
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        // Stops at the first permission that needs a rationale; an empty array gives false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
