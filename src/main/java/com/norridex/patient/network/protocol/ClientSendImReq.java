/*
 * Holds the fields of a client's outgoing text instant message: an int token, a long managerId, a
 * conversation ID, the text content and the recipient IDs. Command and sequence handling come from
 * BaseSendMsg. The class has no byte encoding of its own, so whatever sends it reads these values
 * through the getters.
 */
package com.norridex.patient.network.protocol;

import com.norridex.patient.network.protocol.base.BaseSendMsg;

import java.util.Arrays;

/**
 * The client send instant message request body
 *
 */
public class ClientSendImReq extends BaseSendMsg
{
    private int token;
    /**
     * A long here, while ClientSendMediaImReq stores managerId as an int and writes it as four
     * bytes.
     */
    private long managerId;
    private String conversationId;
    private String content;
    /**
     * The array passed to the setter is stored as is, and no separate count is kept for it.
     */
    private String[] recipientIds;
    public ClientSendImReq() {}
    public ClientSendImReq(int cmd) { super(cmd); }
    public int getToken() { return token; }
    public void setToken(int token) { this.token = token; }
    public long getManagerId() { return managerId; }

    public void setManagerId(long managerId) {
        this.managerId = managerId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getRecipientIds() {
        return recipientIds;
    }

    public void setRecipientIds(String[] recipientIds) {
        this.recipientIds = recipientIds;
    }

    /**
     * Arrays.toString prints the recipient IDs themselves rather than the array's identity hash,
     * and gives "null" when none were set.
     */
    @Override
    public String toString() {
        return "ClientSendImReq{" +
                super.toString() +
                "token=" + token +
                ", managerId=" + managerId +
                ", conversationId='" + conversationId + '\'' +
                ", content='" + content + '\'' +
                ", recipientIds=" + Arrays.toString(recipientIds) +
                "} ";
    }
}
