package com.norridex.patient.module.setting.feedback;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.chat.ChatMessage;

import java.util.List;

/**
 * Links the chat screen's presenter to its view; the presenter holds the message list and does all
 * sending, storing and playback.
 */
public interface ChatContract {
	interface Presenter extends Refreshable {
		
		/**
		 * 加载消息
		 * @param limit
		 * @param offset
		 */
		public void loadMessages(int limit, int offset);
		
		/**
		 * 获得聊天消息
		 */
		public List<ChatMessage> getChatMessages();
		
		/**
		 * 发送短消息
		 * @param content
		 */
		public void sendText(final String content);
		
		/**
		 * 发送图片
		 * @param picPath 图片路径
		 */
		public void sendPicture(final String picPath);
		
		/**
		 * 发送语音
		 * @param voicePath 语音存放路径
		 * @param seconds 语音时长(秒)
		 */
		public void sendVoice(String voicePath, short seconds);
		
		/**
		 * 是否还有更多消息
		 */
		public boolean isHasMore();
		
		/**
		 * 加载初始化
		 */
		public void loadInitialMessages();
		
		/**
		 * 重新发送
		 * @param chatMessage
		 * @param position
		 */
		public void resendMessage(final ChatMessage chatMessage, final int position);
		
		/**
		 * 显示操作信息
		 * @param chatMessage
		 * @param position
		 */
		public void showMessageMenu(ChatMessage chatMessage, final int position);
		
		/**
		 * 获取草稿
		 */
		public SpannableStringBuilder getDraft();
		
		/**
		 * 保存草稿
		 * @param text
		 */
		public void saveDraft(String text);
		
		/**
		 * 新语音文件存放地址
		 */
		public String newVoicePath();
		
		/**
		 * Opens a gallery of every picture stored for the session, starting at this message's
		 * picture.
		 */
		public void previewPicture(ChatMessage chatMessage); 
		
		/**
		 * tv_voice is the bubble to animate. last_tv_voice and lastChatMessage are the item now
		 * playing, whose animation is stopped first; passing the playing message again only stops
		 * it.
		 */
		public void playVoice(ChatMessage chatMessage, final int position, final TextView tv_voice, final TextView last_tv_voice, final ChatMessage lastChatMessage);
	}
	
	/**
	 * Implementations must also be an Android Context, because the presenter casts the view to
	 * Context.
	 */
	public interface View {
		
		/**
		 * 重新设置
		 */
		public void resetVoicePlayback();
		
		public void stopSpeakerAnimation();
		
		public void updateMessageStatus(final int position);
		
		/**
		 * 刷布局
		 * @param position
		 */
		public void refreshMessage(final int position);
		
		/**
		 * 打开界面
		 * @param cls
		 * @param bundle
		 */
		public <T> void openActivity3(Class<T> cls, Bundle bundle);
		/**
		 * 显示错误提示
		 * @param errorMsgResId
		 */
		public void showError(int errorMsgResId);
		
		/**
		 * 显示消息内容
		 * @param messageList
		 */
		public void showMessages(List<ChatMessage> messageList);
		
		/**
		 * 添加消息
		 * @param chatMessage
		 */
		public void addMessage(ChatMessage chatMessage, boolean isSend);
	}
}
