// Stand-in for the cloud chat UI kit's message list (not served by any registry): shows the messages of one
// conversation, oldest first, sent ones on the right and received ones on the left, each with its time when
// more than five minutes passed since the one before; messages the custom row provider takes are drawn by it.
// A click on a message's bubble, or on the mark of a message that failed, goes to the item click listener.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.norridex.patient.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EaseChatMessageList extends FrameLayout {

    private static final long TIME_GAP = 5 * 60 * 1000L;

    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onResendClick(EMMessage message);
    }

    private final RecyclerView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private final List<EMMessage> messages = new ArrayList<>();
    private String toChatUsername;
    private EaseCustomChatRowProvider customChatRowProvider;
    private MessageListItemClickListener itemClickListener;

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setStackFromEnd(true);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * chatType is ignored here, so the conversation is looked up by name alone, unlike the kit's
     * list, which also uses the chat type to choose which kind of conversation to open.
     */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        this.toChatUsername = toChatUsername;
        this.customChatRowProvider = customChatRowProvider;
        refresh();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Reads the conversation again. */
    public void refresh() {
        messages.clear();
        EMConversation conversation = toChatUsername == null ? null
                : EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
    }

    /** Reads the conversation again and shows its last message. */
    public void refreshSelectLast() {
        refresh();
        if (!messages.isEmpty()) {
            listView.scrollToPosition(messages.size() - 1);
        }
    }

    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    private void bindDefaultRow(View row, final EMMessage message, int position) {
        TextView timestamp = (TextView) row.findViewById(R.id.ease_tv_timestamp);
        long previous = position > 0 ? messages.get(position - 1).getMsgTime() : 0;
        if (position == 0 || message.getMsgTime() - previous > TIME_GAP) {
            timestamp.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime())));
            timestamp.setVisibility(VISIBLE);
        } else {
            timestamp.setVisibility(GONE);
        }

        boolean sent = message.direct() == EMMessage.Direct.SEND;
        LinearLayout line = (LinearLayout) row.findViewById(R.id.ease_layout_row);
        line.setGravity((sent ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);

        TextView content = (TextView) row.findViewById(R.id.ease_tv_chatcontent);
        content.setBackgroundResource(sent ? R.drawable.ease_bg_bubble_send : R.drawable.ease_bg_bubble_received);
        switch (message.getType()) {
            case TXT:
                content.setText(((EMTextMessageBody) message.getBody()).getMessage());
                break;
            case IMAGE:
                content.setText(R.string.ease_type_picture);
                break;
            case VOICE:
                content.setText(R.string.ease_type_voice);
                break;
            default:
                content.setText(R.string.ease_type_unknown);
        }
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleClick(message);
                }
            }
        });
        content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });

        TextView status = (TextView) row.findViewById(R.id.ease_tv_msg_status);
        status.setVisibility(sent && message.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
        status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResendClick(message);
                }
            }
        });
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(container) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout container = (FrameLayout) holder.itemView;
            container.removeAllViews();
            EMMessage message = messages.get(position);
            View row = null;
            if (customChatRowProvider != null && customChatRowProvider.getCustomChatRowType(message) > 0) {
                row = customChatRowProvider.getCustomChatRow(message, position, container);
            }
            if (row == null) {
                row = LayoutInflater.from(container.getContext()).inflate(R.layout.ease_row_message, container, false);
                bindDefaultRow(row, message, position);
            }
            container.addView(row);
        }
    }
}
