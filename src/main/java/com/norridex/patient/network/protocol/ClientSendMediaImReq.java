/*
 * Encodes and decodes a client's non-text instant message to and from a flat byte body. The header
 * is cmd, seq, msgId, token, conversationId, type and a recipient count, followed by that many
 * recipient IDs. Then come imgType, second, a byte count, the media bytes, managerId and
 * clientInfo. getData_Length sizes the buffer that writeBody fills. readBody walks the same field
 * order with one cursor, so all three methods must change together whenever a field is added or
 * moved.
 */
package com.norridex.patient.network.protocol;

import com.norridex.patient.network.protocol.base.BaseMessage;
import com.norridex.patient.network.protocol.base.MediaMessage;
import com.norridex.patient.utils.ByteBufferUtil;

import java.util.Arrays;

/**
 * The client send non-text message request body
 *
 */
public class ClientSendMediaImReq extends BaseMessage implements MediaMessage
{
    private int token;
    private String conversationId;
    private int managerId;
    private byte type;
    /**
     * Recipient count written before the IDs. setRecipientIds keeps it equal to the array length.
     */
    private short idCount;
    private String recipientIds[];
    private String imgType;
    private short second;
    /**
     * Length of content. setContent keeps it in step, and both the length sum and writeBody trust
     * it.
     */
    private int count;
    private byte[] content;
	private String clientInfo;
	
	public String getClientInfo() {
		return clientInfo;
	}
	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}
    public ClientSendMediaImReq() {}
    public ClientSendMediaImReq(int cmd) { super(cmd); }
    /**
     * The fixed 47 is cmd 4 + seq 4 + token 4 + conversationId 32 + type 1 + idCount 2. The
     * variable parts are then added: each recipient ID, imgType, second 2, count 4, the content
     * bytes, managerId 4, msgId and clientInfo. For example, two recipients and 10 content bytes
     * give 47 + both ID lengths + imgType + 2 + 4 + 10 + 4 + msgId + clientInfo.
     */
    public int getData_Length() {
        int len = 47;
        for(int i = 0; i < idCount; ++i)
            len += ByteBufferUtil.getEncodedLength(recipientIds[i], 20);
        return len + ByteBufferUtil.getEncodedLength(imgType, 5) + 2 + 4 + count + 4 + ByteBufferUtil
                .getEncodedLength(msgId, 100)+ ByteBufferUtil.getEncodedLength(clientInfo, 200);
    }
    /**
     * Fields are read in wire order through one cursor c, so each read starts where the previous
     * one ended.
     */
    @Override public void readBody(byte[] data) {
        int i;
        ByteBufferUtil.Cursor c = new ByteBufferUtil.Cursor(0);
        cmd = ByteBufferUtil.readInt(data, c);
        seq = ByteBufferUtil.readInt(data, c);
        msgId = ByteBufferUtil.readCString(data, c, 100, (byte)0);
        token = ByteBufferUtil.readInt(data, c);
        conversationId = ByteBufferUtil.readString(data, c, 32);
        type = ByteBufferUtil.readByte(data, c);
        idCount = ByteBufferUtil.readShort(data, c);
        // The count is rejected when it is negative or larger than the whole body, before it sizes
        // the array.
        checkCount(idCount, data);
        recipientIds = new String[idCount];
        for(i = 0; i < idCount; ++i)
            recipientIds[i] = ByteBufferUtil.readCString(data, c, 20, (byte)0);
        imgType = ByteBufferUtil.readCString(data, c, 5, (byte)0);
        second = ByteBufferUtil.readShort(data, c);
        count = ByteBufferUtil.readInt(data, c);
        checkCount(count, data);
        content = new byte[count];
        content = ByteBufferUtil.readBytes(data, c, count);
        // If reading the trailing managerId and clientInfo throws, the exception is dropped and
        // the message still decodes. Those two fields then keep the values they held before the
        // call.
        try
        {
        	managerId = ByteBufferUtil.readInt(data, c);
        	clientInfo = ByteBufferUtil.readCString(data, c, 200, (byte) 0);
        }catch(Exception e){
        	
        }
    }
    /**
     * Bounds a decoded count by the body's total byte length. This is only an upper limit, not a
     * check that that many items actually fit.
     */
    private static void checkCount(int n, byte[] data) {
        if (n < 0 || n > data.length) {
            throw new IllegalArgumentException("Invalid element count: " + n);
        }
    }
    /**
     * Writes in the same order readBody reads. idCount and count must match the arrays, or the
     * buffer from getData_Length will not line up with what is written.
     */
    @Override public byte[] writeBody() {
        int i;
        ByteBufferUtil.Cursor c = new ByteBufferUtil.Cursor(0);
        byte[] data = new byte[getData_Length()];
        ByteBufferUtil.writeInt(data, c, cmd);
        ByteBufferUtil.writeInt(data, c, seq);
        ByteBufferUtil.writeCString(data, c, msgId, 100, (byte)0);
        ByteBufferUtil.writeInt(data, c, token);
        ByteBufferUtil.writeString(data, c, conversationId, 32);
        ByteBufferUtil.writeByte(data, c, type);
        ByteBufferUtil.writeShort(data, c, idCount);
        for(i = 0; i < idCount; ++i)
            ByteBufferUtil.writeCString(data, c, recipientIds[i], 20, (byte)0);
        ByteBufferUtil.writeCString(data, c, imgType, 5, (byte)0);
        ByteBufferUtil.writeShort(data, c, second);
        ByteBufferUtil.writeInt(data, c, count);
        ByteBufferUtil.writeBytesPart(data, c, content, count);
        ByteBufferUtil.writeInt(data, c, managerId);
        ByteBufferUtil.writeCString(data, c, clientInfo, 200, (byte)0);
        return data;
    }
    public int getToken() { return token; }
    public void setToken(int token) { this.token = token; }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public byte getType() { return type; }

    public void setType(byte type) { this.type = type; }

    public String[] getRecipientIds() {
        return recipientIds;
    }

    public void setRecipientIds(String[] recipientIds) {
        this.recipientIds = recipientIds;
        // The length is narrowed to short to match the two-byte count field, and a null array
        // becomes 0.
        this.idCount = recipientIds == null ? 0 : (short)recipientIds.length;
    }

    public String getImgType() { return imgType; }

    public void setImgType(String imgType) { this.imgType = imgType; }

    public short getSecond() { return second; }

    public void setSecond(short second) { this.second = second; }

    public byte[] getContent() { return content; }

    public void setContent(byte[] content) {
        this.content = content;
        // A null array gives a count of 0, so no content bytes are budgeted or written.
        this.count = content == null ? 0 : content.length;
    }

    public int getManagerId() { return managerId; }

    public void setManagerId(int managerId) { this.managerId = managerId; }

    @Override
    public String toString() {
        return "ClientSendMediaImReq{" +
                super.toString() +
                "token=" + token +
                ", conversationId='" + conversationId + '\'' +
                ", managerId=" + managerId +
                ", type=" + type +
                ", idCount=" + idCount +
                ", imgType='" + imgType + '\'' +
                ", second=" + second +
                ", count=" + count +
                ", recipientIds=" + Arrays.toString(recipientIds) +
                ", content=" + Arrays.toString(content) +
                "} ";
    }
}
