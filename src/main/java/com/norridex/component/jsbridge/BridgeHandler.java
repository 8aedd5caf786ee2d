package com.norridex.component.jsbridge;

/**
 * 供页面调用的本地方法，data 为页面传来的 JSON，结果通过 function 返回给页面
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
