/*
 * Describes one menu button in builder style: each setter returns this for chaining.
 * SwipeMenuLayout reads the values through the package-private getters when it builds the button.
 * The defaults are white text, wrap-content width and match-parent height.
 */
package com.norridex.component.swipeRecyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

/**
 * 菜单项：背景、文字、文字颜色、宽高（像素或 MATCH_PARENT / WRAP_CONTENT）
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private String text;
    private int textColor = 0xFFFFFFFF;
    /**
     * width and height are either pixel sizes or LayoutParams constants, passed unchanged into the
     * button's LinearLayout.LayoutParams.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** 背景资源（颜色或图片） */
    public SwipeMenuItem setBackground(int resId) {
        // A resId of 0 clears the background. Any other id is resolved right away against the
        // stored context.
        background = resId == 0 ? null : ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    Drawable getBackground() {
        return background;
    }

    String getText() {
        return text;
    }

    int getTextColor() {
        return textColor;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
