/*
 * Wraps one MediaRecorder that records microphone audio to a file in AMR narrowband.
 * startRecording first stops any recording in progress, so at most one recorder exists. Stopping
 * or a failure releases it and sets it to null, which getAmplitude treats as idle.
 */
package com.norridex.lib.commom.util;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音（AMR 格式）
 */
public class AudioRecorder {

    private MediaRecorder recorder;

    /**
     * 开始录到 path；失败时为 false。
     */
    public boolean startRecording(String path) {
        stopRecording();
        try {
            File file = new File(path);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                // Creates missing folders first, because MediaRecorder does not create them.
                file.getParentFile().mkdirs();
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            // Source, format, encoder and file must be set in this order before prepare, or
            // MediaRecorder throws IllegalStateException.
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a half-set-up recorder, so the next start begins from a null recorder.
            release();
            return false;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时 stop 会抛出异常
        }
        release();
    }

    /**
     * 当前音量，约 0 到 12；没有在录音时为 0。
     */
    public double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        try {
            // getMaxAmplitude gives the peak since the previous call, up to 32767, so the result
            // tops out near 32767 / 2700 ≈ 12.1.
            return recorder.getMaxAmplitude() / 2700.0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
