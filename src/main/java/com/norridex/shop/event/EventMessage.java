/*
 * Plain holder for one event: a message string that names it and an optional data payload, such as
 * "shopCartNumChange" with a ShopCartEvent. Both fields are public and mutable, with getters
 * alongside.
 */
package com.norridex.shop.event;

/**
 * 用来承载发送的事件消息
 */
public class EventMessage {
    public String message;
    /**
     * Stays null when built with the single-argument constructor; toString then prints
     * "data=null".
     */
    public Object data;

    public EventMessage(String message) {
        this.message = message;
    }

    public EventMessage(String message, Object data) {
        this.message = message;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "EventMessage{" +
                "message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
