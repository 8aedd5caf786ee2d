/*
 * Plays chat voice files through one lazily created MediaPlayer and a bundled tone through a
 * second, both in static fields that every caller shares. The first play call also fetches the
 * AudioManager and switches it to a call-style mode. When a voice file finishes, its completion
 * callback stops and releases the player, which restores MODE_NORMAL and drops the AudioManager.
 * The speaker and volume methods act only while the AudioManager is held, so calling them before
 * play or after release does nothing.
 */
package com.norridex.patient.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.norridex.patient.MainApplication;
import com.norridex.patient.R;

/**
 * Static holder for two players: player for chat voice files and ringPlayer for the new-message
 * tone. audioManager is shared by both, and each release method clears it unless the voice player
 * is still in use.
 */
public class AudioPlayer {

	private static final String TAG = AudioPlayer.class.getSimpleName();
	private static MediaPlayer player;
	private static MediaPlayer ringPlayer;
	private static AudioManager audioManager;

    public static int getSpeakerMode() {
        return speakerMode;
    }

    /**
     * Set by the three speaker methods: setSpeakerOn stores 0, setSpeakerOff 1 and setEarpieceMode
     * 2, each only when audioManager is non-null.
     */
    private static int speakerMode = 0; // 扬声器的状态，0表示默认打开，1代表关闭，2代表覆盖关闭

	// 播放语音
	public static boolean play(final String filename, final MediaPlayer.OnCompletionListener listener) {
		if (player == null) {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (audioManager == null) {
				audioManager = (AudioManager) MainApplication.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
			}
			// The mode is set only when the player is created, so a second play while the player
			// still exists leaves the current mode alone.
			if (Build.VERSION.SDK_INT >= 11) {
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			} else {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
		}
		boolean success = false;
		// Stopping before reset lets a new file replace one that is still playing.
		if (player.isPlaying()) {
			player.stop();
		}
		try {
			player.reset();
			player.setDataSource(filename);
			player.prepare();
			// The caller's listener runs first, then the player is stopped and released, so the
			// next play builds a fresh player and sets the mode again.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					listener.onCompletion(mp);
					stopPlayer();
					releasePlayer();
				}
			});
			player.start();
			success = true;
		} catch (Exception e) {
			// A failure anywhere in setup or start is logged and reported as false, and the player
			// stays allocated for the next call.
			LogUtils.logError(TAG, "------MediaPlayer.play出错:" + e);
		}
		return success;
	}

	// 倒带
	public static void rewind() {
		if (player != null) {
			player.seekTo(0);
		}
	}


	// 收到消息后播放提示音
	public static void playOnReceivedMsg(Context context) {
		if (player != null && player.isPlaying()) {//只要聊天在播放,就不要播放新消息提示音了
			return;
		}
		if (ringPlayer == null) {
			ringPlayer = new MediaPlayer();
			ringPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
		}
		try {
			ringPlayer.reset();
			// Builds an android.resource URI from the package name and the raw alarm resource id.
			String uriStr = "android.resource://" + context.getPackageName() + "/" + R.raw.alarm;
			ringPlayer.setDataSource(context, Uri.parse(uriStr));
			ringPlayer.prepare();
			ringPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopRingPlayer();
					releaseRingPlayer();
				}
			});
			ringPlayer.start();
		} catch (Exception e) {
			LogUtils.logError(TAG, "------MediaPlayer.playOnReceivedMsg出错:" + e);
		}
	}

	// 停止播放
	public static void stopPlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
	}

	// 停止收到语音播放
	public static void stopRingPlayer() {
		if (ringPlayer != null) {
			if (ringPlayer.isPlaying()) {
				ringPlayer.stop();
			}
		}
	}

	// 释放播放器
	public static void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
			// The mode returns to normal only when a voice player existed; the AudioManager
			// reference is dropped either way.
			if (audioManager != null) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
		}
		if (audioManager != null) {
			audioManager = null;
		}
	}

	// 释放收到消息播放器
	public static void releaseRingPlayer() {
		if (ringPlayer != null) {
			ringPlayer.release();
			ringPlayer = null;
		}
		// The shared AudioManager is kept while a voice player exists, because its speaker and
		// volume controls still need it.
		if (audioManager != null && player == null) {
			audioManager = null;
		}
	}

	// 判断是否正在播放
	public static boolean isPlaying() {
		if (player != null) {
			return player.isPlaying();
		}
		return false;
	}

	// 设为听筒模式
	public static void setEarpieceMode() {
		if (audioManager != null) {
            speakerMode = 2;
			audioManager.setSpeakerphoneOn(false);
			if (Build.VERSION.SDK_INT >= 11) {
				// Both branches write a volume read back from the system, with flag 0 so no volume
				// UI appears; the older branch copies the ring stream's level onto the music
				// stream.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume
                        (AudioManager.STREAM_MUSIC), 0);
			} else {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume
                        (AudioManager.STREAM_RING), 0);
			}
		}
	}

	// 关闭扬声器
	public static void setSpeakerOff() {
		if (audioManager != null) {
            speakerMode = 1;
			audioManager.setSpeakerphoneOn(false);
		}
	}

	// 开启扬声器
	public static void setSpeakerOn() {
		if (audioManager != null) {
            speakerMode = 0;
			audioManager.setSpeakerphoneOn(true);
		}
	}

	// 调大音量
	public static void volumeUp() {
		if (audioManager != null) {
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Raising is skipped at the maximum and lowering at zero; FLAG_SHOW_UI shows the
			// system volume panel.
			if (volume < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			}
		}
	}

	// 调小音量
	public static void volumeDown() {
		if (audioManager != null) {
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume > 0) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			}
		}
	}

	// 判断耳机是否插入
	public static boolean isHeadsetPlugged() {
		// Unlike the other controls, this fetches the AudioManager when it is absent, which lets
		// the speaker methods take effect afterwards even with no player.
		if (audioManager == null) {
			audioManager = (AudioManager) MainApplication.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
		}
		return audioManager.isWiredHeadsetOn();
	}
}
