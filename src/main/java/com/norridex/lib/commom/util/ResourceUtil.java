/*
 * Loads a drawable by resource id through ContextCompat, which picks the right platform call for
 * the running version.
 */
package com.norridex.lib.commom.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 资源读取
 */
public class ResourceUtil {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
