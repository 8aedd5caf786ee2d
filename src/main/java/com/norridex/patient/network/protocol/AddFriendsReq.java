package com.norridex.patient.network.protocol;

import com.norridex.patient.network.protocol.base.BaseReceivedMsg;

/**
 * Add friend request body, forwarded by the server: {cmd, seq, relation, contactId}
 */
public class AddFriendsReq extends BaseReceivedMsg {

    /** 1: the doctor added the patient */
    private int relation;
    /** the user id of the one who asks */
    private long contactId;

    public AddFriendsReq() {
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    @Override
    public String toString() {
        return "AddFriendsReq{" +
                super.toString() +
                ", relation=" + relation +
                ", contactId=" + contactId +
                "} ";
    }
}
