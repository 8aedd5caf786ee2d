/*
 * Concrete received message that adds nothing to BaseOnlineMsg but can be instantiated.
 */
package com.norridex.patient.network.protocol.base;

/**
 * 接收消息实现类
 *
 */
public class BaseReceivedMsg extends BaseOnlineMsg {

    public BaseReceivedMsg() {
    }

}
