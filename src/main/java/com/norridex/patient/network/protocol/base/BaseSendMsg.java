/*
 * A sequenced outgoing message with no fields of its own; it only adds a trailing separator to
 * toString.
 */
package com.norridex.patient.network.protocol.base;

/**
 * JSON 格式的请求消息基类({cmd, seq, ...})
 */
public class BaseSendMsg extends BaseOnlineMsg {

    public BaseSendMsg() {
    }

    public BaseSendMsg(int cmd) {
        super(cmd);
    }

    @Override
    public String toString() {
        return super.toString() + ", ";
    }
}
