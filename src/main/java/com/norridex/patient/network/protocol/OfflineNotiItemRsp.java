/*
 * Decodes one offline notification item from a shared buffer: seq, msgId, sendTime, recipientId,
 * url and content. The caller owns the cursor, so items are read back to back.
 */
package com.norridex.patient.network.protocol;

import com.norridex.patient.utils.ByteBufferUtil;

public class OfflineNotiItemRsp {
    public int seq;
    public String msgId;
    public long sendTime;
    public long recipientId;
    public String url;
    public String content;

    public OfflineNotiItemRsp()
    {
    }

    public int getDataLength()
    {
        // The fixed 20 is seq 4 + sendTime 8 + recipientId 8. The three strings are added through
        // their capped encoded lengths: msgId 100, url 500 and content 2000.
        return ByteBufferUtil.getEncodedLength(msgId, 100) + 20 + ByteBufferUtil.getEncodedLength(url, 500) + ByteBufferUtil.getEncodedLength(content, 2000);
    }

    /**
     * Advances the caller's cursor, so the next item starts where this one ends. Field order must
     * stay in step with getDataLength.
     */
    public void readBody(byte[] data, ByteBufferUtil.Cursor c)
    {
        seq = ByteBufferUtil.readInt(data, c);
        msgId = ByteBufferUtil.readCString(data, c, 100, (byte) 0);
        sendTime = ByteBufferUtil.readLong(data, c);
        recipientId = ByteBufferUtil.readLong(data, c);
        url = ByteBufferUtil.readCString(data, c, 500, (byte) 0);
        content = ByteBufferUtil.readCString(data, c, 2000, (byte) 0);
    }

    @Override
    public String toString() {
        return "OfflineNotiItemRsp{" +
                "seq=" + seq +
                ", msgId='" + msgId + '\'' +
                ", sendTime=" + sendTime +
                ", recipientId=" + recipientId +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
