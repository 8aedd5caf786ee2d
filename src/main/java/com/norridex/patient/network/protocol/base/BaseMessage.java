/*
 * Adds a message id, a nullable send status and a request time to the sequenced online message.
 * The request time is set to the current clock when the object is built.
 */
package com.norridex.patient.network.protocol.base;

/**
 * 会话消息基类:命令码、序列号、消息id,以及本地的发送状态和请求时间
 */
public class BaseMessage extends BaseOnlineMsg {
    /** 消息id */
    public String msgId;
    /** 发送状态 0:发送中 1:成功 -1:失败;为 null 时不写入数据库 */
    public Integer status;
    /** 发起发送的时间(毫秒),发送超时从此时算起 */
    private long reqTime = System.currentTimeMillis();

    public BaseMessage() {
    }

    public BaseMessage(int cmd) {
        super(cmd);
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * The setter takes a primitive int, so it can assign a status but cannot clear it back to
     * null. A new object's status starts as null.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getReqTime() {
        return reqTime;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    @Override
    public String toString() {
        return super.toString() + ", msgId='" + msgId + '\'' + ", status=" + status + ", reqTime=" + reqTime + ", ";
    }
}
