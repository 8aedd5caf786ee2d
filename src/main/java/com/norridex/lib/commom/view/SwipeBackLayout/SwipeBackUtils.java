/*
 * Makes an activity's window translucent by calling Activity's hidden convertToTranslucent method
 * through reflection, so the screen below can show while this one is dragged away. The listener
 * parameter type is found by name among Activity's nested classes. API 21 and later use the
 * overload that also takes ActivityOptions. Any failure, including a missing method, is swallowed
 * and the window stays opaque.
 */
package com.norridex.lib.commom.view.SwipeBackLayout;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 将界面窗口转为半透明，滑动时可以看到下面的界面。
 */
public final class SwipeBackUtils {

    private SwipeBackUtils() {
    }

    /**
     * Uses the hidden Activity.convertToTranslucent through reflection; where it is not available
     * nothing happens.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listenerClass = null;
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = clazz;
                }
            }
            if (listenerClass == null) {
                return;
            }
            Method method;
            if (Build.VERSION.SDK_INT >= 21) {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } else {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass);
                method.setAccessible(true);
                // Wrapping null in an array passes one null argument; a bare null would be taken
                // as the varargs array itself.
                method.invoke(activity, new Object[]{null});
            }
        } catch (Throwable t) {
            // 不支持时保持不透明
        }
    }
}
