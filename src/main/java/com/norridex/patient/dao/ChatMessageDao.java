/*
 * Stores and reads chat messages in the t_msgRecord table of the per-user database from
 * UserDbHelper. Writes go through toContentValues, which copies only the non-null fields of a
 * ChatMessage, after isValid has required a non-empty msgId. Update and delete match rows by
 * msgId. Reads fetch one page of a session's messages newest first and hand it back oldest first.
 * Insert, update and delete return -2 when the database is closed and -1 for an invalid message,
 * and a delete that removes a row posts an EventBus event.
 */
package com.norridex.patient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.database.UserDbHelper;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.chat.ChatMessage;
import com.norridex.patient.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatMessageDao {

	private static final String TAG = ChatMessageDao.class.getSimpleName();
	private Context appContext;
	private SQLiteDatabase db;

	public ChatMessageDao(Context context, long uid) {
		super();
		appContext = context.getApplicationContext();
		UserDbHelper dbHelper = UserDbHelper.getInstance(context, uid);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 是否有发送时间晚于 time 两分钟以上、仍在发送中或未发送的消息
	 * @param time 时间
	 * @return 有则为 true
	 */
	public boolean hasStaleMessages(long time) {
		// Counts messages with status 1 or isSend 0 whose sendTime is more than two minutes
		// (120000 ms) after time, and answers true for any count above zero. For time 1,000,000
		// the threshold is 1,120,000, so a pending row at 1,120,001 counts and one at 1,120,000
		// does not.
		boolean flag = false;
		if (!db.isOpen()) {
			return false;
		}

		// The values are numbers appended into the SQL text, so no arguments are bound to
		// rawQuery.
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*)" + " from ").append("t_msgRecord")

		.append(" where (").append("status").append(" = ")
				.append(1)
				.append(" or ").append("isSend").append(" = ").append(0)
				.append(") and ").append("sendTime").append(" > ")
				.append(time + 2 * 60 * 1000);

		LogUtils.logVerbose(TAG, "------isMoreThan2Minutes.sql = " + sql);
		Cursor cursor = db.rawQuery(sql.toString(), null);
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			flag = count == 0 ? false : true;
		}
		cursor.close();

		return flag;
	}

	/**
	 * 查询某聊天记录消息
	 * <p>
	 * 根据发送时间降序查询，结果按发送时间升序返回。
	 * </p>
	 * @param size 个数
	 * @return 聊天记录消息
	 */
	public List<ChatMessage> queryBySessionId(String sessionId, int size,
			int offset) {
		
		// 1.查询
		List<ChatMessage> messageList = new ArrayList<ChatMessage>();
		if (!db.isOpen()) {
			return messageList;
		}

		// size and offset are appended as numbers, and only sessionId is bound as a parameter.
		// Descending order with limit and offset picks a page counted from the newest message:
		// with send times 1 to 10, size 3 and offset 0 select 10, 9, 8, and offset 3 selects 7, 6,
		// 5.
		StringBuilder sql = new StringBuilder("select ")
				.append("msgId")
				.append(",")
				.append("senderId")
				.append(",")
				.append("senderName")
				.append(",")
				.append("sendTime")
				.append(",")
				.append("status")
				.append(",")
				.append("msgType")
				.append(",")
				.append("content")
				.append(",")
				.append("isSend")
				.append(",")
				.append("isRead").append(",").append("isRecalled")
				.append(" from ")
				.append("t_msgRecord")
				.append(" where ")
				.append("sessionId").append(" = ?")
				.append(" order by ")
				.append("sendTime").append(" desc ")
				.append(" limit(").append(size).append(") offset ")
				.append(offset);
		Cursor cursor = db.rawQuery(sql.toString(), new String[]{sessionId});
		while (cursor.moveToNext()) {
			ChatMessage message = new ChatMessage();

			message.msgId = cursor.getString(cursor
					.getColumnIndex("msgId"));

			// sessionId is not among the selected columns, so the argument is copied into each
			// message.
			message.sessionId = sessionId;
			
			message.senderId = cursor.getLong(cursor
					.getColumnIndex("senderId"));
			message.senderName = cursor.getString(cursor
					.getColumnIndex("senderName"));

			message.sendTime = cursor.getLong(cursor
					.getColumnIndex("sendTime"));

			message.status = cursor.getInt(cursor
					.getColumnIndex("status"));

			// msgType is read as a short and narrowed to byte, so stored values outside -128..127
			// wrap around.
			message.msgType = (byte) cursor.getShort(cursor
					.getColumnIndex("msgType"));
			message.content = cursor.getString(cursor
					.getColumnIndex("content"));

			// Only a stored 1 gives true; 0 and any other value give false. The same rule holds
			// for isRead and isRecalled.
			message.isSend = cursor.getInt(cursor
					.getColumnIndex("isSend")) == 1 ? true : false;
			message.isRead = cursor.getInt(cursor
					.getColumnIndex("isRead")) == 1 ? true : false;
			message.isRecalled = cursor.getInt(cursor.getColumnIndex("isRecalled")) == 1 ? true : false;
			messageList.add(message);
		}
		cursor.close();

		// 2.排序
		// 按sendTime 升序排序
		Collections.sort(messageList, new Comparator() {
			@Override
			public int compare(Object messageA, Object messageB) {
				return compareSendTime((ChatMessage) messageA,
						(ChatMessage) messageB);
			}

			public int compareSendTime(ChatMessage messageA, ChatMessage messageB) {
				long timeA = messageA.sendTime;
				long timeB = messageB.sendTime;
				// 升序排序 小的在前面
				int result = Long.valueOf(timeA).compareTo(timeB);
				return result;
			}
		});

		LogUtils.logVerbose(TAG, "------queryBySessionId.messageList.size = "
				+ messageList.size() + " ,messageList" + messageList);

		return messageList;
	}

	/**
	 * 添加表数据
	 * 
	 * @param chatMessage
	 *            表数据
	 */
	public long insert(ChatMessage chatMessage) {
		// Returns the new row id from SQLiteDatabase.insert, -2 when the database is closed and -1
		// for a null message or empty msgId. insert also returns -1 when it fails, so -1 does not
		// tell those cases apart.
		long result = 0;
		if (!db.isOpen()) {
			result = -2;
			return result;
		}
		if (!isValid(chatMessage)) {
			result = -1;
			return result;
		}

		ContentValues contentvalues = toContentValues(chatMessage);

		result = db.insert("t_msgRecord", null, contentvalues);
		return result;
	}

	/**
	 * 修改表数据
	 * 
	 * @param chatMessage
	 *            表数据
	 */
	public int update(ChatMessage chatMessage) {
		int result = 0;
		if (!db.isOpen()) {
			result = -2;
			return result;
		}

		if (!isValid(chatMessage)) {
			result = -1;
			return result;
		}

		// Null fields are left out of the values, so their columns keep their stored content
		// rather than being cleared. The result is the number of rows changed, 0 when no row has
		// this msgId.
		ContentValues values = toContentValues(chatMessage);
		String whereClause = "msgId" + " = ? ";
		String[] whereArgs = { chatMessage.msgId };
		result = db.update("t_msgRecord", values, whereClause,
				whereArgs);
		return result;
	}


	/**
	 * 删除一条记录
	 * <p>
	 * 同时发送更新通知
	 * </p>
	 */
	public int delete(ChatMessage msg) {
		int result = 0;
		if (!db.isOpen()) {
			result = -2;
		} else if (msg == null || StringUtil.isEmpty(msg.msgId)) {
			result = -1;
		} else {
			String whereClause = "msgId" + " = ? ";
			String[] whereArgs = { msg.msgId };
			result = db.delete("t_msgRecord", whereClause, whereArgs);
			// The event is posted only when at least one row was removed, and it carries the
			// message object passed in.
			if (result > 0) {
				de.greenrobot.event.EventBus.getDefault().post(new EventMessage("delete_chat_message", msg));
			}

		}

		return result;
	}



	/**
	 * Null fields are skipped, so on insert those columns take the table's own defaults. Booleans
	 * are stored as 1 or 0, matching how queryBySessionId reads them back.
	 */
	private ContentValues toContentValues(ChatMessage chatMessage)

	{

		ContentValues values = new ContentValues();

		if (chatMessage.msgId != null) {
			values.put("msgId", chatMessage.msgId);
		}
		if (chatMessage.sessionId != null) {
			values.put("sessionId", chatMessage.sessionId);
		}
		if (chatMessage.senderId != null) {
			values.put("senderId", chatMessage.senderId);
		}
		if (chatMessage.senderName != null) {
			values.put("senderName", chatMessage.senderName);
		}
		if (chatMessage.sendTime != null) {
			values.put("sendTime", chatMessage.sendTime);
		}
		if (chatMessage.status != null) {
			values.put("status", chatMessage.status);
		}
		if (chatMessage.msgType != null) {
			values.put("msgType", chatMessage.msgType);
		}
		if (chatMessage.content != null) {
			values.put("content", chatMessage.content);
		}

		if (chatMessage.isSend != null) {
			values.put("isSend", chatMessage.isSend ? 1 : 0);
		}
		if (chatMessage.isRead != null) {
			values.put("isRead", chatMessage.isRead ? 1 : 0);
		}

		if (chatMessage.isRecalled != null) {
			values.put("isRecalled", chatMessage.isRecalled ? 1 : 0);
		}
		return values;
	}

	/**
	 * Logs the rejected message and returns false for null or an empty msgId, the key update and
	 * delete match on.
	 */
	private boolean isValid(ChatMessage chatMessage) {
		if (chatMessage == null || StringUtil.isEmpty(chatMessage.msgId)) {
			String tips = "------db操作出错:message == null || message.msgId 为空, message = " + chatMessage;
			LogUtils.logError(TAG, tips);
			return false;
		}
		return true;
	}
}
