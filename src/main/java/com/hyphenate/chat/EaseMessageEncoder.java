/*
 * Turns one stored chat-history JSON record into an EMMessage for local import. Only the first
 * entry of payload.bodies is read. Its type selects the message type and body. The top-level
 * fields then fill in sender, recipient, direction, id and time, and each non-null ext value
 * becomes a message attribute. Unparseable text, a missing or empty bodies array and unknown body
 * types all return null rather than throwing.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * 把服务器保存的聊天记录（一条消息一个JSON）还原成本地消息，供导入历史会话。
 * <pre>
 * {"msg_id":"...", "timestamp":1500000000000, "from":"发送方", "to":"接收方",
 *  "direction":"outgoing|incoming",
 *  "payload":{"bodies":[{"type":"txt","msg":"文字"}
 *                     | {"type":"img","url":"图片地址"}
 *                     | {"type":"audio","url":"语音地址","length":秒数}
 *                     | {"type":"cmd","action":"..."}],
 *             "ext":{"inquiryId":42, "name":"...", "photo":"..."}}}
 * </pre>
 * direction 缺省时，from 是当前登录用户即为发出的消息。导入的是历史消息：已读、已回执。
 */
public class EaseMessageEncoder {

    /**
     * @return 还原出的消息；内容不是这种JSON或消息体类型不认识时为 null
     */
    public static EMMessage getMsgFromJson(Context context, String json) {
        JSONObject object;
        try {
            // Malformed text makes parseObject throw, and that is turned into a null result here.
            object = JSONObject.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
        if (object == null) {
            return null;
        }
        JSONObject payload = object.getJSONObject("payload");
        JSONArray bodies = payload == null ? null : payload.getJSONArray("bodies");
        if (bodies == null || bodies.isEmpty()) {
            return null;
        }
        // Any further entries in bodies are ignored.
        JSONObject body = bodies.getJSONObject(0);
        String type = body.getString("type");

        EMMessage message;
        if ("txt".equals(type)) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.addBody(new EMTextMessageBody(body.getString("msg")));
        } else if ("img".equals(type)) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
            EMImageMessageBody imageBody = new EMImageMessageBody((File) null);
            imageBody.setRemoteUrl(body.getString("url"));
            message.addBody(imageBody);
        } else if ("audio".equals(type)) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
            // getIntValue yields 0 when length is absent, so such a voice body gets length 0.
            message.addBody(new EMVoiceMessageBody(body.getString("url"), body.getIntValue("length")));
        } else if ("cmd".equals(type)) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
            message.addBody(new EMCmdMessageBody(body.getString("action")));
        } else {
            return null;
        }

        String from = object.getString("from");
        String to = object.getString("to");
        message.setFrom(from);
        message.setTo(to);
        String direction = object.getString("direction");
        // An explicit direction wins, and any value other than "outgoing" counts as received.
        // Without it, the record is sent only when from matches the logged-in user, so a null from
        // means received.
        boolean sent = direction != null ? "outgoing".equals(direction)
                : from != null && from.equals(EMClient.getInstance().getCurrentUser());
        message.setDirection(sent ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE);
        if (object.getString("msg_id") != null) {
            message.setMsgId(object.getString("msg_id"));
        }
        // Checked first because getLongValue would turn a missing timestamp into 0; skipping the
        // call keeps whatever time the new message already has.
        if (object.containsKey("timestamp")) {
            message.setMsgTime(object.getLongValue("timestamp"));
        }
        message.setUnread(false);
        message.setAcked(true);
        message.setStatus(EMMessage.Status.SUCCESS);

        JSONObject ext = payload.getJSONObject("ext");
        if (ext != null) {
            for (Map.Entry<String, Object> entry : ext.entrySet()) {
                Object value = entry.getValue();
                // Integer is tested before Number so int values stay int attributes. Every other
                // number is stored as long, so 1.5 becomes 1. Anything else that is not a boolean,
                // nested objects included, is stored as its toString text.
                if (value instanceof Integer) {
                    message.setAttribute(entry.getKey(), (Integer) value);
                } else if (value instanceof Number) {
                    message.setAttribute(entry.getKey(), ((Number) value).longValue());
                } else if (value instanceof Boolean) {
                    message.setAttribute(entry.getKey(), (Boolean) value);
                } else if (value != null) {
                    message.setAttribute(entry.getKey(), value.toString());
                }
            }
        }
        return message;
    }
}
