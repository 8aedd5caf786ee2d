/*
 * Runs the feedback chat screen. It creates a ChatPresenter for one fixed session, gives its
 * message list to ChatMessageAdapter, and implements ChatContract.View so the presenter can push
 * loaded, added and updated messages back. Text, recorded voice and picked pictures from the input
 * bar go to the presenter's send methods. Send results and mode changes arrive as EventBus events
 * on the main thread, where the matching row is found by msgId and its status updated. While a
 * voice message plays, the proximity sensor switches the audio route and holds a screen-off wake
 * lock while something is near; scrolling to the top fetches older pages.
 */
package com.norridex.patient.module.setting.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.norridex.lib.commom.click.ThrottleClicks;
import com.norridex.lib.commom.imageSelector.MultiImageSelectorActivity;
import com.norridex.lib.commom.permission.XPermissionActivity;
import com.norridex.lib.commom.view.ChatInputView;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.chat.ChatMessage;
import com.norridex.patient.network.protocol.base.BaseMessage;
import com.norridex.patient.utils.AudioPlayer;
import com.norridex.patient.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BasePatientBackActivity implements SensorEventListener, View.OnClickListener, View.OnLayoutChangeListener, ChatInputView.ChatInputListener, ChatContract.View {
    RecyclerView messageList;
    ChatMessageAdapter messageAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Set when message content is long-pressed, and read later when the delete_chat_message event
     * removes that row.
     */
    int longClickPosition;
    ViewGroup voiceTipsLayout;
    TextView voiceModeText;
    ImageView earIcon;
    ChatInputView chatInput;

    private ChatContract.Presenter presenter;
    /**
     * Send-result events for any other sessionId are ignored.
     */
    private String sessionId;

    private View chatsContainer;
    /**
     * This and playingMessage hold the last voice row that was clicked; they are passed to
     * playVoice with the new row so the presenter can act on the previous one.
     */
    private TextView lastVoiceView;
    private ChatMessage playingMessage;

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private PowerManager powerManager;
    /**
     * True from acquireWakeLock until releaseWakeLock. onPause keeps playback going only while it
     * is true.
     */
    private boolean nearSensor;

    public FeedbackActivity(){
    }

    public final int initialMode = 1;

    private int screenHeight = 0;
    /**
     * One third of the window height, the shrink threshold that onLayoutChange treats as the
     * keyboard opening.
     */
    private int screenThird = 0;
    /**
     * -1 means no visible position has been recorded yet; it is updated after scrolls and after
     * added messages.
     */
    private int lastVisiblePosition = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the handler is onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 去掉消息监听器
        EventBus.getDefault().unregister(this);
        // Teardown order: stop audio, stop sensor updates, drop any wake lock, then store the
        // trimmed input text as the draft that initData restores on the next open.
        AudioPlayer.releasePlayer();
        LogUtils.logVerbose(tag, "------注销监听unRegisterSensorEventListener------");
        sensorManager.unregisterListener(this);
        releaseWakeLock();
        String draft = chatInput.getText().trim();
        presenter.saveDraft(draft);
        presenter.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped only when audio is playing and no object is near. isPlaying is
        // cleared before the rebind so the row's animation stops.
        if (playingMessage != null && AudioPlayer.isPlaying() && !nearSensor) {
            playingMessage.isPlaying = false;
            AudioPlayer.stopPlayer();
            resetVoicePlayback();
        }
    }

    @Override
    protected void initView() {

        sessionId = "3B0E53146E22FE0998348DF5CE56E2BE";
        presenter = new ChatPresenter(this, sessionId);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        LogUtils.logVerbose(tag, "------注册距离感应器registerSensorEventListener------");
        // The listener stays registered until onDestroy; onSensorChanged ignores readings unless
        // audio is playing.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Initial messages are loaded before the adapter is built, so the adapter starts with
        // them.
        presenter.loadInitialMessages();
        messageAdapter = new ChatMessageAdapter(presenter.getChatMessages());
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenThird = screenHeight / 3;

        // Asks for microphone access, which voice recording needs.
        requestRecordPermission();
    }

    private void requestRecordPermission() {
        checkPermissions(false, new String[]{Manifest.permission.RECORD_AUDIO}, new XPermissionActivity.PermissionHandler() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        // Depends on initView having run first, since presenter and messageAdapter are used
        // below.
        setContentView(R.layout.activity_feedback);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.setting_feedback);

        chatsContainer = findViewById(R.id.layout_chats_container);
        chatsContainer.addOnLayoutChangeListener(this);
        voiceTipsLayout = findViewById(R.id.layout_voice_listening_mode_tips);
        voiceModeText = findViewById(R.id.tv_voice_listening_mode);
        earIcon = findViewById(R.id.iv_ear);

        // At start, as with later change events, every non-zero stored mode shows the ear icon.
        if (app.getVoiceMsgPlayMode() != 0) {
            earIcon.setVisibility(View.VISIBLE);
        }

        chatInput = findViewById(R.id.chatInput);
        // The presenter supplies the file path for the next voice recording.
        chatInput.setAudioPath(presenter.newVoicePath());
        chatInput.setFlag_feedback(true);

        // Inflates the "more" panel; its picture entry is click-throttled and its card entry is
        // hidden.
        View moreView = chatInput.setMoreLayout(R.layout.view_chats_more);
        chatInput.setChatInputListener(this);
        chatInput.addMoreLayoutChangeListener(this);
        ThrottleClicks.bind(moreView.findViewById(R.id.tv_chats_picture), this);
        moreView.findViewById(R.id.tv_chats_card).setVisibility(View.GONE);

        chatInput.setText(presenter.getDraft());

        messageList = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        messageList.setLayoutManager(layoutManager);
        // Registered as an item touch listener so it receives the child clicks and long-clicks the
        // adapter enables on row views.
        messageList.addOnItemTouchListener(childClickListener);
        messageList.setAdapter(messageAdapter);
        messageList.addOnScrollListener(scrollListener);

        // Any touch on the list collapses the input panels; returning false lets scrolling
        // proceed.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatInput.closeLayout();
                return false;
            }
        });
        // Opens at the newest message when there is at least one.
        if (messageAdapter.getData().size() >= 1) {
            messageList.scrollToPosition(messageAdapter.getData().size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.tv_chats_picture:
                Intent intent = new Intent(context, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("select_count_mode", 0);
                intent.putExtra("title_name", "选择图片");
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 获取选择的图片路径并发送
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selector reports success with result code 200 rather than RESULT_OK, and puts the
        // chosen file in the picturePath extra.
        if (requestCode == 1 && resultCode == 200) {
            String tempPicPath = data.getStringExtra("picturePath");
            presenter.sendPicture(tempPicPath);
        }
    }

    @Override
    public void onBackPressed() {
        // An open input panel consumes Back first; only otherwise does the activity close.
        if (chatInput.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showMessages(List<ChatMessage> list) {
        // Older pages are prepended at index 0. Scrolling to list.size()-1 keeps the view at the
        // boundary: after 20 inserts it shows position 19, the newest loaded item, just above the
        // earlier top row. Clearing loadingMore allows the next page request.
        messageAdapter.getData().addAll(0, list);
        messageAdapter.notifyItemRangeInserted(0, list.size());
        messageList.scrollToPosition(list.size() - 1);
        loadingMore = false;
    }

    @Override
    public void refreshMessage(int position) {
        ((BaseViewHolder) messageList.findViewHolderForAdapterPosition(position)).setVisible(R.id.img_msg_voice_unread, false);
    }

    @Override
    public void showError(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void addMessage(ChatMessage message, boolean scroll2Bottom) {
        //消息需要滚动到底部时，滚动到最后一个可见的下一个
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // This is the index of the previous last item, read before the add.
        int position = messageAdapter.getData().size() - 1;
        messageAdapter.getData().add(message);
        messageAdapter.notifyDataSetChanged();
        // The list auto-scrolls when asked to, or when the user was near the bottom. With 30 items
        // and the last visible at 27, position 29 minus 27 is 2, so it scrolls to 30; with the
        // last visible at 20 it stays put unless scroll2Bottom is set.
        if (scroll2Bottom || (position - lastPosition) < 3) {
            messageList.scrollToPosition(position + 1);
        }
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public void resetVoicePlayback() {
        // A full rebind lets every voice row redraw its animation from its isPlaying flag.
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateMessageStatus(int position) {
        // Moves the message at position to the end of the list, then scrolls so it is visible.
        ChatMessage msg = (ChatMessage) messageAdapter.getData().remove(position);
        messageAdapter.getData().add(msg);
        messageAdapter.notifyDataSetChanged();
        if (messageAdapter.getData().size() >= 1) {
            messageList.scrollToPosition(messageAdapter.getData().size() - 1);
        }
    }

    @Override
    public <T> void openActivity3(Class<T> activity, Bundle bundle) {
        openActivity(activity, bundle);
    }

    /**
     * Set when a page request starts and cleared in showMessages, so each request is made once
     * while it is pending.
     */
    boolean loadingMore = false;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // A page is requested only when scrolling has stopped, rows are laid out, the
            // presenter reports more history and no request is pending.
            if (presenter.isHasMore() && !loadingMore && visibleItemCount > 0 && (scrollState == RecyclerView.SCROLL_STATE_IDLE)) {
                // 加载更多功能的代码
                if (firstVisibleItemPosition == 0) {
                    loadingMore = true;
                    // The page size is 20 and the offset is the count already held; with 40
                    // messages held this is loadMessages(20, 40).
                    presenter.loadMessages(20, presenter.getChatMessages().size());
                }
            }
            // Recorded so onLayoutChange can tell whether the user is near the bottom.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    @Override
    public void stopSpeakerAnimation() {
        // Called when playback ends; it drops the proximity wake lock and clears nearSensor.
        releaseWakeLock();
    }

    /**
     * 确保在主线程
     *
     * @param event 消息对象
     */
    public void onEventMainThread(EventMessage event) {
        LogUtils.logVerbose(tag, "------onEventMainThread.event = " + event);
        // Events are dispatched on their message string. Both send-result branches scan from the
        // newest row backwards, because recent sends sit near the end, and stop at the first msgId
        // match.
        if ("msg_send_success".equals(event.getMessage())) {
            ChatMessage msg = (ChatMessage) event.getData();
            if (msg.sessionId.equals(sessionId)) {
                List<ChatMessage> list = messageAdapter.getData();
                int size = list.size();
                for (int i = size - 1; i >= 0; i--) {
                    ChatMessage message = list.get(i);
                    if (msg.msgId.equals(message.msgId)) {
                        message.status = 1;
                        // The sendTime carried by the event replaces the local one, which can
                        // change where time headers appear.
                        message.sendTime = msg.sendTime;
                        messageAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else if ("msg_send_failed".equals(event.getMessage())) {
            BaseMessage baseMessage = (BaseMessage) event.getData();
            // A failure event can carry a BaseMessage that is not a ChatMessage; only chat
            // messages are marked here.
            if (baseMessage instanceof ChatMessage) {
                ChatMessage msg = (ChatMessage) baseMessage;
                if (msg.sessionId.equals(sessionId)) {

                    List<ChatMessage> list = messageAdapter.getData();
                    int size = list.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ChatMessage message = list.get(i);
                        if (msg.msgId.equals(message.msgId)) {
                            // Status -1 makes the adapter show the failed icon, which the user can
                            // tap to resend.
                            message.status = -1;
                            messageAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        } else if ("voiceListening_mode_change".equals(event.getMessage())) {
            int mode = (int) event.getData();
            // Mode 2 names the earpiece and 0 the speaker; any other value leaves the previous
            // text. The tip is then shown for 3000 ms.
            if (mode == 2) {
                voiceModeText.setText(getString(R.string.chats_tips_voice_listening_mode, getString(R.string.chats_voice_listening_mode_earpiece)));
            } else if (mode == 0) {
                voiceModeText.setText(getString(R.string.chats_tips_voice_listening_mode, getString(R.string.chats_voice_listening_mode_speaker)));
            }

            voiceTipsLayout.setVisibility(View.VISIBLE);
            voiceTipsLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    voiceTipsLayout.setVisibility(View.GONE);
                }
            }, 3000);

        } else if ("delete_chat_message".equals(event.getMessage())) {
            messageAdapter.remove(longClickPosition);
        } else if ("change_voice_msg_play_mode".equals(event.getMessage())) {
            // The mode is stored in the application first, so onSensorChanged reads the new value;
            // only mode 0 hides the ear icon.
            int playMode = (int) event.getData();
            app.setVoiceMsgPlayMode(playMode);
            if (playMode == 0) {
                earIcon.setVisibility(View.GONE);
            } else {
                earIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are acted on only while audio plays in a mode other than MODE_RINGTONE.
        if (AudioPlayer.isPlaying() && AudioPlayer.getSpeakerMode() != AudioManager.MODE_RINGTONE) {
            float proximiny = event.values[0];
            // A reading equal to the sensor's maximum range counts as far; any smaller reading
            // counts as near.
            if (proximiny == proximitySensor.getMaximumRange()) {
                releaseWakeLock();
                // The route is switched only when the stored mode is 0, and playback is rewound.
                // The posted event comes back to onEventMainThread, which shows the tip. In other
                // modes only the wake lock changes.
                if (app.getVoiceMsgPlayMode() == 0) {
                    LogUtils.logVerbose(tag, "------距离过大，使用扬声器");
                    AudioPlayer.setSpeakerOn();
                    AudioPlayer.rewind();
                    EventBus.getDefault().post(new EventMessage("voiceListening_mode_change", 0));
                }
            } else {
                acquireWakeLock();
                if (app.getVoiceMsgPlayMode() == 0) {
                    LogUtils.logVerbose(tag, "------距离过小，使用听筒");
                    AudioPlayer.setEarpieceMode();
                    AudioPlayer.rewind();
                    EventBus.getDefault().post(new EventMessage("voiceListening_mode_change", 2));
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private PowerManager.WakeLock wakeLock;

    @SuppressWarnings("depression")
    private void acquireWakeLock() {
        nearSensor = true;
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, tag);
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        // Cleared even when no lock is held; the lock is set to null so the next acquire creates a
        // new one.
        nearSensor = false;
        if (wakeLock != null) {
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (v.getId()) {
            case R.id.layout_chats_container:
                // A container bottom shrinking by more than a third of the screen is taken as the
                // keyboard opening. With a 1920 px screen (threshold 640), a bottom moving from
                // 1800 to 1000 shrinks by 800 and scrolls to the last row. Zero bottoms, as on the
                // first layout, are skipped.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > screenThird)) {
                    int position = messageAdapter.getData().size() - 1;
                    messageList.scrollToPosition(position);
                }
                break;
            case R.id.layout_chats_emoji:
            case R.id.layout_chats_more:
                int position = messageAdapter.getData().size() - 1;
                // When the emoji or more panel changes, the list scrolls to the end only if
                // nothing is recorded yet or the last visible row was within 3 of the end.
                if (lastVisiblePosition == -1 || ((position - lastVisiblePosition) < 3)) {
                    messageList.scrollToPosition(position);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // While audio plays, the volume keys adjust the player and are consumed; otherwise
                // they keep their default behaviour.
                if (AudioPlayer.isPlaying()) {
                    AudioPlayer.volumeUp();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (AudioPlayer.isPlaying()) {
                    AudioPlayer.volumeDown();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private OnItemChildClickListener childClickListener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            ChatMessage chatMessage = (ChatMessage) messageAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.layout_msg_content: //点击内容
                    if (chatMessage.msgType == ChatMessage.MSG_TYPE_PICTURE) {
                        presenter.previewPicture(chatMessage);
                    } else if (chatMessage.msgType == ChatMessage.MSG_TYPE_VOICE) {
                        // The row's voice TextView is fetched from its holder so the presenter can
                        // animate it.
                        TextView tv_voice = (TextView) ((BaseViewHolder) messageList.findViewHolderForAdapterPosition(position)).getView(R.id.tv_msg_voice_content);

                        presenter.playVoice(chatMessage, position, tv_voice, lastVoiceView, playingMessage);
                        lastVoiceView = tv_voice;
                        // Stored after the call, so the next click passes this row in as the
                        // previous one.
                        playingMessage = chatMessage;
                    }
                    break;
                case R.id.img_chats_msg_status://重发
                    // The status icon is clickable only on failed rows, so this path resends a
                    // failed message.
                    presenter.resendMessage(chatMessage, position);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            ChatMessage chatMessage = (ChatMessage) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.layout_msg_content:
                    // Remembered for the delete_chat_message event that the menu may later
                    // trigger.
                    longClickPosition = position;
                    presenter.showMessageMenu(chatMessage, position);
                    break;
            }

        }
    };

    @Override
    public void onSpeakStart() {
        // Starting a recording stops any voice message that is playing and resets the row
        // animations.
        if (AudioPlayer.isPlaying()) {
            playingMessage.isPlaying = false;
            AudioPlayer.stopPlayer();
            resetVoicePlayback();
        }
    }

    @Override
    public void onSendVoice(String audioPath, short audioSeconds) {
        presenter.sendVoice(audioPath, audioSeconds);
    }

    @Override
    public void onSendText(String content) {
        presenter.sendText(content);
    }
}
