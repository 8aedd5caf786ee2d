package com.norridex.component.websocket;

/**
 * 连接与消息回调的合体，connect 时传入，同时作为两种监听器登记
 */
public abstract class WebSocketListener implements WebSocketClient.ConnectionListener, WebSocketClient.MessageListener {
}
