/*
 * Wraps VideoView with play, pause and stop calls that drive its inner MediaPlayer, reached by
 * reflection, and reports progress and completion through one listener. play starts a
 * self-reposting task that reports the played fraction every 200 ms until pause or stop removes
 * it. pause records the position so the next play resumes there, while seekTo clears that record
 * and, on API 26 and up, seeks to the closest frame once the player has a duration.
 */
package cn.prirenia.tools.videoremover.editor;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;

/**
 * 基于VideoView二次封装，简化声明周期的管理
 */
public class VRVideoView extends VideoView {
    public interface OnPlayerListener {
        void onProgressUpdate(float percent);
        void onPlayEnd();
    }

    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mPausePosition = 0;
    private OnPlayerListener mOnPlayerListener;
    /**
     * Reposts itself every 200 ms, so it keeps running until removeCallbacks in pause, stop or
     * play.
     */
    protected Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(mUpdateProgress, 200L);
        }
    };

    public VRVideoView(Context context) {
        super(context);
        onInit(context);
    }

    public VRVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public VRVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        setOnPreparedListener(mp -> {
        });

        setOnCompletionListener(mp -> {
            if (mOnPlayerListener != null) {
                mOnPlayerListener.onPlayEnd();
            }
        });
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoSize(int width, int height) {
        this.mVideoWidth = width;
        this.mVideoHeight = height;

        // Layout is only recalculated once both dimensions are known, so a zero or negative size
        // leaves the current layout as it is.
        if (mVideoWidth >= 1 && mVideoHeight >= 1) {
            VRLayoutUtil.calcVideoLayout(this, mVideoWidth, mVideoHeight);
        }
    }

    public void setOnPlayerListener(OnPlayerListener onPlayerListener) {
        this.mOnPlayerListener = onPlayerListener;
    }

    public void play() {
        // Does nothing when the inner player can't be reached. Pending callbacks are removed
        // before posting so repeated play calls keep a single progress loop.
        MediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            if (mPausePosition > 0) {
                mediaPlayer.seekTo(mPausePosition);
                mPausePosition = 0;
            }
            mediaPlayer.start();
            removeCallbacks(mUpdateProgress);
            post(mUpdateProgress);
        }
    }

    @Override
    public void pause() {
        MediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Saves the position so the next play() seeks back to it before starting, unless a
            // seekTo comes first.
            mPausePosition = getCurrentPosition();
            removeCallbacks(mUpdateProgress);
        }
    }

    public void stop() {
        stopPlayback();
        removeCallbacks(mUpdateProgress);
    }

    protected void updateProgress() {
        int currentPosition = getCurrentPosition();
        int duration = getDuration();
        if (duration > 0) {
            // Fraction played, e.g. 3000 ms of 12000 ms reports 0.25; nothing is reported while
            // the duration is not positive.
            float percent = (float) currentPosition / (float) duration;
            if (mOnPlayerListener != null) {
                mOnPlayerListener.onProgressUpdate(percent);
            }
        }
    }

    MediaPlayer getMediaPlayer() {
        try {
            // Reads VideoView's private mMediaPlayer field, returning null if the field is absent
            // or can't be read.
            Field field = VideoView.class.getDeclaredField("mMediaPlayer");
            field.setAccessible(true);
            return (MediaPlayer) field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A positive duration is taken to mean the player is prepared and can seek directly.
     */
    boolean isInPlaybackState2() {
        return getDuration() > 0;
    }

    public boolean needPreHandleVideo() {
        // True below API 26, the same level below which seekTo falls back to the plain VideoView
        // seek.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    @Override
    public void seekTo(int msec) {
        // An explicit seek replaces any saved pause position, so play() won't jump back to it.
        mPausePosition = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MediaPlayer mMediaPlayer = getMediaPlayer();
            if (mMediaPlayer != null && isInPlaybackState2()) {
                mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                super.seekTo(msec);
            }
        } else {
            super.seekTo(msec);
        }
    }
}
