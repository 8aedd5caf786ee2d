package com.norridex.lib.commom.base;

/**
 * Presenter that can reload its data.
 */
public interface Refreshable {

    void refresh();
}
