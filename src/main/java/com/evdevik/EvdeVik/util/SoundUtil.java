/*
 * Holds one shared recorder and one shared player, so only one recording and one playback exist at
 * a time. Starting either one tears down what came before, through stopRecorder or stopPlay. A
 * finished or failed playback releases the player and resets its animation to the first frame. A
 * failure while starting a recording is logged and leaves mRecorder null, which makes stopRecord
 * and getAmplitude do nothing.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 聊天语音的录制（AMR）与播放。录音文件放在 FileUtils.AUDIO_PATH 下。
 */
public class SoundUtil {

    private static SoundUtil instance;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private AnimationDrawable mPlayingDrawable;

    public static synchronized SoundUtil getInstance() {
        if (instance == null) {
            instance = new SoundUtil();
        }
        return instance;
    }

    /** 新录音的文件名 */
    public String getRecordFileName(Context context) {
        return "voice_" + System.currentTimeMillis() + ".amr";
    }

    /** 录音文件名对应的本地文件 */
    public File getFilePath(Context context, String fileName) {
        return new File(FileUtils.AUDIO_PATH, fileName);
    }

    public void startRecord(Context context, String fileName) {
        // Stops any playback and any unfinished recording first; an error from that old recording
        // is logged, not thrown.
        stopRecorder();
        File file = getFilePath(context, fileName);
        file.getParentFile().mkdirs();
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this call order: source, output format, encoder, output file,
            // prepare, then start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(file.getPath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Released and cleared on failure, so later calls see no active recording.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 停止录音。录音失败（例如时间太短没有数据）时抛出 IllegalStateException。
     */
    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        try {
            // stop throws when no valid audio was captured. The finally block still releases and
            // clears the recorder before the caller sees the IllegalStateException.
            mRecorder.stop();
        } catch (RuntimeException e) {
            throw new IllegalStateException(e);
        } finally {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** 当前音量，约 0 到 12 */
    public double getAmplitude() {
        // getMaxAmplitude reports the peak since the previous call, up to 32767; 32767 / 2700 is
        // about 12.1.
        return mRecorder == null ? 0 : mRecorder.getMaxAmplitude() / 2700.0;
    }

    /**
     * 播放语音。file 是录音文件名或下载后的完整路径；播放期间 drawable 在动。
     */
    public void playRecorder(Context context, String file, AnimationDrawable drawable) {
        stopPlay();
        // Names starting with "/" are taken as absolute paths; "voice_1.amr" becomes a file of
        // that name under AUDIO_PATH.
        String path = file.startsWith("/") ? file : getFilePath(context, file).getPath();
        mPlayer = new MediaPlayer();
        // Stored before prepare, so stopPlay can reset this drawable if any step below fails.
        mPlayingDrawable = drawable;
        try {
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Runs when playback ends, releasing the player and returning the animation to
                    // frame 0.
                    stopPlay();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            drawable.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stopPlay();
        }
    }

    /** 停止播放和录音（离开聊天页时） */
    public void stopRecorder() {
        stopPlay();
        try {
            stopRecord();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayingDrawable != null) {
            mPlayingDrawable.stop();
            // Frame 0 is shown after stopping, so the icon returns to its idle look.
            mPlayingDrawable.selectDrawable(0);
            mPlayingDrawable = null;
        }
    }
}
