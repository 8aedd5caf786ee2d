/*
 * A vertical-list layout manager whose vertical scrolling can be switched off so that an outer
 * scrolling view takes the gesture.
 */
package com.norridex.patient.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在滚动视图中的列表使用:可关闭列表自身的竖向滚动,交给外层滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold. Switching scrollEnabled off stops vertical scrolling, but
        // switching it on cannot make a horizontal manager scroll vertically.
        return scrollEnabled && super.canScrollVertically();
    }
}
