package com.norridex.patient.network.protocol.base;

/**
 * 接收byte消息体接口
 */
public interface BaseReceivedByteMsg {

    /**
     * 读取消息体
     */
    void readBody(byte[] data);

}
