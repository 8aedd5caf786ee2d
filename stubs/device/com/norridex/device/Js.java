/*
 * Part of the phone stand-in: plays the open screen's H5 page, which is the server's and not written here. It calls
 * a handler that the screen registered on its JS bridge, with a JSON payload, and answers what the handler returns.
 */
package com.norridex.device;

import android.view.View;
import android.view.ViewGroup;

import com.norridex.component.jsbridge.BridgeWebView;
import com.norridex.component.jsbridge.CallBackFunction;

final class Js {

    private Js() {
    }

    static String call(Device device, String handler, String json) {
        BridgeWebView web = find(device.activity().getWindow().getDecorView());
        if (web == null) return "js: this screen has no H5 page";
        final StringBuilder answer = new StringBuilder();
        boolean found = web.invokeHandler(handler, json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                answer.append(data);
            }
        });
        device.settle();
        return found ? "js answer: " + answer : "js: no handler " + handler;
    }

    private static BridgeWebView find(View view) {
        if (view instanceof BridgeWebView) return (BridgeWebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
