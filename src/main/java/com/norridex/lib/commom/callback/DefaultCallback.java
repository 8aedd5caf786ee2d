/*
 * Fallback Callback that ignores the payload and only writes a debug log line for either outcome.
 */
package com.norridex.lib.commom.callback;

import android.util.Log;

/**
 * 未处理的消息，使用默认回调
 */
public class DefaultCallback implements Callback{

    @Override
    public void onSuccess(Object object) {
        Log.d("DefaultCallback", "onSuccess.未处理的消息，使用默认回调");
    }

    @Override
    public void onFailure(Object object) {
        Log.d("DefaultCallback", "onFailure.未处理的消息，使用默认回调");
    }
}
