/*
 * Mutable holder with public fields and no checks; fields left unset keep Java's defaults, so
 * userId stays null and the other numbers stay 0.
 */
package com.norridex.component.websocket;

/**
 * 消息服务器连接参数，连接时作为查询参数带给服务器
 */
public class WebSocketConfig {

    public String serverIp;

    public int serverPort;

    public int token;

    /** 客户端类型，3 = 患者端 */
    public int type;

    public int versionCode;

    public Long userId;

    public long hospitalId;

    public String deviceId;
}
