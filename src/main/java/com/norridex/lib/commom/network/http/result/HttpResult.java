package com.norridex.lib.commom.network.http.result;

/**
 * 接口返回：status、desc，登录类接口另有 sid 和 token（十进制整数的文本），数据在 retValue 中。
 */
public class HttpResult<T> extends HttpBaseResponse {
    public String sid;
    public String token;
    private T retValue;

    public T getRetValue() {
        return retValue;
    }
}
