package com.norridex.lib.commom.network.http.result;

/**
 * 带状态的数据：obj 为内容，status 为其状态。
 */
public class HttpContent<T> {
    public T obj;
    public int status;
}
