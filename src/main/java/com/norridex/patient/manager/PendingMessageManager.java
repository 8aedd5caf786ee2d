/*
 * Tracks sent messages awaiting a reply by sequence number and fails any left unanswered for more
 * than 60 seconds. The first addPendingMessage creates the map and starts a SendTimeoutThread; the
 * thread scans every second, gives timed-out messages status -1, updates chat rows in the store
 * and posts msg_send_failed. Once the map has been empty for more than five minutes after the last
 * add, the thread sets the map to null and exits, so the next add starts a new thread.
 * addPendingMessage and the thread lock the instance whenever they change the map, the stopped
 * flag or the last activity time.
 */
package com.norridex.patient.manager;

import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.ChatMessageDao;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.chat.ChatMessage;
import com.norridex.patient.network.protocol.base.BaseMessage;
import com.norridex.patient.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class PendingMessageManager {

    private static final String TAG = PendingMessageManager.class.getSimpleName();
    private static PendingMessageManager instance;
    private Map<Integer,BaseMessage> pendingMessages;
    private boolean stopped = false;
    private long lastActivityTime;
    private ChatMessageDao chatDao;

    private PendingMessageManager(){
        MainApplication application = MainApplication.getInstance();
        // The message store is bound to the user who is current when the singleton is first built,
        // so a user must be set before the first getInstance.
        chatDao = new ChatMessageDao(application.getContext(),application.getUserInfo().userId);
    }

    public static PendingMessageManager getInstance(){
        if (instance==null){
            synchronized (PendingMessageManager.class){
                if (instance==null){
                    instance = new PendingMessageManager();
                }
            }
        }
        return instance;
    }

    private boolean isPendingEmpty(){
        return (pendingMessages == null || pendingMessages.size() == 0);
    }

    public void addPendingMessage(int seq,BaseMessage message){
        synchronized (this){
            // Clearing stopped here, under the same lock, keeps a thread that is still running
            // when a new message arrives. Adding a seq that is already present replaces the
            // earlier message, and every add restarts the idle clock.
            stopped = false;
            if (pendingMessages==null){
                pendingMessages = new HashMap<Integer, BaseMessage>();
                new SendTimeoutThread().start();
            }
            pendingMessages.put(seq,message);
            lastActivityTime = System.currentTimeMillis();
        }
    }

    public BaseMessage getPendingMessage(int seq){
        // Returns null both when nothing is pending and when the seq is unknown.
        return isPendingEmpty()?null:pendingMessages.get(seq);
    }

    public void release(){
        // Dropping the singleton makes the next getInstance build a fresh manager for the
        // then-current user; stopped is set only when messages are pending, and with an empty map
        // the thread ends through the idle timeout.
        instance = null;
        if (!isPendingEmpty()){
            stopped = true;
        }
    }

    private void updateMessageStatus(String messageId,int msgSendStatus){
        ChatMessage message = new ChatMessage();
        message.msgId = messageId;
        message.status = msgSendStatus;
        chatDao.update(message);
    }

    /**
     * 检测消息发送超时线程
     */
    private class SendTimeoutThread extends Thread {

        private final long scanInterval = 1000;
        private final long idleTimeout = 300000;
        private final long sendTimeout = 60000;

        @Override
        public void run(){
            while (!stopped){
                try {
                    sleep(scanInterval);
                } catch (InterruptedException e) {
                    LogUtils.logError("MsgScanThread","扫描消息发送状态线程sleep时被Interrupted");
                }

                if (isPendingEmpty() == false){
                    markTimedOutMessages();
                }else{
                    synchronized (PendingMessageManager.this){
                        // Both conditions are checked under the lock, so an add that would set
                        // lastActivityTime cannot slip in between the check and clearing the map.
                        // For example, with the last add at time t, the thread exits on the first
                        // scan after t + 300000 ms.
                        if (isPendingEmpty() && System.currentTimeMillis()-lastActivityTime>idleTimeout){
                            pendingMessages = null;
                            break;
                        }
                    }
                }
            }
        }

        private void markTimedOutMessages(){
            synchronized (PendingMessageManager.this){
                Iterator<Map.Entry<Integer,BaseMessage>> it = pendingMessages.entrySet().iterator();
                while (it.hasNext()){
                    Map.Entry<Integer,BaseMessage> entry = it.next();
                    BaseMessage msg = entry.getValue();
                    if (msg.getStatus() == 0){
                        // Only messages still at status 0 are timed against their request time;
                        // one sent at 10:00:00.000 is failed on the first scan after 10:01:00.000,
                        // so within about one scanInterval of the deadline.
                        if(System.currentTimeMillis()-msg.getReqTime()>sendTimeout){
                            msg.setStatus(-1);
                            LogUtils.logVerbose(TAG,"消息发送超时,seq = "+msg.getSeq());
                            // Only ChatMessage entries get a store update; other message types are
                            // just removed and announced.
                            if (msg instanceof ChatMessage){
                                ChatMessage message = (ChatMessage) msg;
                                updateMessageStatus(message.msgId,-1);
                            }
                            it.remove();
                            pendingMessages.remove(entry.getKey());
                            EventBus.getDefault().post(new EventMessage("msg_send_failed", msg));
                        }
                    }
                }
            }
        }
    }

}
