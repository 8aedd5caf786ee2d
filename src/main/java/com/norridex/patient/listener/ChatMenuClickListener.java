/*
 * Handles a pick from a chat message's option menu by matching the chosen label against localized
 * strings, then acting on the single message given at construction. Recall, play-mode change and
 * forward are not carried out here; they are posted to EventBus as EventMessage objects for other
 * subscribers. Delete and copy act directly on the local store, the file system and the clipboard.
 * The message store is scoped to the current user's id, which is read from the application when
 * the listener is built, so a user must already be set before one is created.
 */
package com.norridex.patient.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.norridex.lib.commom.base.ActivityStack;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.ChatMessageDao;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.chat.ChatMessage;

import java.io.File;

import de.greenrobot.event.EventBus;

public class ChatMenuClickListener implements DialogInterface.OnClickListener {

    private Context context;
    private ChatMessageDao chatDao;
    private String[] menuItems;
    private ChatMessage message;

    /**
     * menuItems must be the same array, in the same order, that the dialog shows, because onClick
     * turns the index it receives back into a label through it.
     */
    public ChatMenuClickListener(String[] menuItems,ChatMessage message){
        this.menuItems = menuItems;
        this.message = message;
        MainApplication application = MainApplication.getInstance();
        this.context = application.getContext();
        chatDao = new ChatMessageDao(context,application.getUserInfo().userId);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Matching is by label text, not by index, so one listener serves menus that show any
        // subset of these options; a label that matches no case does nothing.
        String text = menuItems[which];
        //撤回
        if (text.equals(context.getString(R.string.chats_recall))){
            recallMessage();
        }
        //删除
        else if (text.equals(context.getString(R.string.delete))){
            deleteMessage();
        }
        //听筒
        else if (text.equals(context.getString(R.string.chats_voice_play_mode_earphone))){
            // Earphone is sent as 2 and speaker as 0; the subscriber to change_voice_msg_play_mode
            // gives these numbers their meaning.
            postPlayMode(2);
        }
        //扬声器
        else if (text.equals(context.getString(R.string.chats_voice_play_mode_speaker))){
            postPlayMode(0);
        }
        //复制
        else if (text.equals(context.getString(R.string.chats_copy))){
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            clipboard.setPrimaryClip(ClipData.newPlainText(null, message.content));
            ToastUtils.getInstance(context).showText(context.getString(R.string.toast_chat_copied),Toast.LENGTH_LONG);
        }
        //转发
        else if (text.equals(context.getString(R.string.chats_forward))){
            EventBus.getDefault().post(new EventMessage("chat_open_forward_activity",message));
        }
    }

    private void postPlayMode(int mode){
        EventBus.getDefault().post(new EventMessage("change_voice_msg_play_mode",mode));
    }

    private  void recallMessage(){
        // If the store reports stale messages for this message's send time, recall is refused with
        // a tip dialog on the current activity and nothing is posted.
        if (chatDao.hasStaleMessages(message.sendTime)){
            MessageDialog dialog = DialogHelper.newLoadingDialog(ActivityStack.currentActivity());
            dialog.setTitleText(R.string.alert_tips_title).
                    setContentText(R.string.error_recalled_failure).
                    setOkButton(R.string.confirm,null);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return;
        }

        // The network is checked only after the staleness check passes; without a network the user
        // gets a short toast and no recall event is posted.
        if (!NetworkUtils.isNetworkAvailable(context)){
            Toast.makeText(context,R.string.error_no_network,Toast.LENGTH_SHORT).show();
        } else {
            EventBus.getDefault().post(new EventMessage("recall_msg",message));
        }
    }

    private void deleteMessage(){
        // The database row is removed first; for picture messages content is then treated as a
        // local file path, and that file is deleted only if it exists.
        chatDao.delete(message);
        if (message.msgType==ChatMessage.MSG_TYPE_PICTURE){
            File audioFile = new File(message.content);
            if (audioFile.exists()){
                audioFile.delete();
            }
        }
    }

}
