/*
 * Matches a server reply to a message the client sent, looking it up by seq in the pending-message
 * manager. A match is marked status 1. For a chat message, the new status and the server's
 * sysTime, stored as sendTime, are written to the chat message DAO, and a "msg_send_success" event
 * is posted on the default EventBus. Replies with no pending match are ignored.
 */
package com.norridex.patient.network.websocket.process;

import com.norridex.patient.manager.PendingMessageManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.chat.ChatMessage;
import com.norridex.patient.network.protocol.base.BaseMessage;
import com.norridex.patient.network.protocol.response.Response;
import com.norridex.patient.network.websocket.BaseMessageProcess;

import de.greenrobot.event.EventBus;

/**
 * 类名称：客户端发消息,服务器返回处理器
 */
public class MessageRespProcess extends BaseMessageProcess<Response> {

    @Override
    public void process(Response response) {
        BaseMessage message = PendingMessageManager.getInstance().getPendingMessage(response.getSeq());
        if (message != null) {
            //将上传成功对消息设置上传成功
            message.status = 1;
            //告诉ui层
            if (message instanceof ChatMessage) {
                ChatMessage chatMessage = (ChatMessage) message;
                // A new ChatMessage holding only msgId, status, sendTime and sessionId is built
                // for the update and the event, instead of passing the pending object.
                ChatMessage newChatMessage = new ChatMessage();
                newChatMessage.msgId = chatMessage.msgId;
                newChatMessage.status = 1;
                newChatMessage.sendTime = response.getSysTime();
                newChatMessage.sessionId = chatMessage.sessionId;
                mChatMessageDao.update(newChatMessage);
                EventMessage eventMessage = new EventMessage("msg_send_success", newChatMessage);
                EventBus.getDefault().post(eventMessage);
            }
        }
    }
}
