/*
 * Handles contact-update notices by utype. Values 23 and 3 both resync the full doctor list for
 * the current user, and 5 reloads contact photos. Each notice, known or not, is then acknowledged
 * with its seq and result 1 over the shared WebSocket client.
 */
package com.norridex.patient.network.websocket.process;

import com.alibaba.fastjson.JSONObject;
import com.norridex.component.websocket.WebSocketClient;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.network.protocol.CommandKey;
import com.norridex.patient.network.protocol.NoticeContactsUpdateReq;
import com.norridex.patient.network.protocol.response.Response;
import com.norridex.patient.network.websocket.BaseMessageProcess;
import com.norridex.patient.utils.LogUtils;

/**
 * 类名称：医生列表变更服务器推送处理器
 */
public class DoctorChangeProcess extends BaseMessageProcess<NoticeContactsUpdateReq> {

    @Override
    public void process(NoticeContactsUpdateReq req) {
        UserInfo userInfo = mApplication.getUserInfo();
        int type = req.getUtype();
        // Any utype other than 23, 3 or 5 skips every sync call but still falls through to the
        // acknowledgement.
        switch (type) {
            case 23://医生列表变更
                LogUtils.logVerbose("ContentValues", "------医生列表变更，同步所有医生------");
                // The doctor-list sync here and under case 3 are the same call with the same
                // arguments.
                DoctorManager.getDoctorList(mContext, false, userInfo, null);
                break;
            case 3://联系人列表变更
                LogUtils.logVerbose("ContentValues", "------医生列表变更，同步所有医生------");
                DoctorManager.getDoctorList(mContext, false, userInfo, null);
                break;
            case 5://联系人头像变更
                DoctorManager.getContactPhotos(mContext, userInfo, null);
                break;
        }
        // The reply goes out after the switch and does not depend on the outcome of the sync
        // calls.
        Response response = new Response();
        response.setCmd(CommandKey.PROTOCOL_CMD_NORRIDEX_CONTACT_UPDATE_NOTICE_RESP);
        response.setSeq(req.getSeq());
        response.setResult(1);
        WebSocketClient.getInstance().sendMessage(JSONObject.toJSONString(response));
    }
}
