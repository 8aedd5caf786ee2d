/*
 * Describes one chat message, extending BaseMessage with ids, sender details, send time, message
 * type, content, and sent, read and recalled flags. The byte and int constants are the codes for
 * msgType and for the direction, read and recall states. getItemType maps a message to one of the
 * ItemType codes so a multi-type list adapter can pick a row layout. Recalled and tip messages
 * share one layout, and the rest split by direction and type.
 */
package com.norridex.patient.model.chat;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.network.protocol.base.BaseMessage;

public class ChatMessage extends BaseMessage implements MultiItemEntity {

    public static final byte MSG_TYPE_TEXT = 0;             //文本
    public static final byte MSG_TYPE_VOICE = 1;            //语音
    public static final byte MSG_TYPE_PICTURE = 2;          //图片
    public static final byte MSG_TYPE_LOCATION = 3;         //定位
    public static final byte MSG_TYPE_CARD = 4;             //名片
    public static final byte MSG_TYPE_CREATE_CHAT_SESSION = 5;  //单聊会话创建
    public static final byte MSG_TYPE_RECALL = 6;               //撤回
    public static final byte MSG_TYPE_CHANGE_CHAT_SESSION = 7;  //单聊会话转换
    public static final byte MSG_TYPE_FOLLOW_SHARE_PATIENT = 8; //共享病人
    public static final byte MSG_TYPE_TIP = 9;                  //会话提示
    /**
     * The group session tip type is the only negative code and, like MSG_TYPE_TIP, renders as a
     * tip row.
     */
    public static final byte MSG_TYPE_CREATE_GROUP_SESSION_TIP = -1;//群聊会话消息提示

    /**
     * These int codes are separate from the Boolean fields isSend, isRead and isRecalled that the
     * class itself stores.
     */
    public static final int MSG_RECEIVED = 0;               //消息是接收的
    public static final int MSG_SEND = 1;                   //消息是发送的
    public static final int MSG_NOT_READ = 0;               //消息未读
    public static final int MSG_IS_READ = 1;                //消息已读
    public static final int MSG_NOT_RECALLED = 0;           //消息未撤回
    public static final int MSG_IS_RECALLED = 1;            //消息已撤回
    public String msgId = null;                            //消息id
    public String sessionId = null;                        //会话ID
    public Long senderId = null;                           //发送者ID
    public String senderName = null;                       //发送者姓名
    public String senderHeadUrl = null;                    //发送者头像
    public Long sendTime = null;                           //发送时间
    public Byte msgType = null;                            //消息类别
    public String content = null;                          //消息内容
    public Boolean isSend = null;                          //是否是发送的消息
    public Boolean isRead = null;                          //消息是否已读
    public Boolean isRecalled = null;                      //消息是否撤回
    /**
     * isPlaying is a primitive, so it starts false and never holds null, unlike the boxed flags
     * above.
     */
    public boolean isPlaying;//语音消息播放状态显示


    public ChatMessage() {
    }

    /**
     * Sets the direction and read flags and the status field inherited from BaseMessage; every
     * other field stays null.
     */
    public ChatMessage(boolean isSend, boolean isRead, int status) {
        this.isSend = isSend;
        this.isRead = isRead;
        this.status = status;
    }

    @Override
    public String toString() {
        // Prefixes the BaseMessage string and shows sendTime formatted as yyyy-MM-dd HH:mm:ss
        // through StringUtil instead of as the raw number.
        return "ChatMessage{" +
                super.toString() +
                ", msgId='" + msgId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", senderId=" + senderId +
                ", senderName='" + senderName + '\'' +
                ", senderHeadUrl='" + senderHeadUrl + '\'' +
                ", sendTime='" + StringUtil.formatDate(sendTime, "yyyy-MM-dd HH:mm:ss") + '\'' +
                ", status=" + status +
                ", msgType=" + msgType +
                ", content='" + content + '\'' +
                ", isSend=" + isSend +
                ", isRead=" + isRead +
                ", isRecalled=" + isRecalled +
                '}';
    }

    @Override
    public int getItemType() {
        int itemType;
        // Checks run in priority order, and a recalled message is a tip row whatever its type. The
        // null check lets an unset isRecalled fall through to the type tests.
        if (null != isRecalled && isRecalled) {
            itemType = ItemType.TYPE_TIP;
        } else if (msgType == MSG_TYPE_CREATE_GROUP_SESSION_TIP) {
            itemType = ItemType.TYPE_TIP;
        } else if (msgType == MSG_TYPE_TIP) {
            itemType = ItemType.TYPE_TIP;
        } else {
            // Past the tip cases, the row depends on direction first, then type. For example, a
            // received voice message gives TYPE_VOICE_RECEIVED, 8.
            if (isSend) {
                if (msgType == MSG_TYPE_PICTURE) {
                    itemType = ItemType.TYPE_PICTURE_SEND;
                } else if (msgType == MSG_TYPE_VOICE) {
                    itemType = ItemType.TYPE_VOICE_SEND;
                } else if (msgType == MSG_TYPE_CARD) {
                    itemType = ItemType.TYPE_CARD_SEND;
                } else if (msgType == MSG_TYPE_FOLLOW_SHARE_PATIENT) {
                    itemType = ItemType.TYPE_PATIENT_SEND;
                } else {
                    // Text and every type without its own layout, such as location or session
                    // create and change messages, fall back to the text row.
                    itemType = ItemType.TYPE_TEXT_SEND;
                }
            } else {
                if (msgType == MSG_TYPE_PICTURE) {
                    itemType = ItemType.TYPE_PICTURE_RECEIVED;
                } else if (msgType == MSG_TYPE_VOICE) {
                    itemType = ItemType.TYPE_VOICE_RECEIVED;
                } else if (msgType == MSG_TYPE_CARD) {
                    itemType = ItemType.TYPE_CARD_RECEIVED;
                } else if (msgType == MSG_TYPE_FOLLOW_SHARE_PATIENT) {
                    itemType = ItemType.TYPE_PATIENT_RECEIVED;
                } else {
                    itemType = ItemType.TYPE_TEXT_RECEIVED;
                }
            }
        }

        return itemType;
    }

    /**
     * ItemType holds the row codes 1 to 11, one per layout, each distinct so the adapter can map
     * every code to one layout.
     */
    public class ItemType {
        public static final int TYPE_TIP = 1;
        public static final int TYPE_PICTURE_SEND = 2;
        public static final int TYPE_VOICE_SEND = 3;
        public static final int TYPE_CARD_SEND = 4;
        public static final int TYPE_PATIENT_SEND = 5;//共享病人类型
        public static final int TYPE_TEXT_SEND = 6;
        public static final int TYPE_PICTURE_RECEIVED = 7;
        public static final int TYPE_VOICE_RECEIVED = 8;
        public static final int TYPE_CARD_RECEIVED = 9;
        public static final int TYPE_PATIENT_RECEIVED = 10;//共享病人类型
        public static final int TYPE_TEXT_RECEIVED = 11;
    }
}
