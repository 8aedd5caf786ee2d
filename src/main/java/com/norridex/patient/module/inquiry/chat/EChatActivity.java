/*
 * Hosts the patient-side chat for one inquiry and acts as the helper the chat fragment calls back
 * into. It reads the receiver, inquiry and status from the launching intent and forwards all
 * extras to an EChatPatientFragment. It stamps every outgoing message with the inquiry and sender
 * details. It also decides how bubble clicks, extend-menu items and resend requests are handled,
 * and sends an image picked in the selector back into the fragment to be sent.
 */
package com.norridex.patient.module.inquiry.chat;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norridex.lib.commom.activity.PhotoPreviewActivity;
import com.norridex.lib.commom.imageSelector.MultiImageSelectorActivity;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.dto.inquiry.InquiryOrderStatus;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.chatrow.MyCustomChatRowProvider;

public class EChatActivity extends BasePatientBackActivity implements EaseChatFragment.EaseChatFragmentHelper {

    private Long receiverId;
    private Long inquiryId;
    private int inquiryStatus;
    private EChatPatientFragment patientFragment;
    private String senderName;
    private String senderPhoto;//头像图片路径
    @Override
    protected void initView() {
        Intent data=getIntent();
        // Absent extras default to 0; onNewIntent compares against receiverId to decide whether
        // this screen is reused.
        receiverId = data.getLongExtra("receiverId", 0);
        inquiryId = data.getLongExtra("inquiryId",0);
        inquiryStatus = data.getIntExtra("inquiryStatus", 0);
        // The sender name comes from the signed-in user, while the photo path comes from the
        // intent.
        senderName= app.getUserInfo().name;
        senderPhoto=data.getStringExtra("senderHeadPhoto");
        requestRecordPermission();
    }

    private void requestRecordPermission(){
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
        };
        checkPermissions(false, permissions, new PermissionHandler() {

            @Override
            public void onGranted() {

            }

            @Override
            public void onCancelled() {

            }

        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_echat);
        patientFragment=new EChatPatientFragment();
        patientFragment.setChatFragmentHelper(this);
        // The fragment receives the whole intent extras bundle, so it reads receiverId and the
        // other values under the same keys used here; chatType 1 is added on top.
        Bundle args = getIntent().getExtras();
        args.putInt("chatType", 1);
        patientFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container,patientFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A chat with the same receiver takes the default path; a different receiver finishes this
        // screen and starts a fresh one with the new intent, so the new conversation gets its own
        // screen.
        Long username = intent.getExtras().getLong("receiverId");
        if (receiverId.longValue()==username.longValue()) {
            super.onNewIntent(intent);
        }
        else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; the fragment decides whether and how the screen closes.
        patientFragment.onBackPressed();
    }


    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Every outgoing message is tagged so the receiving side can tie it to this inquiry and
        // show the sender's name and photo.
        message.setAttribute("inquiryId",inquiryId);
        message.setAttribute("name",senderName);
        message.setAttribute("photo",senderPhoto);
    }
    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {
        //头像点击事件

    }

    @Override
    public void onAvatarLongClick(String username) {
        //头像长按事件

    }

    @Override
    public void onResendClick(final EMMessage message) {
        // Asks for confirmation before the fragment resends the message.
        new MessageDialog(context).setTitleText(R.string.resend)
                .setContentText(R.string.confirm_resend)
                .setCancelButton(R.string.cancel, null)
                .setOkButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        patientFragment.resendMessage(message);
                    }
                })
                .show();
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，已处理时返回true
        boolean isHandled = false;
        switch (message.getType()) {
            case IMAGE: {//点击图片
                EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
                Intent intent = new Intent(context, PhotoPreviewActivity.class);
                intent.putExtra("picturePath", imgBody.getRemoteUrl());
                intent.putExtra("readOnly", true);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                isHandled = true;
                // A read receipt goes out only for received, not yet acknowledged one-to-one
                // messages; a failure is printed and does not stop the preview.
                if (message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                    try {
                        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            default:
                break;
        }
        // Only image bubbles return true; every other type returns false, marking the click as not
        // handled here.
        return isHandled;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按事件

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId){
            // Item 1 opens the image selector with the camera allowed and request code 1, which
            // onActivityResult matches.
            case 1:
                Intent intent = new Intent(context, MultiImageSelectorActivity.class);

                // 是否显示调用相机拍照
                intent.putExtra("show_camera", true);

                // 设置选择模式
                intent.putExtra("select_count_mode", 0);

                intent.putExtra("title_name",getString(R.string.me_select_photo));
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
        //聊天扩展菜单点击事件

        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new MyCustomChatRowProvider();
    }

    @Override
    public boolean isMakeAllMessageAsRead() {
        // Messages are marked read only while the status value is below the finished status; at
        // finished or any higher value they are not.
        return inquiryStatus<InquiryOrderStatus.ORDER_STATUS_FINISH.getValue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: // pick picture 图片选择回调

                // Only result code 200 counts as a picked image; its path is handed to the
                // fragment to send.
                if (resultCode == 200) {
                    String tempPicPath = data.getStringExtra("picturePath");
                    patientFragment.sendImageMessage(tempPicPath);
                }
                break;
            default:
                break;
        }


    }

}
