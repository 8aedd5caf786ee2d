/*
 * Holds one static, mutable Point shared across the whole process.
 */
package com.norridex.lib.commom.model;

import android.graphics.Point;

public class Constant {
    public static Point point;

}
