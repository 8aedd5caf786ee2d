/*
 * Base for the HTTP result handlers below: it sets up a log tag, an application Context and a
 * callback that is never null, and answers every transport failure by logging and calling
 * onFailure(null). Subclasses only implement onResponse.
 */
package com.norridex.patient.callback;

import android.content.Context;

import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.callback.EmptyCallback;
import com.norridex.lib.commom.network.http.StringHttpResultCallback;
import com.norridex.patient.MainApplication;
import com.norridex.patient.utils.LogUtils;

import okhttp3.Request;

public abstract class AbstractHttpCallback extends StringHttpResultCallback {
    /**
     * Both constructors overwrite this with the runtime subclass's simple name, e.g.
     * "AuthCallback", so this default never reaches the log.
     */
    protected String logTag = "BaseStringHttpResultCallback";

    protected Context appContext;
    protected ResultCallback callback;

    public AbstractHttpCallback(Context context, ResultCallback callback) {
        logTag = this.getClass().getSimpleName();

        appContext = context.getApplicationContext();
        // EmptyCallback stands in for null, so subclasses call callback methods without null
        // checks.
        if (callback == null) {
            this.callback = new EmptyCallback();
        } else {
            this.callback = callback;
        }
    }

    public AbstractHttpCallback(ResultCallback callback) {
        logTag = this.getClass().getSimpleName();

        if (callback == null) {
            this.callback = new EmptyCallback();
        } else {
            this.callback = callback;
        }
        // Without a Context argument, the application singleton supplies one.
        appContext = MainApplication.getInstance().getContext();
    }

    @Override
    public void onFailure(Request request, Exception e) {
        LogUtils.logVerbose(logTag, "------onFailure.request = " + request +
                ", Exception: " + e.getMessage());

        // Null is passed because a transport failure has no server response.
        callback.onFailure(null);
    }
}
