/*
 * Handles a server push asking to add a friend. It acts only when the command is the add-friends
 * command and the relation equals 1. It searches for the contact id over HTTP on the io scheduler
 * and turns the first result into a Doctor. It then saves that doctor through the doctor DAO with
 * a read flag and sends an acknowledgement on the shared WebSocket client with the request's seq.
 */
package com.norridex.patient.network.websocket.process;

import com.alibaba.fastjson.JSONObject;
import com.norridex.component.websocket.WebSocketClient;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.network.protocol.AddFriendsReq;
import com.norridex.patient.network.protocol.CommandKey;
import com.norridex.patient.network.protocol.response.Response;
import com.norridex.patient.network.websocket.BaseMessageProcess;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.AudioPlayer;

import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 类名称：服务器申请加好友处理器
 */
public class AddFriendReqProcess extends BaseMessageProcess<AddFriendsReq> {

    @Override
    public void process(final AddFriendsReq req) {
        // Both conditions must hold. Any other command or relation gets no lookup and no reply.
        if (req.getCmd() == CommandKey.PROTOCOL_CMD_NORRIDEX_ADD_FRIENDS
                && req.getRelation() == 1) {//医生添加好友
            // The numeric contact id is sent as a string search key, and the callback also runs on
            // the io scheduler.
            DoctorManager.searchDoctors(String.valueOf(req.getContactId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Action1<HttpResult<List<HttpSearchDoctorResult>>>() {
                        @Override
                        public void call(HttpResult<List<HttpSearchDoctorResult>> result) {
                            // Only a status of 1 is handled. Any other status, and any error in
                            // the stream, leaves the server without an acknowledgement.
                            if (result.status == 1) {
                                List<HttpSearchDoctorResult> httpDoctorList = result.getRetValue();
                                // Only the first search result is used.
                                HttpSearchDoctorResult httpDoctor = httpDoctorList.get(0);
                                Doctor doctor = new Doctor();
                                AppUtils.copyDoctorInfo(httpDoctor, doctor);
                                // followStatus is narrowed to a byte, so only its low eight bits
                                // are kept.
                                doctor.status = (byte) (httpDoctor.followStatus);
                                // An existing doctor with status 1 plays a sound and is saved with
                                // flag false, and any other status is saved with flag true. A
                                // doctor not yet stored is always saved with flag false and no
                                // sound.
                                if (mDoctorDao.isDoctorExist(doctor.userId)) {// 已存在好友
                                    if (doctor.status == 1) {//播放声音提示
                                        AudioPlayer.playOnReceivedMsg(mContext);
                                        mDoctorDao.saveDoctorWithReadFlag(doctor, false);
                                    } else {
                                        mDoctorDao.saveDoctorWithReadFlag(doctor, true);
                                    }
                                } else {// 不存在好友
                                    mDoctorDao.saveDoctorWithReadFlag(doctor, false);
                                }
                                // The reply is built only after the save, with result 1.
                                Response response = new Response();
                                response.setCmd(CommandKey.PROTOCOL_CMD_NORRIDEX_ADD_FRIENDS_RESP);
                                response.setSeq(req.getSeq());
                                response.setResult(1);
                                WebSocketClient.getInstance().sendMessage(JSONObject.toJSONString(response));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            // Errors are only printed, and no reply follows.
                            e.printStackTrace();
                        }
                    });
        }
    }

}
