/*
 * Encodes and decodes a batch of offline instant messages for one conversation. The layout is cmd,
 * a 32-byte conversation ID and a message count, then each ServerOfflineIm in turn, then
 * managerId. readBody passes one cursor through every nested message. writeBody sizes its buffer
 * with getData_Length and copies in each message's own writeBody output. The class implements
 * MediaMessage directly, so it keeps its own cmd field.
 */
package com.norridex.patient.network.protocol;

import com.norridex.patient.network.protocol.base.MediaMessage;
import com.norridex.patient.utils.ByteBufferUtil;
import com.norridex.patient.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The server send offline instant messages request body
 *
 */
public class ServerOfflineImReq implements MediaMessage {
    private int cmd;
    private String conversationId;
    private int managerId;
    /**
     * Count written into the header. readBody and setOfflineImList set it, so a list changed
     * afterwards through the getter leaves it stale.
     */
    private int imCount;
    private List<ServerOfflineIm> offlineImList;

    public ServerOfflineImReq() {}
    public ServerOfflineImReq(int cmd, String conversationId) {
        this.cmd = cmd;
        this.conversationId = conversationId;
    }
    /**
     * 44 is the size with no messages: cmd 4 + conversationId 32 + count 4 + managerId 4.
     */
    public int getBasicLength() { return 44; }
    public int getData_Length() {
        // 40 covers cmd, conversationId and count. Each message's length is added, and the final 4
        // is managerId. offlineImList must be non-null here.
        int len = 40;
        for(ServerOfflineIm im:offlineImList) {
            len += im.getData_Length();
        }
        return len + 4;
    }
    @Override
    public void readBody(byte[] data) {
        ByteBufferUtil.Cursor c = new ByteBufferUtil.Cursor(0);
        cmd = ByteBufferUtil.readInt(data, c);
        LogUtils.logVerbose("ServerOfflineImReq","------data = "+data);
        conversationId= ByteBufferUtil.readString(data, c, 32);
        imCount = ByteBufferUtil.readInt(data, c);
        // Guards against a negative count, or one larger than the body, before the loop runs.
        if (imCount < 0 || imCount > data.length) {
            throw new IllegalArgumentException("Invalid element count: " + imCount);
        }
        offlineImList = new ArrayList<ServerOfflineIm>();
        for(int i = 0; i < imCount; ++i) {
            ServerOfflineIm im = new ServerOfflineIm();
            // Each nested read moves the shared cursor past that message, so managerId is read
            // only after all of them.
            im.readBody(data, c);
            offlineImList.add(im);
        }
        managerId = ByteBufferUtil.readInt(data, c);
    }
    @Override
    public byte[] writeBody() {
        ByteBufferUtil.Cursor c = new ByteBufferUtil.Cursor(0);
        byte[] data = new byte[getData_Length()];
        ByteBufferUtil.writeInt(data, c, cmd);
        ByteBufferUtil.writeString(data, c, conversationId, 32);
        // Writes the stored imCount, not the list size, so the list should be set through
        // setOfflineImList.
        ByteBufferUtil.writeInt(data, c, imCount);
        for(ServerOfflineIm im : offlineImList)
            ByteBufferUtil.writeBytes(data, c, im.writeBody());
        ByteBufferUtil.writeInt(data, c, managerId);
        return data;
    }
    public int getCmd() { return cmd; }
    public void setCmd(int cmd) { this.cmd = cmd; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public List<ServerOfflineIm> getOfflineImList() { return offlineImList; }

    public void setOfflineImList(List<ServerOfflineIm> offlineImList) {
        this.offlineImList = offlineImList;
        this.imCount = offlineImList == null ? 0 : offlineImList.size();
    }

    public int getManagerId() { return managerId; }
    public void setManagerId(int managerId) { this.managerId = managerId; }

    @Override
    public String toString() {
        return "ServerOfflineImReq{" +
                "cmd=" + cmd +
                ", conversationId='" + conversationId + '\'' +
                ", managerId=" + managerId +
                ", imCount=" + imCount +
                ", offlineImList=" + offlineImList +
                '}';
    }
}
