/*
 * Holds a notification received while online: send time, recipient, text and URL. The
 * received-message fields come from BaseReceivedMsg. The class does no parsing itself, so its
 * public fields are filled from outside.
 */
package com.norridex.patient.network.protocol;

import com.norridex.patient.network.protocol.base.BaseReceivedMsg;

/**
 * Online notification request body
 */
public class OnlineNotificationReq extends BaseReceivedMsg {

    public long sendTime;
    public long recipientId;
    public String content;
    public String url;

    public OnlineNotificationReq() {
    }

    @Override
    public String toString() {
        return "OnlineNotificationReq{" +
                super.toString() +
                ", sendTime='" + sendTime + '\'' +
                ", recipientId=" + recipientId +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                "} ";
    }
}
