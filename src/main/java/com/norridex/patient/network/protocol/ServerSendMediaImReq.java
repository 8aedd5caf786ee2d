/*
 * Holds one media message forwarded by the server and converts it to and from a flat byte array.
 * readBody walks the array with one cursor and fills every field in wire order, checking the two
 * counts before it allocates. writeBody sizes a new array through getData_Length and writes the
 * same fields in the same order. idCount and count drive both loops, so they must agree with
 * recipientIds and content; setRecipientIds and setContent keep them in step.
 */
package com.norridex.patient.network.protocol;

import com.norridex.patient.network.protocol.base.MediaMessage;
import com.norridex.patient.utils.ByteBufferUtil;

import java.util.Arrays;

/**
 *  服务器转发的媒体会话消息
 */
public class ServerSendMediaImReq implements MediaMessage {
	/**
	 * Command code, written first; the int constructor sets it.
	 */
	private int cmd;
	private int seq;
	/**
	 * Written as a zero-terminated string in a 100-byte slot. It is third on the wire, although
	 * getData_Length adds its size last.
	 */
	private String msgId;
	private String conversationId;//会话id
	private byte type;//会话类别
	private long senderId;//发送方id
	/**
	 * Occupies a fixed 14-byte slot on the wire.
	 */
	private String sendTime;
	private short idCount;//被转发对象个数
	private String imgType;//图片类型
	/**
	 * Sent as a two-byte short right after imgType.
	 */
	private short second;
	private int count;//转发文件内容长度
	private int managerId;//服务管理端id
	private String[] recipientIds;
	private byte[] content;
	
	public ServerSendMediaImReq() {}

	public ServerSendMediaImReq(int cmd) {
		super();
		this.cmd = cmd;
	}

	/**
	 * The 61 covers the fixed slots: cmd 4, seq 4, conversationId 32, type 1, senderId 4, sendTime
	 * 14 and idCount 2. Added to that are each recipient's encoded length at width 20, imgType at
	 * width 5, second 2, count 4, the content bytes, managerId 4 and msgId at width 100. With no
	 * recipients and 10 content bytes the total is 61+2+4+10+4 = 81, plus the encoded lengths of
	 * imgType and msgId.
	 */
	public int getData_Length() {
		int len = 61;
		for (int i = 0; i < idCount; i++) {
			len += ByteBufferUtil.getEncodedLength(recipientIds[i], 20);
		}
		len += (ByteBufferUtil.getEncodedLength(imgType, 5)+2+4+count+4+ByteBufferUtil.getEncodedLength(msgId, 100));
		return len;
	}
	@Override
	public void readBody(byte[] dat) {
		ByteBufferUtil.Cursor offset=new ByteBufferUtil.Cursor(0);
		// Each read moves the shared cursor forward, so this order must match writeBody exactly.
		cmd = ByteBufferUtil.readInt(dat, offset);
		seq = ByteBufferUtil.readInt(dat, offset);
		msgId = ByteBufferUtil.readCString(dat, offset, 100,(byte)0);
		conversationId = ByteBufferUtil.readString(dat, offset, 32);
		type = ByteBufferUtil.readByte(dat, offset);
		// Read as four bytes, so only the int range reaches the long field.
		senderId = ByteBufferUtil.readInt(dat, offset);
		sendTime = ByteBufferUtil.readString(dat, offset, 14);
		idCount = ByteBufferUtil.readShort(dat, offset);
		// A negative or oversized count is rejected before the array is allocated, so corrupt
		// input ends in IllegalArgumentException rather than a huge allocation.
		if (idCount < 0 || idCount > dat.length) {
			throw new IllegalArgumentException("invalid recipient count: " + idCount);
		}
		recipientIds = new String[idCount];
		for (int i = 0; i < idCount; i++) {
			recipientIds[i] = ByteBufferUtil.readCString(dat, offset, 20, (byte) 0);
		}
	
		imgType = ByteBufferUtil.readCString(dat, offset, 5, (byte) 0);
		second = ByteBufferUtil.readShort(dat, offset);
		count = ByteBufferUtil.readInt(dat, offset);
		// The same guard, applied to the content length read just above.
		if (count < 0 || count > dat.length) {
			throw new IllegalArgumentException("invalid content length: " + count);
		}
		content = new byte[count];
		content = ByteBufferUtil.readBytes(dat, offset, count);
		managerId = ByteBufferUtil.readInt(dat, offset);
	}

	@Override
	public byte[] writeBody() {
		ByteBufferUtil.Cursor offset=new ByteBufferUtil.Cursor(0);
		byte[] dat=new byte[getData_Length()];
		ByteBufferUtil.writeInt(dat, offset, cmd);
		ByteBufferUtil.writeInt(dat, offset, seq);
		ByteBufferUtil.writeCString(dat, offset, msgId, 100, (byte) 0);
		ByteBufferUtil.writeString(dat, offset, conversationId, 32);
		ByteBufferUtil.writeByte(dat, offset, type);
		// The cast to int sends only the low 32 bits of the long, matching the four-byte read.
		ByteBufferUtil.writeInt(dat, offset, (int) senderId);
		ByteBufferUtil.writeString(dat, offset, sendTime, 14);
		// The loop below writes idCount entries, so recipientIds must hold at least that many.
		ByteBufferUtil.writeShort(dat, offset, idCount);
		for (int i = 0; i < idCount; i++) {
			ByteBufferUtil.writeCString(dat, offset, recipientIds[i], 20, (byte) 0);
		}
		ByteBufferUtil.writeCString(dat, offset, imgType, 5, (byte) 0);
		ByteBufferUtil.writeShort(dat, offset, second);
		ByteBufferUtil.writeInt(dat, offset, count);
		// Writes count bytes of content; setContent keeps count equal to the array length.
		ByteBufferUtil.writeBytesPart(dat, offset, content, count);
		ByteBufferUtil.writeInt(dat, offset, managerId);
		return dat;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String[] getRecipientIds() {
		return recipientIds;
	}

	public void setRecipientIds(String[] recipientIds) {
		this.recipientIds = recipientIds;
		// A null array gives a count of zero; an array of more than 32767 entries wraps in the
		// short cast.
		this.idCount = (short) (recipientIds == null ? 0 : recipientIds.length);
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public short getSecond() {
		return second;
	}

	public void setSecond(short second) {
		this.second = second;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
		// Keeps count equal to the array length so that getData_Length and writeBody size the
		// payload correctly.
		this.count = content == null ? 0 : content.length;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getManagerId() {
		return managerId;
	}

	public void setManagerId(int managerId) {
		this.managerId = managerId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	@Override
	public String toString() {
		// Prints every content byte as a decimal number; Arrays.toString renders a null array as
		// "null".
		return "ServerSendMediaImReq{" +
				"cmd=" + cmd +
				", seq=" + seq +
				", msgId='" + msgId + '\'' +
				", conversationId='" + conversationId + '\'' +
				", type=" + type +
				", senderId=" + senderId +
				", sendTime='" + sendTime + '\'' +
				", idCount=" + idCount +
				", imgType='" + imgType + '\'' +
				", second=" + second +
				", count=" + count +
				", managerId=" + managerId +
				", recipientIds=" + Arrays.toString(recipientIds) +
				", content=" + Arrays.toString(content) +
				'}';
	}
}
