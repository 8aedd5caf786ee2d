/*
 * Supplies one custom chat-row type. A text message whose int attribute msgType equals 0 gets type
 * 1 and a card layout, aligned right when sent and left when received. Every other message gets
 * type 0 and a null view here.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.norridex.patient.R;

/**
 * 问诊聊天的自定义消息行：支付后发出的第一条消息（msgType=0，病情描述）显示成卡片，其余用默认样式。
 */
public class MyCustomChatRowProvider implements EaseCustomChatRowProvider {

    private static final int ROW_CONSULT_DESC = 1;

    @Override
    public int getCustomChatRowTypeCount() {
        return 1;
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {
        // A missing msgType falls back to -1, so only messages that carry the attribute with value
        // 0 become cards.
        if (message.getType() == EMMessage.Type.TXT && message.getIntAttribute("msgType", -1) == 0) {
            return ROW_CONSULT_DESC;
        }
        return 0;
    }

    @Override
    public View getCustomChatRow(EMMessage message, int position, ViewGroup parent) {
        if (getCustomChatRowType(message) != ROW_CONSULT_DESC) {
            return null;
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_consult_desc, parent, false);
        LinearLayout line = row.findViewById(R.id.ease_layout_row);
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        line.setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
        TextView content = row.findViewById(R.id.ease_tv_card_content);
        // The cast relies on the type check above, which admits only TXT messages.
        content.setText(((EMTextMessageBody) message.getBody()).getMessage());
        return row;
    }
}
