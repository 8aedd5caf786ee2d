/*
 * Holds one offline instant message inside a ServerOfflineImReq batch and converts it to and from
 * bytes. readBody consumes fields from a cursor owned by the batch, so consecutive messages decode
 * in sequence. writeBody produces a standalone array that the batch copies in. getData_Length
 * sizes that array and must follow the same field order as the two codec methods. Compared with
 * ClientSendMediaImReq, it carries senderId and a fixed-width sendTime, and has no cmd, token,
 * conversation or manager fields.
 */
package com.norridex.patient.network.protocol;

import com.norridex.patient.utils.ByteBufferUtil;

import java.util.Arrays;

/**
 * 消息实体
 *
 */
public class ServerOfflineIm {
    private int seq;
    private String msgId;
    private byte type;
    private int senderId;
    private String sendTime;
    /**
     * Written as the recipient count. setRecipientIds keeps it equal to the array length.
     */
    private short idCount;
    private String[] recipientIds;
    private String imgType;
    private short second;
    /**
     * Number of content bytes. setContent keeps it in step with the array.
     */
    private int count;
    private byte[] content;

    public ServerOfflineIm() {
    }

    /**
     * 25 is seq 4 + type 1 + senderId 4 + sendTime 14 + idCount 2. Then come each recipient ID,
     * imgType, second 2, count 4, the content bytes and msgId. For example, one recipient and 8
     * content bytes give 25 + ID length + imgType + 2 + 4 + 8 + msgId length.
     */
    public int getData_Length() {
        int len = 25;
        for (int i = 0; i < idCount; ++i) {
            len += ByteBufferUtil.getEncodedLength(recipientIds[i], 20);
        }
        return len + ByteBufferUtil.getEncodedLength(imgType, 5) + 2 + 4 + count + ByteBufferUtil
                .getEncodedLength
                        (msgId, 100);
    }

    /**
     * Reads from the caller's cursor and leaves it just past this message, where the batch expects
     * the next one to begin.
     */
    public void readBody(byte[] data, ByteBufferUtil.Cursor c) {
        int i;
        seq = ByteBufferUtil.readInt(data, c);
        msgId = ByteBufferUtil.readCString(data, c, 100, (byte) 0);
        type = ByteBufferUtil.readByte(data, c);
        senderId = ByteBufferUtil.readInt(data, c);
        // sendTime is a fixed 14-character field and not a number.
        sendTime = ByteBufferUtil.readString(data, c, 14);
        idCount = ByteBufferUtil.readShort(data, c);
        // A count that is negative or larger than the whole buffer fails before any array is made.
        // The same check guards the content length below.
        checkCount(idCount, data);
        recipientIds = new String[idCount];
        for (i = 0; i < idCount; ++i) {
            recipientIds[i] = ByteBufferUtil.readCString(data, c, 20, (byte) 0);
        }
        imgType = ByteBufferUtil.readCString(data, c, 5, (byte) 0);
        second = ByteBufferUtil.readShort(data, c);
        count = ByteBufferUtil.readInt(data, c);
        checkCount(count, data);
        content = new byte[count];
        content = ByteBufferUtil.readBytes(data, c, count);
    }

    /**
     * This only bounds a count by the buffer length. It does not prove that that many elements
     * remain after the cursor.
     */
    private static void checkCount(int n, byte[] data) {
        if (n < 0 || n > data.length) {
            throw new IllegalArgumentException("Invalid element count: " + n);
        }
    }

    /**
     * Uses a fresh cursor and array, so the result holds only this message. The write order
     * matches readBody, and both idCount and count must match their arrays.
     */
    public byte[] writeBody() {
        int i;
        ByteBufferUtil.Cursor c = new ByteBufferUtil.Cursor(0);
        byte[] data = new byte[getData_Length()];
        ByteBufferUtil.writeInt(data, c, seq);
        ByteBufferUtil.writeCString(data, c, msgId, 100, (byte) 0);
        ByteBufferUtil.writeByte(data, c, type);
        ByteBufferUtil.writeInt(data, c, senderId);
        ByteBufferUtil.writeString(data, c, sendTime, 14);
        ByteBufferUtil.writeShort(data, c, idCount);
        for (i = 0; i < idCount; ++i) {
            ByteBufferUtil.writeCString(data, c, recipientIds[i], 20, (byte) 0);
        }
        ByteBufferUtil.writeCString(data, c, imgType, 5, (byte) 0);
        ByteBufferUtil.writeShort(data, c, second);
        ByteBufferUtil.writeInt(data, c, count);
        ByteBufferUtil.writeBytesPart(data, c, content, count);
        return data;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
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
        // A null array gives a count of 0, and the length is narrowed to short to fit the two-byte
        // count field.
        this.idCount = recipientIds == null ? 0 : (short) recipientIds.length;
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
        // Keeps count equal to the array length, so getData_Length and writeBody size the content
        // correctly. A null array gives 0.
        this.count = content == null ? 0 : content.length;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "ServerOfflineIm{" +
                "seq=" + seq +
                ", msgId='" + msgId + '\'' +
                ", type=" + type +
                ", senderId=" + senderId +
                ", sendTime='" + sendTime + '\'' +
                ", idCount=" + idCount +
                ", imgType='" + imgType + '\'' +
                ", second=" + second +
                ", count=" + count +
                ", recipientIds=" + Arrays.toString(recipientIds) +
                ", content=" + Arrays.toString(content) +
                '}';
    }
}
