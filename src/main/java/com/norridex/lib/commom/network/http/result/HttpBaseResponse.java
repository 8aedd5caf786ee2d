/*
 * Public fields start at 0 and null; toString gives, for example, status=1, desc='ok'.
 */
package com.norridex.lib.commom.network.http.result;

/**
 * 接口返回的基本结构：status 为 1 表示成功，desc 为说明。
 */
public class HttpBaseResponse {
    public int status;
    public String desc;

    @Override
    public String toString() {
        return "status=" + status + ", desc='" + desc + '\'';
    }
}
