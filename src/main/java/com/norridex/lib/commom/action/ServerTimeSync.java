package com.norridex.lib.commom.action;

import android.util.Log;

import com.norridex.lib.commom.network.http.result.HttpBaseResponse;

import rx.functions.Action1;

/**
 * Runs on each reply before it reaches the screen (on the IO thread). The replies carry no server
 * clock, so this only logs when the reply arrived and its status.
 */
public class ServerTimeSync implements Action1<Object> {

    private static final String TAG = "ServerTimeSync";

    @Override
    public void call(Object result) {
        if (result instanceof HttpBaseResponse) {
            Log.d(TAG, "reply at " + System.currentTimeMillis() + ", status=" + ((HttpBaseResponse) result).status);
        }
    }
}
