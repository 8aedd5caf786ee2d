/*
 * Shows toasts through one shared, centred Toast, which the first getInstance call builds from the
 * application context. Later messages replace its text and duration instead of stacking new
 * toasts.
 */
package com.norridex.lib.commom.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    private static Toast toast;

    private static ToastUtils instance;

    private ToastUtils() {
    }

    /**
     * The context is used only on the first call, and showText or showResId work only after
     * getInstance has created the static toast.
     */
    public static synchronized ToastUtils getInstance(Context context) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);

            instance = new ToastUtils();
        }
        return instance;
    }

    public void showText(CharSequence text, int duration) {
        toast.setText(text);
        toast.setDuration(duration);
        toast.show();
    }

    public void showResId(int tId, int duration) {
        toast.setText(tId);
        toast.setDuration(duration);
        toast.show();
    }
}
