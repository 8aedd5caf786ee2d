/*
 * Runs one chat session between the signed-in user and one conversation id: it pages stored
 * messages from the local database, builds and stores outgoing text, picture and voice messages,
 * sends them through the shared WebSocket client, and handles voice playback, picture preview,
 * drafts and the long-press menu. The three send methods follow one order: take a sequence number,
 * derive a message id from the user id and that number, insert the message through buildMessage,
 * fill a request from createRequest, register the message with PendingMessageManager under the
 * sequence number, send, then add the message to the view. Voice message content is stored as
 * "seconds_path", which playVoice and resendMessage split apart again.
 */
package com.norridex.patient.module.setting.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norridex.component.websocket.WebSocketClient;
import com.norridex.lib.commom.activity.ComPhotoGalleryActivity;
import com.norridex.lib.commom.util.DataCache;
import com.norridex.lib.commom.util.FileUtils;
import com.norridex.lib.commom.util.IdGenerator;
import com.norridex.lib.commom.util.ImageUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.emoji.EmojiParser;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.ChatMessageDao;
import com.norridex.patient.listener.ChatMenuClickListener;
import com.norridex.patient.manager.PendingMessageManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.chat.ChatMessage;
import com.norridex.patient.network.protocol.ClientSendMediaImReq;
import com.norridex.patient.network.protocol.CommandKey;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.AudioPlayer;
import com.norridex.patient.utils.LogUtils;
import com.norridex.patient.utils.MessageIdGenerator;
import com.norridex.patient.view.ChatViewHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ChatPresenter implements ChatContract.Presenter{
	
	private static final String TAG = ChatPresenter.class.getName();
	
	private ChatContract.View view;
	private Context context;
	private MainApplication application;
	private ServerInfo serverInfo;
	private UserInfo userInfo;
	private ChatMessageDao messageDao;
	/**
	 * Stays null until loadInitialMessages runs, so getChatMessages returns null before that call.
	 */
	private List<ChatMessage> chatMessages;
	private String sessionId;
	/**
	 * Rewritten by queryMessages on every page query, so it reflects only the most recent page.
	 */
	private boolean hasMore;
	
	/**
	 * The view is cast to Context, so whatever implements the view must also be a Context or this
	 * throws ClassCastException; user info is read once here and the DAO is scoped to that user's
	 * id.
	 */
	public ChatPresenter(ChatContract.View view, String sessionId){
		this.view=view;
		context=(Context) view;
		application = MainApplication.getInstance();
		serverInfo = application.getServerInfo();
		userInfo = application.getUserInfo();
		this.sessionId=sessionId;
		messageDao=new ChatMessageDao(context,userInfo.userId);
	}

	@Override
	public void refresh() {
		
	}
	@Override
	public List<ChatMessage> getChatMessages() {
		return chatMessages;
	}
	
	@Override
	public void previewPicture(ChatMessage chatMessage) {
		// Opens a gallery over every .jpg and .png file in the session's image directory, not only
		// this message's picture, and starts it at the file whose absolute path equals the message
		// content.
		String dirPath = AppUtils.getSessionImageDir(userInfo.userId, sessionId);
		File dir = new File(dirPath);
		if (dir.exists()){
			File[] fileItems = dir.listFiles(new FilenameFilter(){
				@Override
				public boolean accept(File dir, String filename){
					return ( filename.endsWith(".jpg") || filename.endsWith(".png"));
				}
			});
			// Stays 0 when no file matches, so the gallery then opens on the first file; with
			// files [a.jpg, b.png, c.jpg] and content equal to the path of c.jpg, currentIndex
			// becomes 2, in listFiles order.
			int i = 0;
			List<String> photoList = new ArrayList();
			for (int j = 0; j < fileItems.length; j++){
				File photoItem = fileItems[j];
				if (photoItem.getAbsolutePath().equals(chatMessage.content)){
					i = j;
				}
				photoList.add(photoItem.getAbsolutePath());
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("photoList", (Serializable)photoList);
			bundle.putInt("currentIndex", i);
			view.openActivity3(ComPhotoGalleryActivity.class, bundle);
		} else {
			view.showError(R.string.error_picture_lost);
		}
	}
	
	@Override
	public void playVoice(final ChatMessage chatMessage, int position, TextView tv_voice, TextView lastVoiceContent, ChatMessage lastChatMessage){
		// An incoming unread voice message is marked read, stored and its row refreshed before
		// anything else, even when this tap only stops playback.
		if ((!chatMessage.isSend) && (!chatMessage.isRead)){
			chatMessage.isRead = true;
			messageDao.update(chatMessage);
			view.refreshMessage(position);
		}
		// A tap while audio plays first stops the previous message; if the tapped message is the
		// same object as the last one, the tap acts as a stop toggle and returns without
		// replaying.
		if (AudioPlayer.isPlaying() && lastChatMessage != null){
			ChatViewHelper.stopVoiceAnimation(lastChatMessage.isSend, lastVoiceContent);
			lastChatMessage.isPlaying = false;
			AudioPlayer.stopPlayer();
			if (lastChatMessage == chatMessage) {
				return;
			}
		}
		// Content "5_/dir/file.amr" splits into ["5", "/dir/file.amr"], and index 1 is the audio
		// file to play.
		String[] durationAndPath = chatMessage.content.split("_");
		if (new File(durationAndPath[1]).exists()){
			// Output routing: a plugged headset turns the speaker off; otherwise play mode 2
			// selects the earpiece and posts a mode-change event on EventBus; any other mode uses
			// the loudspeaker.
			if (AudioPlayer.isHeadsetPlugged()){
				AudioPlayer.setSpeakerOff();
			} else if (application.getVoiceMsgPlayMode() == 2){
				AudioPlayer.setEarpieceMode();
				EventBus.getDefault().post(new EventMessage("voiceListening_mode_change", Integer.valueOf(2)));
			} else {
				AudioPlayer.setSpeakerOn();
			}
			chatMessage.isPlaying = true;
			ChatViewHelper.startVoiceAnimation(chatMessage.isSend.booleanValue(), tv_voice);
			// On completion the message's playing flag is cleared, the view resets its playback
			// state, and the speaker is switched back on so the next playback starts from the
			// speaker default.
			AudioPlayer.play(durationAndPath[1], new MediaPlayer.OnCompletionListener(){
				public void onCompletion(MediaPlayer mediaPlayer){
					if (2 == AudioPlayer.getSpeakerMode()){
						view.stopSpeakerAnimation();
					}
					chatMessage.isPlaying = false;
					view.resetVoicePlayback();
					AudioPlayer.setSpeakerOn();
				}
			});
		} else {
			view.showError(R.string.error_audio_lost);
		}
	}
	@Override
	public boolean isHasMore() {
		return hasMore;
	}

	@Override
	public void loadMessages(int limit, int offset) {
		List<ChatMessage> list=queryMessages(limit, offset);
		view.showMessages(list);
	}

	@Override
	public void showMessageMenu(ChatMessage chatMessage, int position) {
		List<String> itemList=new ArrayList();
		// Voice messages (type 1) get one play-mode item whose label offers the mode not currently
		// set, text messages (type 0) get copy, and every type gets delete last;
		// ChatMenuClickListener receives the same label array to resolve which item was clicked.
		if (chatMessage.msgType.byteValue() == 1) {
			if (application.getVoiceMsgPlayMode() == 2) {
				itemList.add(context.getString(R.string.chats_voice_play_mode_speaker));
			} else {
				itemList.add(context.getString(R.string.chats_voice_play_mode_earphone));
			}
		}else if (chatMessage.msgType.byteValue() == 0){
			itemList.add(context.getString(R.string.chats_copy));
		}
		itemList.add(context.getString(R.string.delete));
		if (itemList.size() > 0){
			String[] itemArr=new String[itemList.size()];
			String[] menuItems=itemList.toArray(itemArr);
			AlertDialog.Builder builder=DialogHelper.newAlertDialogBuilder(context).setItems(menuItems, new ChatMenuClickListener(menuItems, chatMessage));
			builder.show().setCanceledOnTouchOutside(true);
		}
	}

	@Override
	public void sendText(final String content) {
		// The same seq is both part of the message id and the key under which the pending message
		// is registered, so both must come from this one call.
		int seq=IdGenerator.nextId();
		String messageId=MessageIdGenerator.generateMessageId(userInfo.userId.longValue(), seq);
		// buildMessage inserts the message with status 0 before any network call, so it is stored
		// locally even if the send never succeeds.
		final ChatMessage chatMessage=buildMessage(sessionId, content, (byte)0, messageId);
		LogUtils.logVerbose("send_message", "---------发送消息---------" + chatMessage);
		ClientSendMediaImReq textReq=createRequest();
		try{
			// UTF-8 is always available on Java, so the catch is only there to satisfy the checked
			// exception.
			textReq.setContent(content.getBytes("UTF-8"));
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		textReq.setSeq(seq);
		textReq.setMsgId(messageId);
		textReq.setType((byte)0);
		// Every request in this class carries the same four client fields: device model, OS
		// release, app version code and a fixed client type.
		JSONObject clientBaseInfoJson = new JSONObject();
		clientBaseInfoJson.put("phoneType", Build.MODEL);
		clientBaseInfoJson.put("phoneVersion", Build.VERSION.RELEASE);
		clientBaseInfoJson.put("clientVersion", Integer.valueOf(com.norridex.lib.commom.util.AppUtils.getVersionCode(context)));
		clientBaseInfoJson.put("clientType", Byte.valueOf((byte)3));
		textReq.setClientInfo(clientBaseInfoJson.toJSONString());
		// Registered before sending so the pending entry keyed by seq already exists for whatever
		// handles the reply.
		PendingMessageManager.getInstance().addPendingMessage(seq, chatMessage);
		WebSocketClient.getInstance().send(textReq.writeBody());
		view.addMessage(chatMessage, true);
	}

	@Override
	public void sendPicture(String tempPicPath) {
		// The picture is decoded downsampled against a 480 by 800 bound and recompressed at
		// quality 80; these bytes are both written to a new .jpg named by the current millis and
		// sent, so the stored copy and the payload match.
		Bitmap bitmap=ImageUtils.decodeSampledBitmap(tempPicPath, 480, 800);
		byte[] picData=ImageUtils.compressToBytes(bitmap, 80);
		String picPath = AppUtils.getSessionImageDir(userInfo.userId, sessionId) + File.separator + System.currentTimeMillis() + ".jpg";
		FileUtils.writeBytes(picPath, picData);
		int seq=IdGenerator.nextId();
		String messageId=MessageIdGenerator.generateMessageId(userInfo.userId.longValue(), seq);
		// Content is the saved copy's path, not the temporary input path, which is what
		// previewPicture and resendMessage later read back.
		final ChatMessage chatMessage=buildMessage(sessionId, picPath, (byte)2, messageId);
		LogUtils.logVerbose("send_message", "---------发送消息---------" + chatMessage);
		ClientSendMediaImReq mediaReq=createRequest();
		mediaReq.setSeq(seq);
		mediaReq.setMsgId(messageId);
		mediaReq.setType((byte)2);
		mediaReq.setContent(picData);
		mediaReq.setImgType("jpg");
		JSONObject clientBaseInfoJson = new JSONObject();
		clientBaseInfoJson.put("phoneType", Build.MODEL);
		clientBaseInfoJson.put("phoneVersion", Build.VERSION.RELEASE);
		clientBaseInfoJson.put("clientVersion", Integer.valueOf(com.norridex.lib.commom.util.AppUtils.getVersionCode(context)));
		clientBaseInfoJson.put("clientType", Byte.valueOf((byte)3));
		mediaReq.setClientInfo(clientBaseInfoJson.toJSONString());
		PendingMessageManager.getInstance().addPendingMessage(seq, chatMessage);
		WebSocketClient.getInstance().send(mediaReq.writeBody());
		view.addMessage(chatMessage, true);
	}
	
	@Override
	public void sendVoice(String voicePath, short seconds){
		// Seconds 5 and path /dir/x.amr give content "5_/dir/x.amr", the form playVoice and
		// resendMessage split on the underscore.
		String content = seconds + "_" + voicePath;
		int seq=IdGenerator.nextId();
		String messageId=MessageIdGenerator.generateMessageId(userInfo.userId.longValue(), seq);
		InputStream inputStream = null;
		try{
			inputStream = FileUtils.openInputStream(new File(voicePath));
			// The buffer is sized from available() and filled by a single read call.
			byte[] data = new byte[inputStream.available()];
			inputStream.read(data);
			// The message is built and stored only after the file has opened, so a missing file
			// leaves nothing in the database and nothing sent.
			final ChatMessage chatMessage = buildMessage(sessionId, content, (byte)1, messageId);
			LogUtils.logVerbose("send_message", "---------发送消息---------" + chatMessage);
			ClientSendMediaImReq mediaReq = createRequest();
			mediaReq.setSeq(seq);
			mediaReq.setMsgId(messageId);
			mediaReq.setType((byte)1);
			mediaReq.setContent(data);
			mediaReq.setSecond(Short.valueOf(seconds));
			JSONObject clientBaseInfoJson = new JSONObject();
			clientBaseInfoJson.put("phoneType", Build.MODEL);
			clientBaseInfoJson.put("phoneVersion", Build.VERSION.RELEASE);
			clientBaseInfoJson.put("clientVersion", Integer.valueOf(com.norridex.lib.commom.util.AppUtils.getVersionCode(context)));
			clientBaseInfoJson.put("clientType", Byte.valueOf((byte)3));
			mediaReq.setClientInfo(clientBaseInfoJson.toJSONString());
			PendingMessageManager.getInstance().addPendingMessage(seq, chatMessage);
			WebSocketClient.getInstance().send(mediaReq.writeBody());
			view.addMessage(chatMessage, true);
		} catch (FileNotFoundException e) {
			LogUtils.logErrorWithThrowable("send_message", "------发送语音时,语音文件不存在", e);
			view.showError(R.string.error_chats_speak_error);
		} catch (IOException e){
			LogUtils.logErrorWithThrowable("send_message", "------发送语音时,出现IO异常", e);
			view.showError(R.string.error_send_voice_failure);
		} finally{
			// Runs on every path, including when opening failed and the stream is still null.
			FileUtils.closeQuietly(inputStream);
		}
	}

	@Override
	public void loadInitialMessages() {
		// Loads the first page of 20 messages, the same count queryMessages uses to set hasMore.
		chatMessages=queryMessages(20, 0);
	}

	@Override
	public void resendMessage(ChatMessage chatMessage, int position) {
		// The message keeps its original msgId but gets a new seq below; status goes back to 0 and
		// is stored first, while the old status is kept so a failed file read can restore it.
		chatMessage.setReqTime(System.currentTimeMillis());
		int oldStatus = chatMessage.status;
		chatMessage.status = 0;
		messageDao.update(chatMessage);
		view.updateMessageStatus(position);
		int seq=IdGenerator.nextId();
		ClientSendMediaImReq mediaReq = createRequest();
		mediaReq.setSeq(seq);
		mediaReq.setMsgId(chatMessage.msgId);
		JSONObject clientBaseInfoJson = new JSONObject();
		clientBaseInfoJson.put("phoneType", Build.MODEL);
		clientBaseInfoJson.put("phoneVersion", Build.VERSION.RELEASE);
		clientBaseInfoJson.put("clientVersion", Integer.valueOf(com.norridex.lib.commom.util.AppUtils.getVersionCode(context)));
		clientBaseInfoJson.put("clientType", Byte.valueOf((byte)3));
		mediaReq.setClientInfo(clientBaseInfoJson.toJSONString());
		InputStream is = null;
		// Only text, voice and picture types are resent; any other type reaches default and sends
		// nothing, leaving the status at 0.
		switch (chatMessage.msgType) {
			case 0:
				try {
					mediaReq.setContent(chatMessage.content.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				mediaReq.setType((byte)0);
				PendingMessageManager.getInstance().addPendingMessage(seq, chatMessage);
				WebSocketClient.getInstance().send(mediaReq.writeBody());
				break;
			case 1:
				// Content "5_/dir/x.amr" gives the file path and a duration of 5 seconds, parsed
				// back into a short for the request.
				String[] durationAndPath = chatMessage.content.split("_");
				try {
					is = FileUtils.openInputStream(new File(durationAndPath[1]));
					byte[] buff = new byte[is.available()];
					is.read(buff);
					mediaReq.setType((byte)1);
					mediaReq.setContent(buff);
					mediaReq.setSecond(Short.valueOf(durationAndPath[0]));
					PendingMessageManager.getInstance().addPendingMessage(seq, chatMessage);
					WebSocketClient.getInstance().send(mediaReq.writeBody());
				} catch (FileNotFoundException e) {
					LogUtils.logErrorWithThrowable("send_message", "------重发语音时,语音文件不存在", e);
					view.showError(R.string.error_send_voice_failure);
					restoreStatus(chatMessage, oldStatus, position);
				} catch (IOException e) {
					LogUtils.logErrorWithThrowable("send_message", "------重发语音时,出现IO异常", e);
					view.showError(R.string.error_send_voice_failure);
					restoreStatus(chatMessage, oldStatus, position);
				} catch (Exception e) {
					LogUtils.logErrorWithThrowable("send_message", "------重发语音时,出现异常", e);
					view.showError(R.string.error_send_voice_failure);
					restoreStatus(chatMessage, oldStatus, position);
				} finally {
					FileUtils.closeQuietly(is);
				}
				break;
			case 2:
				try {
					is = FileUtils.openInputStream(new File(chatMessage.content));
					byte[] buff = new byte[is.available()];
					is.read(buff);
					mediaReq.setType((byte)2);
					mediaReq.setContent(buff);
					mediaReq.setImgType("jpg");
					PendingMessageManager.getInstance().addPendingMessage(seq, chatMessage);
					WebSocketClient.getInstance().send(mediaReq.writeBody());
				} catch (FileNotFoundException e) {
					LogUtils.logErrorWithThrowable("send_message", "------重发图片时,图片不存在", e);
					view.showError(R.string.error_send_picture_failure);
					restoreStatus(chatMessage, oldStatus, position);
				} catch (IOException e) {
					LogUtils.logErrorWithThrowable("send_message", "------重发图片时,出现IO异常", e);
					view.showError(R.string.error_send_picture_failure);
					restoreStatus(chatMessage, oldStatus, position);
				} catch (Exception e) {
					LogUtils.logErrorWithThrowable("send_message", "------重发图片时,出现异常", e);
					view.showError(R.string.error_send_picture_failure);
					restoreStatus(chatMessage, oldStatus, position);
				} finally {
					FileUtils.closeQuietly(is);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public SpannableStringBuilder getDraft(){
		// Each session has its own draft under the key sessionId + "draft_chat"; the stored text
		// is turned into a styled string with emoji parsed.
		String draft=DataCache.getInstance(context).get(sessionId+"draft_chat");
		return EmojiParser.parseEmoji(context, draft);
	}
	
	@Override
	public void saveDraft(String text){
		// A non-empty draft is stored, while null or empty text removes the key so an emptied
		// input leaves no stale draft.
		if (StringUtil.isNotEmpty(text)){
			DataCache.getInstance(context).put(sessionId+"draft_chat", text);
			return;
		}
		DataCache.getInstance(context).remove(sessionId+"draft_chat");
	}
	
	@Override
	public String newVoicePath(){
		// Only builds a unique .amr path under the session's audio directory, named by the current
		// millis; no file is created here.
		String path = AppUtils.getAudioDir(userInfo.userId, sessionId) + File.separator + System.currentTimeMillis() + ".amr";
		return path;
	}
	
	private List<ChatMessage> queryMessages(int limit, int offset) {
		List<ChatMessage> messages = messageDao.queryBySessionId(sessionId, limit, offset);
		// Uses a fixed 20, not the limit argument: a page of exactly 20 rows sets hasMore true
		// even if no older rows remain, and a page of 19 sets it false.
		hasMore = ( messages.size() >= 20);
		return messages;
	}
	
	/**
	 * Puts back the status saved before a failed resend, stores it, and redraws that row.
	 */
	private void restoreStatus(ChatMessage chatMessage, int status, int position) {
		chatMessage.status = status;
		messageDao.update(chatMessage);
		view.updateMessageStatus(position);
	}
	
	/**
	 * 消息相关请求参数
	 */
	private ClientSendMediaImReq createRequest(){
		// The token is read from the application, but set on the request only while serverInfo is
		// non-null; the user id is narrowed to int for the manager id.
		ClientSendMediaImReq mediaReq = new ClientSendMediaImReq(CommandKey.PROTOCOL_CMD_NORRIDEX_MEDIA_CLIENT_SEND);
		int token = application.getToken();
		if (serverInfo != null) {
			mediaReq.setToken(token);
		}
		mediaReq.setConversationId(sessionId);
		mediaReq.setManagerId(userInfo.userId.intValue());
		return mediaReq;
	}

	/**
	 * 构造消息并存入数据库
	 * @param sessionId
	 * @param content
	 * @param msgType
	 * @param msgId
	 * @param msgStatus
	 */
	private ChatMessage buildMessage(String sessionId, String content, byte msgType, String msgId, int msgStatus) {
		// The message is inserted into the database before it is returned, so every caller
		// receives an already stored message stamped with the current time and not recalled.
		ChatMessage chatMessage= new ChatMessage(true, true, msgStatus);
		chatMessage.msgId=msgId;
		chatMessage.content=content;
		chatMessage.msgType=msgType;
		chatMessage.senderId=userInfo.userId;
		chatMessage.senderName=userInfo.name;
		chatMessage.senderHeadUrl=userInfo.headUrl;
		chatMessage.sendTime=System.currentTimeMillis();
		chatMessage.sessionId=sessionId;
		chatMessage.isRecalled=false;
		messageDao.insert(chatMessage);
		return chatMessage;
	}
	private ChatMessage buildMessage(String sessionId, String msg, byte msgType, String msgId) {
		// Outgoing messages start with status 0, the same status resendMessage sets before a
		// retry.
		ChatMessage chatMessage = buildMessage(sessionId, msg, msgType, msgId, 0);
		return chatMessage;
	}
}
