/*
 * Decodes a batch of offline notifications. A header of cmd, token and item count is followed by
 * that many OfflineNotiItemRsp records, all read through one cursor. getDataLength adds the
 * 12-byte header to each item's length.
 */
package com.norridex.patient.network.protocol;

import com.norridex.patient.network.protocol.base.BaseOfflineMsg;
import com.norridex.patient.utils.ByteBufferUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline notification response body
 */
public class OfflineNotificationRsp extends BaseOfflineMsg {
    /** Offline notification list */
    public List<OfflineNotiItemRsp> notifiList;
    public int token;

    public OfflineNotificationRsp() {
    }

    public int getDataLength()
    {
        // 12 is cmd 4 + token 4 + count 4. It needs notifiList to be filled first, for example by
        // readBody.
        int len = 12;
        int size = notifiList.size();
        for(int i = 0; i < size; ++i) {
            len += notifiList.get(i).getDataLength();
        }
        return len;
    }

    @Override
    public void readBody(byte[] data) {
        ByteBufferUtil.Cursor c = new ByteBufferUtil.Cursor(0);
        cmd = ByteBufferUtil.readInt(data, c);
        token = ByteBufferUtil.readInt(data, c);
        // imCount is inherited from BaseOfflineMsg and is overwritten here on each decode.
        imCount = ByteBufferUtil.readInt(data, c);
        // A negative count, or one larger than the body, is rejected before the list is allocated.
        if (imCount < 0 || imCount > data.length) {
            throw new IllegalArgumentException("Invalid element count: " + imCount);
        }
        notifiList = new ArrayList<OfflineNotiItemRsp>(imCount);
        for(int i = 0; i < imCount; ++i) {
            OfflineNotiItemRsp nf = new OfflineNotiItemRsp();
            // Each item moves the shared cursor, so items must be read in order.
            nf.readBody(data, c);
            notifiList.add(nf);
        }
    }

    @Override public String toString() {
        return "OfflineNotificationRsp{" +
                super.toString() +
                ", token=" + token +
                ", notifiList=" + notifiList +
                "} ";
    }
}
