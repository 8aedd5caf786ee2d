/*
 * Fallback handler that logs the unhandled payload and, when given a callback, replies "{}" so the
 * caller's callback still runs.
 */
package com.norridex.component.jsbridge;

import android.util.Log;

/**
 * 页面调用了未注册的方法时使用：记录下来并回一个空对象
 */
public class DefaultHandler implements BridgeHandler {

    private static final String TAG = DefaultHandler.class.getSimpleName();

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.v(TAG, "------未注册的调用, data = " + data);
        if (function != null) {
            function.onCallBack("{}");
        }
    }
}
