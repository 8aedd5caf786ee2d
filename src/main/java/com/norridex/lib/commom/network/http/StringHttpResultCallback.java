package com.norridex.lib.commom.network.http;

import com.norridex.lib.commom.network.http.result.HttpBasePostResponse;

import okhttp3.Request;

public abstract class StringHttpResultCallback {

    /**
     * The failure callback receives both the request and the exception that was raised.
     */
    public abstract void onFailure(Request request, Exception e);

    public abstract void onResponse(HttpBasePostResponse response);

}
