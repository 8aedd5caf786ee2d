/*
 * Routes incoming IM messages by command code to handlers. parseMessage handles text frames: it
 * deserialises the JSON into the request type for that command and passes it to a newly created
 * process object. parseByteMessage handles binary frames, where each protocol object reads its own
 * body. getMsgDescription maps a message-type byte to a localised label. One shared instance is
 * created lazily, and setNull discards it so the next getInstance builds a fresh one.
 */
package com.norridex.patient.network.websocket;

import android.content.Context;

import com.norridex.lib.commom.util.JsonUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.network.protocol.AddFriendsReq;
import com.norridex.patient.network.protocol.CommandKey;
import com.norridex.patient.network.protocol.NoticeContactsUpdateReq;
import com.norridex.patient.network.protocol.OfflineNotificationRsp;
import com.norridex.patient.network.protocol.OnlineNotificationReq;
import com.norridex.patient.network.protocol.ServerOfflineImReq;
import com.norridex.patient.network.protocol.ServerSendMediaImReq;
import com.norridex.patient.network.protocol.response.Response;
import com.norridex.patient.network.websocket.process.AddFriendReqProcess;
import com.norridex.patient.network.websocket.process.DoctorChangeProcess;
import com.norridex.patient.network.websocket.process.MessageRespProcess;
import com.norridex.patient.network.websocket.process.OfflineNotificationProcess;
import com.norridex.patient.network.websocket.process.OnlineNotificationProcess;
import com.norridex.patient.utils.LogUtils;

/**
 * Im消息解析器
 */
public class ChatsMessageParser {

    private static final String TAG = ChatsMessageParser.class.getSimpleName();

    private static ChatsMessageParser INSTANCE;

    /**
     * 私有化构造方法
     */
    private ChatsMessageParser() {
        LogUtils.logVerbose(TAG, "创建消息解析实例");
    }

    /**
     * 获取单例实例
     */
    public static ChatsMessageParser getInstance() {
        // Double-checked creation: the unsynchronised outer test skips locking once an instance
        // exists. The inner test stops two threads that both saw null from each creating an
        // instance.
        if (INSTANCE == null) {
            synchronized (ChatsMessageParser.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ChatsMessageParser();
                }

            }
        }
        return INSTANCE;
    }

    /**
     * Only drops the reference; the next getInstance call constructs a new parser.
     */
    public static void setNull() {
        if (INSTANCE != null) {
            INSTANCE = null;
        }
    }

    /**
     * 解析聊天消息
     * @param cmd 命令码
     * @param msg 消息体
     */
    public void parseMessage(int cmd, String msg) {

        // Each case builds a new process object per message, so handlers keep no state between
        // messages. A command not listed falls to default and is ignored.
        switch (cmd) {

            case CommandKey.PROTOCOL_CMD_NORRIDEX_CONTACT_UPDATE_NOTICE:
                //医生资料发生变更
                LogUtils.logVerbose(TAG, "医生资料发生变更:" + msg);
                // JsonUtils maps the raw JSON text onto the class for this command, and the
                // resulting object is what the handler receives.
                new DoctorChangeProcess().process(JsonUtils.fromJson(msg, NoticeContactsUpdateReq.class));
                break;

            case CommandKey.PROTOCOL_CMD_NORRIDEX_ADD_FRIENDS:
                //服务端转发申请加好友请求
                LogUtils.logVerbose(TAG, "------服务器转发申请加好友请求:" + msg);
                new AddFriendReqProcess().process(JsonUtils.fromJson(msg, AddFriendsReq.class));
                break;

            case CommandKey.PROTOCOL_CMD_NORRIDEX_SYSTEM_NOTIFY:
                //在线通知
                new OnlineNotificationProcess().process(JsonUtils.fromJson(msg, OnlineNotificationReq.class));
                LogUtils.logVerbose(TAG, "------收到系统通知:" + msg);
                break;

            // The text-response and media-response commands share one handler and one Response
            // type. A change to either path affects both.
            case CommandKey.PROTOCOL_CMD_NORRIDEX_MSG_CLIENT_SEND_RESP:
                LogUtils.logVerbose(TAG, "客户端发送消息给指定集团用户联系人（返回结果）:" + msg);
                new MessageRespProcess().process(JsonUtils.fromJson(msg, Response.class));
                break;

            case CommandKey.PROTOCOL_CMD_NORRIDEX_MEDIA_CLIENT_SEND_RESP:
                LogUtils.logVerbose(TAG, "客户端发送消息给指定集团用户联系人（返回结果）:" + msg);
                new MessageRespProcess().process(JsonUtils.fromJson(msg, Response.class));
                break;

            // The server time reply is only logged, and nothing is stored.
            case CommandKey.PROTOCOL_CMD_NORRIDEX_GET_SYS_TIME_RESP:
                //服务器日期时间
                LogUtils.logVerbose(TAG, "------服务器返回系统时间:" + msg);
                break;

            default:
                break;
        }
    }

    /**
     * 解析字节消息
     * @param cmd 命令码
     * @param msg 消息体
     */
    public void parseByteMessage(int cmd, byte[] msg) {
        // There is no default branch, so unknown binary commands are silently ignored. The whole
        // frame, including its command prefix, is passed to readBody.
        switch (cmd) {
            case CommandKey.PROTOCOL_CMD_NORRIDEX_MEDIA_SERVER_SEND:
                ServerSendMediaImReq message = new ServerSendMediaImReq();
                message.readBody(msg);
                break;

            case CommandKey.PROTOCOL_CMD_NORRIDEX_OFFLINE_MSG_SERVER_SEND:
                ServerOfflineImReq offlineMsg = new ServerOfflineImReq();
                offlineMsg.readBody(msg);
                break;

            // Only this case hands the parsed object on to a handler after reading the body.
            case CommandKey.PROTOCOL_CMD_NORRIDEX_OFFLINE_SYSTEM_NOTIFY:
                //离线系统通知
                OfflineNotificationRsp offlineNotificationRsp = new OfflineNotificationRsp();
                offlineNotificationRsp.readBody(msg);
                new OfflineNotificationProcess().process(offlineNotificationRsp);
                LogUtils.logVerbose(TAG, "----------收到离线系统通知, msg = " + offlineNotificationRsp);
                break;
        }
    }

    /**
     * Static, so it can be called without the singleton. It needs the application context to
     * resolve string resources.
     */
    public static String getMsgDescription(byte msgType) {
        Context context = MainApplication.getInstance().getContext();
        String content = "";
        // Codes 1 to 4 and 8 map to labels; for example msgType 2 returns the chats_type_picture
        // string. Any other value returns the empty string set above.
        switch (msgType) {
            case 1:
                content = context.getString(R.string.chats_type_voice);
                break;

            case 2:
                content = context.getString(R.string.chats_type_picture);
                break;

            case 3:
                content = context.getString(R.string.chats_type_location);
                break;

            case 4:
                content = context.getString(R.string.chats_type_card);
                break;

            case 8:
                content = context.getString(R.string.chats_type_patient_info);
                break;
        }
        return content;
    }
}
