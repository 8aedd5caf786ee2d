/*
 * Stores a batch of offline system notifications and, only if the insert reports success,
 * acknowledges them all in one batch response. The sound plays only while the application's
 * hadRing flag is false, so a run of batches rings once. A failed insert sends no acknowledgement
 * for any item.
 */
package com.norridex.patient.network.websocket.process;

import com.alibaba.fastjson.JSONObject;
import com.norridex.component.websocket.WebSocketClient;
import com.norridex.patient.network.protocol.CommandKey;
import com.norridex.patient.network.protocol.OfflineNotificationRsp;
import com.norridex.patient.network.protocol.OfflineNotiItemRsp;
import com.norridex.patient.network.protocol.response.BatchResponse;
import com.norridex.patient.network.websocket.BaseMessageProcess;
import com.norridex.patient.utils.AudioPlayer;

/**
 * 类名称：批量系统推送消息处理器
 */
public class OfflineNotificationProcess extends BaseMessageProcess<OfflineNotificationRsp> {

    @Override
    public void process(OfflineNotificationRsp req) {
        boolean success = mSysNotificationDao.insertNotifications(req.notifiList);
        if (success) {
            // This code only sets the hadRing flag to true and never clears it.
            if (!mApplication.isHadRing()) {
                AudioPlayer.playOnReceivedMsg(mContext);
                mApplication.setHadRing(true);
            }
            //向服务器响应
            int size = req.notifiList.size();
            // seqs keeps list order; items with seq 7 and 9 give [7, 9]. An empty list yields an
            // empty array.
            int[] seqs = new int[size];
            for (int i = 0; i < size; i++) {
                OfflineNotiItemRsp item = req.notifiList.get(i);
                seqs[i] = item.seq;
            }
            BatchResponse response = new BatchResponse();
            response.cmd = CommandKey.PROTOCOL_CMD_NORRIDEX_OFFLINE_SYSTEM_NOTIFY_RESP;
            response.seqs = seqs;

            WebSocketClient.getInstance().sendMessage(JSONObject.toJSONString(response));
        }
    }
}
