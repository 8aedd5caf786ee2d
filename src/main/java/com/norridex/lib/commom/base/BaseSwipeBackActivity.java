/*
 * Wraps the screen in a swipe-back layout. setupContent creates the helper before any content is
 * set, and onPostCreate attaches it once content exists. findViewById falls back to the helper's
 * own views. The gesture flag can be set at any time: it is stored, and setupContent applies the
 * stored value.
 */
package com.norridex.lib.commom.base;

import android.os.Bundle;
import android.view.View;

import com.norridex.lib.commom.view.SwipeBackLayout.app.SwipeBackHelper;

/**
 * 可右滑返回的界面。
 */
public abstract class BaseSwipeBackActivity extends BaseActivity {

    private SwipeBackHelper swipeBackHelper;
    private boolean swipeEnabled = true;

    @Override
    void setupContent() {
        // Doesn't call super, which is safe only because BaseActivity's version is empty.
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.setupSwipeBack();
        swipeBackHelper.getSwipeBackLayout().setEnableGesture(swipeEnabled);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The content view exists by now, so the swipe layout can wrap it.
        swipeBackHelper.attachSwipeBack();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        // Looks in the helper's layout only after the normal lookup fails, and only once the
        // helper exists.
        if (v == null && swipeBackHelper != null) {
            v = (T) swipeBackHelper.findSwipeBackViewById(id);
        }
        return v;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (swipeBackHelper != null && swipeBackHelper.getSwipeBackLayout() != null) {
            swipeBackHelper.getSwipeBackLayout().setEnableGesture(enabled);
        }
    }
}
