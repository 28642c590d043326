// Stand-in for Tencent IM TUIKit's voice player (com.tencent.qcloud.tim.uikit, not on Maven Central): plays through MediaPlayer.
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;

/**
 * Plays one audio file at a time; starting another stops the current one, whose callback then
 * reports false.
 */
public class AudioPlayer {

    public interface Callback {
        void onCompletion(Boolean success);
    }

    private static final AudioPlayer sInstance = new AudioPlayer();

    private MediaPlayer mPlayer;
    private Callback mCallback;

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    public void startPlay(String path, Callback callback) {
        stop(false);
        mCallback = callback;
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> finish(player, true));
            player.setOnErrorListener((mp, what, extra) -> {
                finish(player, false);
                return true;
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            finish(player, false);
        }
    }

    private void finish(MediaPlayer player, boolean success) {
        if (player == mPlayer) {
            stop(success);
        }
    }

    private void stop(boolean success) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        Callback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onCompletion(success);
        }
    }
}
