/*
 * A single-method reply sink; each call hands over one reply as text.
 */
package com.norridex.component.jsbridge;

/**
 * 把结果交回调用方（页面或本地）
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
