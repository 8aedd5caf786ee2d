package com.norridex.lib.commom.network.http;

import com.norridex.lib.commom.network.http.result.HttpBasePostResponse;

import okhttp3.y;

public abstract class StringHttpResultCallback {

    /**
     * The failure callback receives both the call object and the exception that was raised.
     */
    public abstract void onFailure(y call, Exception e);

    public abstract void onResponse(HttpBasePostResponse response);

}
