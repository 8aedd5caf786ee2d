/*
 * A RecyclerView that, on each touch down, closes every attached SwipeMenuLayout row with an open
 * menu except the row under the finger. It then intercepts exactly as RecyclerView does. The sign
 * of each direction constant matches the translation that opens its menu.
 */
package com.norridex.component.swipeRecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 行可侧滑出菜单的列表。菜单由适配器用 SwipeMenuLayout.wrap 包在每行外面；
 * 按下另一行时先关闭已打开的菜单。
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /** 左侧菜单（向右滑出） */
    public static final int LEFT_DIRECTION = 1;

    /** 右侧菜单（向左滑出） */
    public static final int RIGHT_DIRECTION = -1;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // touched is null for a down in empty space, and then every open row closes.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only attached children are checked; rows that detach reset themselves in
                // onDetachedFromWindow.
                if (child != touched && child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isMenuOpen()) {
                    ((SwipeMenuLayout) child).smoothCloseMenu();
                }
            }
        }
        // Closing does not consume the down, so scrolling and the row's own touch handling
        // proceed.
        return super.onInterceptTouchEvent(e);
    }
}
