/*
 * Maps the numeric command codes of the messaging protocol to names. Each request code has a
 * matching _RESP code that equals the request code plus 0x8000 (32768). For example, heartbeat 269
 * pairs with 33037, and push type 862 pairs with 33630. The class holds only constants and is not
 * meant to carry state.
 */
package com.norridex.patient.network.protocol;

public class CommandKey {
    /**
     * Marker value for a request, alongside KEY_RESPONSE below.
     */
    public static final short  KEY_REQUEST = 0;
    /**
     * The cast wraps 0x8000 into a short, so this holds -32768 and not 32768. Code that compares
     * it with an int command must account for the sign.
     */
    public static final short KEY_RESPONSE = (short)0x8000;
    /**
     * The same flag as an int, keeping the positive value 32768. Adding it to a request code gives
     * the code of the response.
     */
    public static final int KEY_WS_RESPONSE = 0x8000;
    public static final int PROTOCOL_CMD_NORRIDEX_HEARTBEAT = 269;
    /**
     * 269 + 32768 = 33037. The other _RESP codes follow the same rule.
     */
    public static final int PROTOCOL_CMD_NORRIDEX_HEARTBEAT_RESP = 33037;
    public static final int PROTOCOL_CMD_NORRIDEX_MSG_CLIENT_SEND = 264;
    public static final int PROTOCOL_CMD_NORRIDEX_MSG_CLIENT_SEND_RESP = 33032;
    public static final int PROTOCOL_CMD_NORRIDEX_MSG_SERVER_SEND = 265;
    public static final int PROTOCOL_CMD_NORRIDEX_MSG_SERVER_SEND_RESP = 33033;
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_SYNC = 279;
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_SYNC_RESP = 33047;
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_CHANGE = 280;
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_CHANGE_RESP = 33048;
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_CHAT_MSG = 281;
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_CHAT_MSG_RESP = 33049;
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_CREATE = 276;
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_CREATE_RESP = 33044;
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_INVITE = 277;
    /**
     * The invite reply has its own request code, 278, one above the invite, so it also gets its
     * own response code, 33046.
     */
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_INVITE_REPLY = 278;
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_INVITE_RESP = 33045;
    public static final int PROTOCOL_CMD_NORRIDEX_GROUP_INVITE_REPLY_RESP = 33046;
    public static final int PROTOCOL_CMD_NORRIDEX_STATUS_BATCH_NOTICE = 267;
    public static final int PROTOCOL_CMD_NORRIDEX_STATUS_BATCH_NOTICE_RESP = 33035;
    public static final int PROTOCOL_CMD_NORRIDEX_STATUS_CHANGE = 266;
    public static final int PROTOCOL_CMD_NORRIDEX_STATUS_CHANGE_RESP = 33034;
    public static final int PROTOCOL_CMD_NORRIDEX_CONTACT_UPDATE_NOTICE = 261;
    public static final int PROTOCOL_CMD_NORRIDEX_CONTACT_UPDATE_NOTICE_RESP = 33029;
    public static final int PROTOCOL_CMD_NORRIDEX_MSG_UNREAD_COUNT = 274;
    public static final int PROTOCOL_CMD_NORRIDEX_MSG_UNREAD_COUNT_RESP = 33042;
    public static final int PROTOCOL_CMD_NORRIDEX_TEMP_GROUP_CHANGE = 275;
    public static final int PROTOCOL_CMD_NORRIDEX_TEMP_GROUP_CHANGE_RESP = 33043;
    public static final int PROTOCOL_CMD_NORRIDEX_STATUS_CHANGE_NOTICE = 260;
    public static final int PROTOCOL_CMD_NORRIDEX_STATUS_CHANGE_NOTICE_RESP = 33028;
    public static final int PROTOCOL_CMD_NORRIDEX_OFFLINE_MSG_SERVER_SEND = 273;
    public static final int PROTOCOL_CMD_NORRIDEX_OFFLINE_MSG_SERVER_SEND_RESP = 33041;
    public static final int PROTOCOL_CMD_NORRIDEX_MEDIA_CLIENT_SEND = 271;
    public static final int PROTOCOL_CMD_NORRIDEX_MEDIA_CLIENT_SEND_RESP = 33039;
    public static final int PROTOCOL_CMD_NORRIDEX_MEDIA_SERVER_SEND = 272;
    public static final int PROTOCOL_CMD_NORRIDEX_MEDIA_SERVER_SEND_RESP = 33040;
    public static final int PROTOCOL_CMD_NORRIDEX_NOTICE_PUSH = 282;
    public static final int PROTOCOL_CMD_NORRIDEX_NOTICE_PUSH_RESP = 33050;

    public static final int PROTOCOL_CMD_NORRIDEX_ADD_FRIENDS = 293;
    public static final int PROTOCOL_CMD_NORRIDEX_ADD_FRIENDS_RESP = 33061;

    public static final int PROTOCOL_CMD_NORRIDEX_AGREE_ADD_FRIENDS = 295;
    public static final int PROTOCOL_CMD_NORRIDEX_AGREE_ADD_FRIENDS_RESP = 33063;

    public static final int PROTOCOL_CMD_NORRIDEX_SYSTEM_NOTIFY = 296;
    public static final int PROTOCOL_CMD_NORRIDEX_SYSTEM_NOTIFY_RESP = 33064;

    public static final int PROTOCOL_CMD_NORRIDEX_OFFLINE_SYSTEM_NOTIFY = 297;
    public static final int PROTOCOL_CMD_NORRIDEX_OFFLINE_SYSTEM_NOTIFY_RESP = 33065;

    /**
     * 300 + 32768 = 33068.
     */
    public static final int PROTOCOL_CMD_NORRIDEX_GET_SYS_TIME = 300;
    public static final int PROTOCOL_CMD_NORRIDEX_GET_SYS_TIME_RESP = 33068;

    /**
     * These two codes sit apart from the 26x to 29x range but keep the same +0x8000 pairing: 861
     * gives 33629.
     */
    public static final int PROTOCOL_CMD_NORRIDEX_MSG_PUSH_TOKEN = 861;
    public static final int PROTOCOL_CMD_NORRIDEX_MSG_PUSH_TOKEN_RESP = 33629;
    
    public static final int PROTOCOL_CMD_NORRIDEX_MSG_PUSH_TYPE = 862;
    public static final int PROTOCOL_CMD_NORRIDEX_MSG_PUSH_TYPE_RESP = 33630;

    public CommandKey() { }
}
