/*
 * Implements a chat input bar that switches between typing with an emoji panel or an extra "more"
 * panel, and hold-to-talk voice recording. Typed text switches the bar between a send button and a
 * more icon. Sending, by button or the keyboard's send action, trims the text and passes it to the
 * ChatInputListener. For voice, a touch listener on the record button starts AudioRecorder and
 * shows a popup. The view's Handler then polls volume every 300 ms, and a Timer reports elapsed
 * seconds to MessageHandler, which ends the recording at 30 seconds. setChatInputListener and
 * setAudioPath must be called before the user sends anything, because both values are used without
 * null checks.
 */
package com.norridex.lib.commom.view;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.R;
import com.norridex.lib.commom.util.AudioRecorder;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.emoji.EmojiParser;
import com.norridex.lib.commom.view.emoji.EmojiView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天时输入框View
 */
public class ChatInputView extends RelativeLayout implements TextWatcher, View.OnClickListener {
	private static final String TAG = ChatInputView.class.getName();
	/**
	 * 开启录音计数器
	 */
	private static final int MSG_START_COUNT_DOWN = 1;
	/**
	 * 已经达到最大录音时间
	 */
	private static final int MSG_MAX_RECORD_TIME = 2;
	/**
	 * 每300ms更新一次音量
	 */
	private static final int UPDATE_VOLUME_INTERVAL = 300;
	/**
	 * 语音最大时长30秒
	 */
	private static final int SPEAK_TOTAL_SECONDS = 30;
	/**
	 * 开启计时器.语音录制时长达到25秒时弹出提示
	 */
	private static final int SPEAK_START_TIP_SECONDS = SPEAK_TOTAL_SECONDS - 5;
	/**
	 * 移动距离250px后,命令开始取消录音
	 */
	private static final int MOVE_TO_CANCEL_DISTANCE = 250;
	private EditText et_message;
	/**
	 * The volume runnable and the messages from the Timer thread both run through this handler, so
	 * all popup updates happen on the thread that built the view.
	 */
	private Handler mHandler;
	private ViewGroup layout_emoji;
	/**
	 * 切换语音和键盘
	 */
	private CheckBox cb_voice_or_keyboard;
	private ViewGroup layout_more;
	private ChatInputListener mChatInputListener;
	private ImageView img_emoji;
	private ImageView img_more;
	private Button btn_send;
	private TextView tv_speak_tips;
	private Button btn_record_voice;
	private PopupWindow pop_speaking;
	private ImageView img_speak_mic;
	private ImageView img_speak_volume;
	private ImageView img_speak_warn;
	/**
	 * Blocks a second start while a recording runs. Clearing it in finishSpeaking stops both the
	 * volume polling and the timer ticks.
	 */
	private boolean isRecording = false;
	/**
	 * Wall-clock start time. Elapsed seconds are found by integer division, so 1999 ms counts as 1
	 * second.
	 */
	private long speakStartTime;
	/**
	 * 是否已进入录音倒计时
	 */
	private boolean isCountDown = false;
	/**
	 * A new Timer is made for each recording and cancelled in finishSpeaking.
	 */
	private Timer mTimer;
	private String audioPath;
	private AudioRecorder mAudioRecord;
	/**
	 * Captured in initView before the view is attached to a parent, so it is the root as it stood
	 * at construction. It is used only as the anchor for showing the popup.
	 */
	private View parentView;
	private Vibrator mVibrator;
	private Boolean flag_feedback = false;
	/**
	 * Posted on tv_speak_tips 500 ms after a recording ends. startSpeaking removes it so that a
	 * pending dismissal cannot close the popup of the next recording.
	 */
	private final Runnable mDismissPopRunnable = new Runnable() {
		public void run() {
			if (pop_speaking.isShowing()) {
				pop_speaking.dismiss();
			}
		}
	};


	public ChatInputView(Context context) {
		super(context);
		initView();
	}

	public ChatInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setFlag_feedback(Boolean flag_feedback) {
		this.flag_feedback = flag_feedback;
	}

	/**
	 * Inflates the bar, wires every listener, builds the speaking popup and creates the recorder,
	 * vibrator and handler. Both constructors call it.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_chat_input, this);
		img_emoji = findViewById(R.id.img_chats_emoji);
		img_emoji.setOnClickListener(this);
		img_more = findViewById(R.id.img_chats_more);
		img_more.setOnClickListener(this);
		btn_send = findViewById(R.id.btn_chats_send);
		btn_send.setOnClickListener(this);
		cb_voice_or_keyboard = findViewById(R.id.cb_chats_voice_or_keyboard);
		cb_voice_or_keyboard.setOnClickListener(this);
		btn_record_voice = findViewById(R.id.btn_record_voice);
		btn_record_voice.setOnTouchListener(new SpeakTouchListener(getContext()));

		et_message = findViewById(R.id.et_chats_message);
		et_message.addTextChangedListener(this);
		et_message.setOnClickListener(this);
		// Returns true for every action id, so the editor consumes the action even when it is not
		// SEND.
		et_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEND:
						sendText();
						break;
					default:
						break;
				}
				return true;
			}
		});
		// Touching the field closes both panels. Returning false lets the EditText still handle
		// the touch itself, for the cursor and the keyboard.
		et_message.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layout_emoji.setVisibility(View.GONE);
				layout_more.setVisibility(View.GONE);
				et_message.requestFocus();
				return false;
			}
		});

		layout_more = findViewById(R.id.layout_chats_more);
		layout_emoji = findViewById(R.id.layout_chats_emoji);
		new EmojiView(getContext(), et_message, layout_emoji, EmojiParser.getEmojiMap(getContext())).attach();

		// The root is passed with attachToRoot false, so layout params are resolved but the popup
		// content is not added to this view.
		View view_pop_speaking = LayoutInflater.from(getContext()).inflate(R.layout.view_pop_chats_speaking, (ViewGroup) getRootView(), false);
		tv_speak_tips = view_pop_speaking.findViewById(R.id.tv_chat_speak_tip);
		img_speak_volume = view_pop_speaking.findViewById(R.id.img_volume);
		img_speak_warn = view_pop_speaking.findViewById(R.id.img_chat_speak_warn);
		img_speak_mic = view_pop_speaking.findViewById(R.id.img_chat_speak_mic);
		pop_speaking = new PopupWindow(view_pop_speaking, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pop_speaking.setFocusable(false);
		pop_speaking.setOutsideTouchable(false);
		// A popup that is not focusable or touchable leaves the touch stream with the record
		// button, so MOVE and UP events keep arriving under it.
		pop_speaking.setTouchable(false);

		parentView = getRootView();
		mAudioRecord = new AudioRecorder();
		mVibrator = (Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE);
		mHandler = new MessageHandler(this);
	}

	@Override
	public void onClick(View v) {
		// Opening emoji forces keyboard mode (checked), hides the keyboard and the more panel,
		// then shows the emoji panel.
		if (v.getId() == R.id.img_chats_emoji) {
			cb_voice_or_keyboard.setChecked(true);
			//		隐藏软键盘
			DensityUtil.hideSoftInput(getContext(), et_message);
			et_message.requestFocus();
			layout_more.setVisibility(View.GONE);
			layout_emoji.setVisibility(View.VISIBLE);

		} else if (v.getId() == R.id.img_chats_more) {
			// Toggles the more panel. Closing it brings the keyboard back. Opening it leaves voice
			// mode and shows the send button if text is already present.
			if (layout_more.getVisibility() == View.VISIBLE) {
				layout_more.setVisibility(View.GONE);
				et_message.requestFocus();
				//					弹出软键盘
				DensityUtil.showSoftInput(getContext(), et_message);
			} else {
				layout_more.setVisibility(View.VISIBLE);
				layout_emoji.setVisibility(View.GONE);
				//					隐藏软键盘，否则layout_more不会显示出来
				DensityUtil.hideSoftInput(getContext(), et_message);
				cb_voice_or_keyboard.setChecked(true);
				btn_record_voice.setVisibility(View.GONE);
				et_message.setVisibility(View.VISIBLE);
				if (et_message.getText().length() > 0) {
					btn_send.setVisibility(View.VISIBLE);
					img_more.setVisibility(View.GONE);
				}
			}
			img_emoji.setVisibility(View.VISIBLE);

		} else if (v.getId() == R.id.btn_chats_send) {
			sendText();

		} else if (v.getId() == R.id.cb_chats_voice_or_keyboard) {
			layout_emoji.setVisibility(View.GONE);
			if (cb_voice_or_keyboard.isChecked()) {
				// 由语音切换到键盘
				btn_record_voice.setVisibility(View.GONE);
				et_message.setVisibility(View.VISIBLE);

				img_emoji.setVisibility(View.VISIBLE);
				if (et_message.getText().length() > 0) {
					btn_send.setVisibility(View.VISIBLE);
					img_more.setVisibility(View.GONE);
				}

				// The keyboard is only raised when the more panel is hidden, so it does not cover
				// an open panel.
				if (layout_more.getVisibility() == View.GONE) {
					et_message.requestFocus();
					//					弹出软键盘
					DensityUtil.showSoftInput(getContext(), et_message);
				}
				cb_voice_or_keyboard.setChecked(true);

			} else { // 由键盘切换到语音
				cb_voice_or_keyboard.setChecked(true);
				btn_record_voice.setVisibility(View.VISIBLE);
				et_message.setVisibility(View.GONE);
				btn_send.setVisibility(View.GONE);
				layout_more.setVisibility(View.GONE);
				img_emoji.setVisibility(View.GONE);
				img_more.setVisibility(View.VISIBLE);
				//				隐藏软键盘
				DensityUtil.hideSoftInput(getContext(), et_message);
				cb_voice_or_keyboard.setChecked(false);
			}
		}
	}

	/**
	 * Trims before checking, so "  hi " is sent as "hi" and a blank entry only shows a toast. The
	 * field is cleared before the listener is called; the resulting onTextChanged with empty text
	 * hides the send button again.
	 */
	private void sendText() {
		String msg = et_message.getText().toString().trim();
		if (StringUtil.isEmpty(msg)) {
			ToastUtils.getInstance(getContext()).showResId(R.string.error_send_null_text_is_forbidden, Toast.LENGTH_SHORT);
		} else {
			et_message.setText(null);
			mChatInputListener.onSendText(msg);
		}
	}

	public void closeLayout() {
		layout_emoji.setVisibility(View.GONE);
		layout_more.setVisibility(View.GONE);
		//		隐藏软键盘
		DensityUtil.hideSoftInput(getContext(), et_message);
		et_message.clearFocus();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Keeps the send button and the more icon mutually exclusive, based on whether any text,
		// even spaces, is present.
		if (s.length() > 0) {
			btn_send.setVisibility(View.VISIBLE);
			img_more.setVisibility(View.GONE);
		} else {
			btn_send.setVisibility(View.GONE);
			img_more.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Inflates into the more panel with attachToRoot true, so the returned View is the panel
	 * container itself, not the new child.
	 */
	public View setMoreLayout(int layoutRes) {
		return LayoutInflater.from(getContext()).inflate(layoutRes, layout_more);
	}

	/**
	 * 开始录制声音
	 *
	 * @return 是否录制声音成功
	 */
	private boolean startSpeaking() {
		// The order matters. The phone vibrates first, then recording starts, and only if the
		// recorder reports success do the popup, the flags, the volume polling and the timer
		// begin.
		boolean isStarted = false;
		if (isRecording) {
			return isStarted = false;
		} else {
			mVibrator.vibrate(20);// 震动20毫秒
			isStarted = mAudioRecord.startRecording(audioPath);
			if (isStarted) {
				btn_record_voice.setText(R.string.btn_release_finish);
				tv_speak_tips.removeCallbacks(mDismissPopRunnable);
				pop_speaking.showAtLocation(parentView, Gravity.CENTER_HORIZONTAL, 0, 0);
				tv_speak_tips.setText(R.string.tips_move_cancel);
				img_speak_volume.setVisibility(View.VISIBLE);
				img_speak_mic.setVisibility(View.VISIBLE);
				img_speak_warn.setVisibility(View.GONE);
				isRecording = true;
				speakStartTime = System.currentTimeMillis();
				mHandler.postDelayed(mUpdateVolumeRunnable, UPDATE_VOLUME_INTERVAL);
				mTimer = new Timer();
				// Fires immediately and then every 1000 ms. Each tick recomputes elapsed seconds
				// from speakStartTime instead of counting ticks.
				mTimer.scheduleAtFixedRate(new SpeakTimerTask(), 0, 1000);
			}
		}
		return isStarted;
	}

	/**
	 * 语音录制计时Task
	 */
	private class SpeakTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts messages and never touches views. From 25
			// to 29 elapsed seconds it sends the remaining time (25 gives 5, 29 gives 1). At
			// exactly 30 it requests the automatic finish.
			if (isRecording) {
				long speakSencond = (System.currentTimeMillis() - speakStartTime) / 1000;
				if (speakSencond >= SPEAK_START_TIP_SECONDS && speakSencond < SPEAK_TOTAL_SECONDS) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_START_COUNT_DOWN;
					msg.arg1 = (int) (SPEAK_TOTAL_SECONDS - speakSencond);
					mHandler.sendMessage(msg);
				} else if (speakSencond == SPEAK_TOTAL_SECONDS) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_MAX_RECORD_TIME;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 结束录制声音
	 *
	 * @param isCancel 是否取消此次录制
	 * @return 录制总时长，单位:秒
	 */
	private short finishSpeaking(boolean isCancel) {
		// Returns 0 without side effects when nothing is recording. This makes a second call, from
		// the touch listener or the max-time message, harmless.
		if (!isRecording) {
			return 0;
		}
		isRecording = false;
		isCountDown = false;
		btn_record_voice.setText(R.string.btn_hold_speaking);
		tv_speak_tips.setEnabled(true);
		btn_record_voice.clearFocus();

		mAudioRecord.stopRecording();
		mTimer.cancel();
		mHandler.removeCallbacks(mUpdateVolumeRunnable);
		// Example: released after 850 ms gives 0 seconds, so the too-short warning is shown, the
		// audio file is deleted and 0 is returned. A 0 return tells both callers not to send
		// anything.
		short speakSecond = (short) ((System.currentTimeMillis() - speakStartTime) / 1000);

		// 语音录制时长过短，或者取消发送此次录制
		if (speakSecond < 1 || isCancel) {
			if (speakSecond < 1) {
				tv_speak_tips.setText(R.string.tips_speaking_too_short);
				img_speak_warn.setVisibility(View.VISIBLE);
				img_speak_volume.setVisibility(View.GONE);
				img_speak_mic.setVisibility(View.GONE);
			}
			File file = new File(audioPath);
			if (file.isFile() && file.exists())
				file.delete();
			Log.d(TAG, "------录音时间太短或已取消发送------");
			speakSecond = 0;
		}
		// The popup stays visible for 500 ms so a too-short warning can be read before it closes.
		tv_speak_tips.postDelayed(mDismissPopRunnable, 500);
		return speakSecond;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	private class SpeakTouchListener implements View.OnTouchListener {
		/**
		 * downY is a raw screen Y taken on ACTION_DOWN. Upward movement makes downY minus the
		 * current Y positive.
		 */
		private float downY = 0;
		private boolean speakStarted = false;
		private Context context;

		public SpeakTouchListener(Context context) {
			this.context = context;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.d(TAG, "--------------ACTION_DOWN---------------");
					try {
						// The listener is told that speaking has started before the recorder
						// starts, even if starting then fails.
						mChatInputListener.onSpeakStart();
						speakStarted = startSpeaking();
						if (!speakStarted) {
							ToastUtils.getInstance(context).showResId(R.string.error_chats_speak_error, Toast.LENGTH_SHORT);
						}
						downY = event.getRawY();
					} catch (Exception e) {
						Log.d(TAG, "发送语音时,录音出错:", e);
						ToastUtils.getInstance(context).showResId(R.string.error_chats_speak_error, Toast.LENGTH_SHORT);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Skipped once the countdown has begun, so the remaining-time text is not
					// overwritten. Example: down at 1200 and moved to 900 gives 300, which is more
					// than 250, so the release-to-cancel hint appears.
					if (speakStarted && !isCountDown) {
						if (downY - event.getRawY() <= MOVE_TO_CANCEL_DISTANCE) {
							tv_speak_tips.setText(R.string.tips_move_cancel);
							tv_speak_tips.setEnabled(true);
						} else {
							tv_speak_tips.setText(R.string.tips_release_cancel);
							tv_speak_tips.setEnabled(false);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					Log.d(TAG, "--------------ACTION_CANCEL---------------");
					// The system cancelling the gesture always discards the recording.
					if (speakStarted && isRecording) {
						finishSpeaking(true);
					}
					break;
				case MotionEvent.ACTION_UP:
					Log.d(TAG, "--------------ACTION_UP---------------");
					if (speakStarted && isRecording) {
						// Releasing at least 250 px above the press point discards the recording.
						// Otherwise it finishes and sends, provided it lasted at least a second.
						if (downY - event.getRawY() >= MOVE_TO_CANCEL_DISTANCE) {
							finishSpeaking(true);
						} else {
							short sendAudioSecond = finishSpeaking(false);
							if (sendAudioSecond != 0)
								mChatInputListener.onSendVoice(audioPath, sendAudioSecond);
						}
					}
					break;
			}
			// Consuming every event keeps the button receiving the MOVE and UP events of the same
			// gesture.
			return true;
		}
	}

	public interface ChatInputListener {
		/**
		 * 开始发送语音
		 */
		void onSpeakStart();

		/**
		 * 发送文本
		 *
		 * @param text 文本内容
		 */
		void onSendText(String text);

		/**
		 * 发送语音信息
		 *
		 * @param audioPath   语音文件路径
		 * @param speakSecond 语音时长，单位:秒
		 */
		void onSendVoice(String audioPath, short speakSecond);
	}

	public void setChatInputListener(ChatInputListener listener) {
		mChatInputListener = listener;
	}

	/**
	 * Truncates the recorder's amplitude to an int and maps it to one of six images. For example,
	 * 6.9 becomes 6 and shows volume_4, and anything from 12 up shows volume_7. It reposts itself
	 * only while isRecording is true.
	 */
	private Runnable mUpdateVolumeRunnable = new Runnable() {
		@Override
		public void run() {
			if (isRecording) {
				double volume = mAudioRecord.getAmplitude();
				switch ((int) volume) {
					case 0:
					case 1:
						img_speak_volume.setImageResource(R.drawable.volume_1);
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						img_speak_volume.setImageResource(R.drawable.volume_3);
						break;
					case 6:
					case 7:
						img_speak_volume.setImageResource(R.drawable.volume_4);
						break;
					case 8:
					case 9:
						img_speak_volume.setImageResource(R.drawable.volume_5);
						break;
					case 10:
					case 11:
						img_speak_volume.setImageResource(R.drawable.volume_6);
						break;
					default:
						img_speak_volume.setImageResource(R.drawable.volume_7);
						break;
				}
				mHandler.postDelayed(mUpdateVolumeRunnable, UPDATE_VOLUME_INTERVAL);
			}
		}
	};

	public void setText(CharSequence text) {
		et_message.setText(text);
	}

	public String getText() {
		return et_message.getText().toString();
	}

	/**
	 * Closes the emoji panel before the more panel, one per call. Returns true only if a panel was
	 * closed, so the caller knows whether the back press was used.
	 */
	public boolean handleBackPress() {
		boolean isHandled = false;
		if (layout_emoji.getVisibility() == View.VISIBLE) {
			isHandled = true;
			layout_emoji.setVisibility(View.GONE);
		} else if (layout_more.getVisibility() == View.VISIBLE) {
			isHandled = true;
			layout_more.setVisibility(View.GONE);
		}
		return isHandled;
	}

	/**
	 * 由内部的layout(layout_emoji和layout_more)触发Layout变化事件
	 *
	 * @param listener Layout变化监听
	 */
	public void addMoreLayoutChangeListener(OnLayoutChangeListener listener) {
		layout_more.addOnLayoutChangeListener(listener);
		layout_emoji.addOnLayoutChangeListener(listener);
	}

	/**
	 * Puts the cursor after the last character, closes both panels and raises the keyboard, ready
	 * for further typing.
	 */
	public void setTextAndInput(StringBuilder content) {
		et_message.setText(content.toString());
		et_message.setSelection(content.length());
		et_message.requestFocus();
		layout_emoji.setVisibility(View.GONE);
		layout_more.setVisibility(View.GONE);
		//		弹出软键盘
		DensityUtil.showSoftInput(getContext(), et_message);
	}

	public void setEnableVoice(boolean enable) {
		cb_voice_or_keyboard.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Static, holding the view only weakly, so queued messages do not keep the view alive.
	 * Messages that arrive after the view is collected are ignored.
	 */
	private static class MessageHandler extends Handler {
		private WeakReference<ChatInputView> chatInputRef;

		private MessageHandler(ChatInputView chatInput) {
			this.chatInputRef = new WeakReference<ChatInputView>(chatInput);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatInputView chatInput = chatInputRef.get();
			if (chatInput != null) {
				switch (msg.what) {
					case MSG_START_COUNT_DOWN:
						chatInput.tv_speak_tips.setText(chatInput.getContext().getString(R.string.tips_speaking_remain_time, msg.arg1));
						// Setting isCountDown stops ACTION_MOVE from replacing the countdown text
						// with the move hints.
						chatInput.isCountDown = true;
						break;
					case MSG_MAX_RECORD_TIME:
						// At the maximum length the recording is finished as if released without
						// cancelling. The user's later ACTION_UP then finds isRecording false and
						// does nothing.
						short audioSeconds = chatInput.finishSpeaking(false);
						if (audioSeconds != 0)
							chatInput.mChatInputListener.onSendVoice(chatInput.audioPath, audioSeconds);
						break;
				}
			}
		}
	}
}
