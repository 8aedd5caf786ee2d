// Stand-in for the cloud chat UI kit's chat screen, in the form this app customised it (not served by any
// registry). Arguments: receiverId (the other user's id; the chat user name is made from it with the app's
// own mapping, StringUtil.toImUserName), receiverName (title), inquiryId, inquiryStatus, chatType. Shows the conversation with the
// receiver (EaseChatMessageList), sends what is typed in the input menu as a text message, hands the picture
// item, bubble clicks, resend clicks and each outgoing message's attributes to the EaseChatFragmentHelper,
// and follows new messages while it is shown.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;

import java.util.List;

/**
 * Reads its arguments in onActivityCreated before initView and setUpView, so the conversation
 * exists before the list is shown. Messages are listened for only between onResume and onPause.
 * Each callback posts its refresh to the main thread, and the refresh is skipped once the fragment
 * is detached.
 */
public class EaseChatFragment extends Fragment implements EMMessageListener {

    public interface EaseChatFragmentHelper {
        /** Sets the attributes of each message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        void onResendClick(EMMessage message);

        /** true when the click was handled. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** true when the item was handled. */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        /** Whether the conversation's messages are marked read while the chat is shown. */
        boolean isMakeAllMessageAsRead();
    }

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected Long mInquiryId;
    protected int mInquiryStatus;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected EaseChatFragmentHelper chatFragmentHelper;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onViewInflate(inflater, container, savedInstanceState);
    }

    protected View onViewInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        chatType = fragmentArgs.getInt("chatType", 1);
        toChatUsername = fragmentArgs.getString("userId");
        if (toChatUsername == null) {
            toChatUsername = StringUtil.toImUserName(String.valueOf(fragmentArgs.getLong("receiverId")), false);
        }
        mInquiryId = fragmentArgs.getLong("inquiryId");
        mInquiryStatus = fragmentArgs.getInt("inquiryStatus");
        initView();
        setUpView();
    }

    protected void initView() {
        View view = getView();
        titleBar = (EaseTitleBar) view.findViewById(R.id.ease_title_bar);
        messageList = (EaseChatMessageList) view.findViewById(R.id.message_list);
        inputMenu = (EaseChatInputMenu) view.findViewById(R.id.ease_input_menu);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view);
            }
        });
    }

    protected void setUpView() {
        String title = fragmentArgs.getString("receiverName");
        titleBar.setTitle(title != null ? title : toChatUsername);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
        markReadIfShown();
        messageList.init(toChatUsername, chatType,
                chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onResendClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onResendClick(message);
                } else {
                    resendMessage(message);
                }
            }
        });
        messageList.refreshSelectLast();
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        if (messageList != null) {
            markReadIfShown();
            messageList.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /** Back closes the chat. */
    public void onBackPressed() {
        getActivity().finish();
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    public void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        // Every message is sent as a one-to-one chat whatever chatType holds, while the chat UI
        // kit's fragment sets the group or chat room type from chatType.
        message.setChatType(EMMessage.ChatType.Chat);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }

    public void resendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refresh();
    }

    private void markReadIfShown() {
        if (conversation != null && (chatFragmentHelper == null || chatFragmentHelper.isMakeAllMessageAsRead())) {
            conversation.markAllMessagesAsRead();
        }
    }

    private void refreshOnMainThread() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageList != null && isAdded()) {
                    markReadIfShown();
                    messageList.refreshSelectLast();
                }
            }
        });
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (toChatUsername != null && toChatUsername.equals(message.conversationId())) {
                refreshOnMainThread();
                return;
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        refreshOnMainThread();
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        refreshOnMainThread();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        refreshOnMainThread();
    }
}
