/*
 * Adapter base carrying a scroll flag, false by default, that callers set and subclasses can read.
 */
package com.norridex.patient.base;

import android.widget.BaseAdapter;

public abstract class BaseHeadAdapter extends BaseAdapter {

    protected boolean isScroll = false;

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    public boolean isScroll() {
        return isScroll;
    }
}
