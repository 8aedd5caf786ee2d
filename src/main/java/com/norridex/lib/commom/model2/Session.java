/*
 * Mutable holder for sid and token; both are null until set, and the setters accept any value
 * without checks.
 */
package com.norridex.lib.commom.model2;

/**
 * 快速登录得到的会话：sid 和 token（十进制整数的文本）。
 */
public class Session {

    private String sid;
    private String token;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
