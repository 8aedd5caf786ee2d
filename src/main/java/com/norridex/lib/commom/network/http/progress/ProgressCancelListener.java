/*
 * Callback the loading dialog runs when the user cancels it.
 */
package com.norridex.lib.commom.network.http.progress;

public interface ProgressCancelListener {
    /**
     * 取消监听
     */
    void onCancelProgress();
}
