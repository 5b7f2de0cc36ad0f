/*
 * Plays one bundled notification sound through a shared static player. getInstance records the
 * latest context and creates the player on first use. play starts it only when the notification
 * stream volume is above zero. onDestroy stops and releases the player and clears all static
 * state, so the next getInstance builds a fresh one.
 */
package com.dorsaza.sns.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dorsaza.sns.R;

/**
 * SMI_MOVIE
 * <p/>
 * @description: 播放器
 */
public class MediaUtils {
    private static MediaUtils mediaUtils;
    private static MediaPlayer mPlayer;
    private static Context mContext;

    /**
     * 获取实例，首次调用时创建提示音播放器
     */
    public static MediaUtils getInstance(Context context) {
        // The context is replaced on every call, so play uses the one passed most recently.
        mContext = context;
        if (mediaUtils == null) {
            mediaUtils = new MediaUtils();
        }
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(context, R.raw.newdatatoast);
        }

        return mediaUtils;
    }

    /***
     * 销毁播放器
     */
    public static void onDestroy() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        mPlayer = null;
        mediaUtils = null;
        mContext = null;
    }

    /**
     * 播放
     */
    public void play() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // A muted notification stream means silence, even when other audio streams are audible.
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) > 0) {
            mPlayer.start();
        }
    }
}
