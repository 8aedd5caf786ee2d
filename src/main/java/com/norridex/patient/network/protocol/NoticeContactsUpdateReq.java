/*
 * Carries a server notice that the user's contacts have changed, with the kind of change in utype.
 * The TYPE_ constants name the known kinds. Command and sequence come from BaseSendMsg.
 */
package com.norridex.patient.network.protocol;

import com.norridex.patient.network.protocol.base.BaseSendMsg;

/**
 * Contacts update notice request body
 *
 */
public class NoticeContactsUpdateReq extends BaseSendMsg
{
    /**
     * The TYPE_ codes are declared as bytes and widen to int when stored in or compared with
     * utype.
     */
    public static final byte TYPE_CONTACT_CHANGED = 2;
    public static final byte TYPE_FOLLOW_POOL_CHANGED = 3;
    public static final byte TYPE_CONTACT_HEAD_CHANGED = 5;
    public static final byte TYPE_CONTACT_AUTH_SUCCESS = 6;
    public static final byte TYPE_CONTACT_AUTH_FAILURE = 7;
    public static final byte TYPE_FOLLOW_AND_CONTACT_CHANGED = 23;

    /**
     * Kind of contact change. It is not limited to the TYPE_ values by this class.
     */
    private int utype;

    public NoticeContactsUpdateReq() { }
    public NoticeContactsUpdateReq(int cmd) { super(cmd); }
    public int getUtype() { return utype; }
    public void setUtype(int utype) { this.utype = utype; }

    @Override
    public String toString() {
        return "NoticeContactsUpdateReq{" +
                super.toString() +
                "utype=" + utype +
                "} ";
    }
}
