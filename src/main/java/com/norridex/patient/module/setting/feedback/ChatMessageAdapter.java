/*
 * Renders each chat message in one of seven row layouts chosen by its item view type: type 1 is a
 * centred tip row, types 2, 3 and 6 are sent picture, voice and text rows, and types 7, 8 and 11
 * are the received picture, voice and text rows. bindMessage fills the content for that type. Sent
 * rows also get a delivery-status icon and the user's avatar. Every row shows a time header only
 * when it is the first row or comes at least three minutes after the row above it. Clicks and
 * long-clicks are registered on child views, so the hosting activity's item-child listener
 * receives them.
 */
package com.norridex.patient.module.setting.feedback;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.emoji.EmojiParser;
import com.norridex.lib.commom.view.mask.MaskTransformation;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.chat.ChatMessage;
import com.norridex.patient.utils.ImageLoadUtils;
import com.norridex.patient.view.ChatViewHelper;

import java.io.File;
import java.util.List;

/**
 * 聊天界面消息展示用的Adapter
 *
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessage, BaseViewHolder> {

    /**
     * Read once in the constructor from the application instance; only headUrl is used, for the
     * avatar on sent rows.
     */
    private UserInfo userInfo;

    /**
     * Each addItemType call pairs a view type with its row layout; bindMessage switches on these
     * same numbers.
     */
    public ChatMessageAdapter(List<ChatMessage> data) {
        super(data);
        addItemType(1, R.layout.item_chat_msg_extra_tips);
        addItemType(2, R.layout.item_chat_msg_pic_send);
        addItemType(3, R.layout.item_chat_msg_voice_send);
        addItemType(6, R.layout.item_chat_msg_text_send);
        //接收消息
        addItemType(7, R.layout.item_chat_msg_pic_received);
        addItemType(8, R.layout.item_chat_msg_voice_received);
        addItemType(11, R.layout.item_chat_msg_text_received);

        MainApplication app = MainApplication.getInstance();
        userInfo = app.getUserInfo();
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessage item) {
        bindMessage(helper, (ChatMessage) item);
    }


    protected void bindMessage(BaseViewHolder helper, ChatMessage chatMessage) {
        // Null content is replaced with "" on the model itself, so the File and split calls below
        // never receive null.
        if (chatMessage.content == null)
            chatMessage.content = "";
        if (helper.getItemViewType() == 1) {
            String content = null;
            // Only msgType 9 supplies tip text; any other msgType leaves content null, so the tip
            // TextView is cleared.
            switch (chatMessage.msgType.byteValue()) {
                case 9:
                    content = chatMessage.content;
                    break;

            }
            helper.setText(R.id.tv_msg_extra, content);

            // getAdapterPosition can return -1 while a layout is pending; that value fails the
            // check and falls to the else branch, which shows the time.
            int position = helper.getAdapterPosition();
            if (position >= 1) {
                ChatMessage lastMessage = (ChatMessage) getData().get(position - 1);
                // The gap is in milliseconds, and the threshold is 180000. A row sent 179000 ms
                // after the previous one hides its header; at 180000 ms the header shows,
                // formatted as month, day, hour and minute.
                if ((chatMessage.sendTime - lastMessage.sendTime) >= 3 * 60 * 1000) {
                    helper.setVisible(R.id.tv_msg_send_time, true);
                    helper.setText(R.id.tv_msg_send_time, StringUtil.formatDate(chatMessage.sendTime, "MM月dd日 HH:mm"));
                } else {
                    helper.setVisible(R.id.tv_msg_send_time, false);
                }
            } else {
                helper.setVisible(R.id.tv_msg_send_time, true);
                helper.setText(R.id.tv_msg_send_time, StringUtil.formatDate(chatMessage.sendTime, "MM月dd日 HH:mm"));
            }

        } else {
            if (chatMessage.isSend) {
                switch (helper.getItemViewType()) {
                    case 2:
                        // For picture rows, content holds a local file path. CenterCrop runs
                        // first, then the mask cuts the image to the sent-bubble shape, and
                        // pic_lost replaces it if loading fails.
                        Glide.with(mContext)
                                .load(new File(chatMessage.content))
                                .bitmapTransform(new CenterCrop(mContext), new MaskTransformation(mContext, R.mipmap.bg_chat_msg_send))
                                .error(R.mipmap.pic_lost)
                                .into((ImageView) helper.getView(R.id.layout_msg_content));
                        helper.addOnClickListener(R.id.layout_msg_content);
                        break;
                    case 6:
                        helper.setText(R.id.tv_msg_content, EmojiParser.parseEmoji(mContext, chatMessage.content));
                        helper.addOnClickListener(R.id.layout_msg_content);
                        break;
                    case 3:
                        // Voice content is "<seconds>_<path>"; for "12_/a/b.amr" the bubble is
                        // padded by createIndent(12) and the label reads 12". Only the first part
                        // is read here, and a non-numeric prefix makes Integer.valueOf throw.
                        String[] durationAndPath = chatMessage.content.split("_");
                        helper.setText(R.id.tv_msg_voice_content, ChatViewHelper.createIndent(Integer.valueOf(durationAndPath[0])));
                        helper.setText(R.id.tv_msg_voice_duration, durationAndPath[0] + "\"");
                        helper.addOnClickListener(R.id.layout_msg_content);

                        // Rows are recycled, so the animation state is set from isPlaying on every
                        // bind; a full notifyDataSetChanged stops or restarts it.
                        if (chatMessage.isPlaying) {
                            ChatViewHelper.startVoiceAnimation(chatMessage.isSend,(TextView) helper.getView(R.id.tv_msg_voice_content));
                        } else {
                            ChatViewHelper.stopVoiceAnimation(chatMessage.isSend, (TextView) helper.getView(R.id.tv_msg_voice_content));

                        }
                        break;
                    default:
                        break;
                }
                // Status 1 (delivered) hides the icon. Status -1 shows the failed icon and makes
                // it clickable, which the activity treats as a resend. Status 0 shows the loading
                // animation, and any other value hides the icon.
                if (chatMessage.status == 1) {
                    helper.setVisible(R.id.img_chats_msg_status, false);
                } else if (chatMessage.status == -1) {
                    helper.setImageResource(R.id.img_chats_msg_status, R.mipmap.msg_status_failed)
                            .setVisible(R.id.img_chats_msg_status, true)
                            .addOnClickListener(R.id.img_chats_msg_status);
                } else if (chatMessage.status == 0) { //发送中...
                    helper.setImageResource(R.id.img_chats_msg_status, R.drawable.anim_loading_view)
                            .setVisible(R.id.img_chats_msg_status, true);
                } else {
                    helper.setVisible(R.id.img_chats_msg_status, false);
                }
                //用户头像
                ImageLoadUtils.loadFullImage(mContext, (ImageView) helper.getView(R.id.img_msg_user_photo), userInfo.headUrl);

            } else {
                // Received rows have no status icon and no avatar set here.
                switch (helper.getItemViewType()) {
                    case 7:
                        Glide.with(mContext)
                                .load(new File(chatMessage.content))
                                .bitmapTransform(new CenterCrop(mContext), new MaskTransformation(mContext, R.drawable.bg_chat_msg_received))
                                .error(R.mipmap.pic_lost)
                                .into((ImageView) helper.getView(R.id.layout_msg_content));
                        helper.addOnClickListener(R.id.layout_msg_content);
                        break;
                    case 11:
                        helper.setText(R.id.tv_msg_content, EmojiParser.parseEmoji(mContext, chatMessage.content));
                        helper.addOnClickListener(R.id.layout_msg_content);
                        break;
                    case 8:
                        String[] durationAndPath = chatMessage.content.split("_");
                        helper.setText(R.id.tv_msg_voice_content, ChatViewHelper.createIndent(Integer.valueOf(durationAndPath[0])));
                        helper.setText(R.id.tv_msg_voice_duration, durationAndPath[0] + "\"");
                        // The unread dot stays visible until isRead is true; the activity can also
                        // hide it directly on a visible row.
                        helper.setVisible(R.id.img_msg_voice_unread, !chatMessage.isRead);
                        helper.addOnClickListener(R.id.layout_msg_content);

                        if (chatMessage.isPlaying) {
                            ChatViewHelper.startVoiceAnimation(chatMessage.isSend,(TextView) helper.getView(R.id.tv_msg_voice_content));
                        } else {
                            ChatViewHelper.stopVoiceAnimation(chatMessage.isSend, (TextView) helper.getView(R.id.tv_msg_voice_content));
                        }
                        break;
                    default:
                        break;
                }
            }

            // This is the same three-minute header rule used for tip rows, applied to every
            // message row.
            int position = helper.getAdapterPosition();
            if (position >= 1) {
                ChatMessage lastMessage = (ChatMessage) getData().get(position - 1);
                if ((chatMessage.sendTime - lastMessage.sendTime) >= 3 * 60 * 1000) {
                    helper.setVisible(R.id.tv_msg_send_time, true);
                    helper.setText(R.id.tv_msg_send_time, StringUtil.formatDate(chatMessage.sendTime, "MM月dd日 HH:mm"));
                } else {
                    helper.setVisible(R.id.tv_msg_send_time, false);
                }
            } else {
                helper.setVisible(R.id.tv_msg_send_time, true);
                helper.setText(R.id.tv_msg_send_time, StringUtil.formatDate(chatMessage.sendTime, "MM月dd日 HH:mm"));
            }
            // Long-press is enabled on the content of every non-tip row; the activity uses it to
            // open the message menu.
            helper.addOnLongClickListener(R.id.layout_msg_content);
        }
    }

}
