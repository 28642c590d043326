/*
 * Plays one audio source at a time through a single MediaPlayer and reports to the current
 * delegate. play and playSingle first stop the current item, then set the new source and prepare
 * it asynchronously. onPrepared marks the player ready and starts it unless auto-play was turned
 * off. start and resume post a Runnable that reports progress every 500 ms while playing. stop
 * resets the player and clears the asset and delegate. destroy releases the MediaPlayer, and the
 * player cannot play afterwards.
 */
package cn.prirenia.common.media;

import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;

import cn.prirenia.uikit.logger.ExceptionProxy;
import cn.prirenia.uikit.utils.StringUtils;

import java.io.IOException;

/**
 * 音频播放器
 */
public class NPAudioPlayer {
    /**
     * 播放器状态
     */
    public enum AudioPlayerStatus {
        // 未开始播放状态
        NONE,
        // 正在播放
        PLAYING,
        // 暂停播放
        PAUSE,
        // 正在缓冲
        BUFFERING
    }

    /**********************************************************
     *      播放委托
     ***********************************************************/
    public interface AudioDelegate {

        // 准备好播放
        void onPreparedPlay(NPAudioPlayer player);

        // 更新进度
        default void onProgressUpdate(NPAudioPlayer player, float progress, int current, int duration) {
        }

        // 开始缓冲
        default void onBufferStart() {
        }

        // 完成缓冲
        default void onBufferEnd() {
        }

        // 播放完成
        void onPlayCompleted(NPAudioPlayer audioPlayer);

        // 播放器状态变化
        default void onPlayerStatusChange(AudioPlayerStatus status) {
        }
    }

    /**
     * Becomes null after destroy.
     */
    private MediaPlayer mMediaPlayer;

    // 是否暂停
    private boolean isPaused = false;

    /**
     * Non-null means a source is loaded; stop does nothing while it is null. Natural completion
     * leaves it set.
     */
    private String mAudioAsset;
    private AudioDelegate mAudioDelegate;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the constructing
     * thread.
     */
    private Handler mHandler;

    // 播放器状态
    private AudioPlayerStatus mPlayerStatus = AudioPlayerStatus.NONE;

    /**
     * Read in onPrepared; when false, start must be called after onPreparedPlay.
     */
    private boolean mAutoPlay = true;
    /**
     * True from onPrepared until stop; start does nothing while it is false.
     */
    private boolean mPrepared = false;

    public NPAudioPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Each MediaPlayer event is forwarded to a private method that updates state and calls the
        // delegate.
        mMediaPlayer.setOnPreparedListener(mp -> NPAudioPlayer.this.onPrepared(mp));
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> NPAudioPlayer.this.onInfoUpdate(mp, what, extra));
        mMediaPlayer.setOnCompletionListener(mp -> NPAudioPlayer.this.onCompletion(mp));

        mHandler = new Handler();
    }

    // logic

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 获取音频总时长
     */
    public static Long getAudioDuration(String path) {
        // Returns 0 on any failure. A null path leaves no data source, so extraction fails and the
        // catch keeps 0; a missing duration makes parseLong throw, with the same result.
        long time = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (path != null) {
                mmr.setDataSource(path);
            }
            time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release() declares IOException from API 29 on.
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * 获取音频总时长
     */
    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPrepared () {
        return mPrepared;
    }

    /**
     * 播放器播放状态
     */
    public boolean isPaused() {
        return isPaused;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /**
     * 播放
     */
    public void play(String asset, AudioDelegate delegate) {
        // stop resets the player and notifies the old delegate when an asset was set.
        stop();

        // stop has already run, so a blank asset still stops current playback before returning.
        if (StringUtils.isBlank(asset)) return;
        isPaused = false;
        mAudioAsset = asset;
        mAudioDelegate = delegate;
        try {
            //开始异步加载播放
            mMediaPlayer.setDataSource(asset);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionProxy.catchException(e);
        }
    }

    /**
     * 播放单一音频, 如果点击相同音频不会重复播放
     */
    public void playSingle(String asset, AudioDelegate delegate) {
        stop();

        if (StringUtils.isBlank(asset) || asset.equalsIgnoreCase(mAudioAsset)) return;
        isPaused = false;
        mAudioAsset = asset;
        mAudioDelegate = delegate;
        // 开始异步加载播放
        try {
            mMediaPlayer.setDataSource(asset);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionProxy.catchException(e);
        }
    }

    /**
     * 开始播放, prepared 之后可以调用
     */
    public void start() {
        if (mPrepared) {
            mMediaPlayer.start();
            // The first update runs at once, and mUpdateProgress then reschedules itself while the
            // player is playing.
            mHandler.post(mUpdateProgress);
            updatePlayerState(AudioPlayerStatus.PLAYING);
        }
    }

    /**
     * 设置播放进度：毫秒
     */
    public void seekTo(long milliSeconds) {
        mMediaPlayer.seekTo((int) milliSeconds);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        try {
            // Does nothing unless playing, so a second pause keeps the state. The progress chain
            // ends on its next tick because isPlaying is false.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                // 主动停止的变为 pause 状态
                isPaused = true;

                updatePlayerState(AudioPlayerStatus.PAUSE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        try {
            mMediaPlayer.start();
            isPaused = false;
            // Clears any pending update first so only one 500 ms chain runs after resume.
            mHandler.removeCallbacks(mUpdateProgress);
            mHandler.post(mUpdateProgress);
            updatePlayerState(AudioPlayerStatus.PLAYING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止播放
    public void stop() {
        // This is a no-op unless an asset is set.
        if(mAudioAsset == null) return;
        try {
            mHandler.removeCallbacks(mUpdateProgress);
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mPrepared = false;
            // The outgoing delegate gets the same callback it gets when playback ends on its own.
            mAudioDelegate.onPlayCompleted(this);

            mAudioAsset = null;
            mAudioDelegate = null;

            isPaused = true;
            // The delegate is already null here, so no delegate hears the NONE status from stop.
            updatePlayerState(AudioPlayerStatus.NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 释放播放器
    public void destroy() {
        try {
            if (mMediaPlayer != null) {
                // mUpdateProgress checks for null before rescheduling.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // private logic

    private void updatePlayerState(AudioPlayerStatus status) {
        mPlayerStatus = status;
        if (mAudioDelegate != null) {
            mAudioDelegate.onPlayerStatusChange(status);
        }
    }

    // 定时更新播放进度
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Rescheduling stops once playback pauses or ends, which ends the chain.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                // 500 毫秒触发一次
                mHandler.postDelayed(mUpdateProgress, 500);
            }
        }
    };

    private void updateProgress() {
        try {
            int current = mMediaPlayer.getCurrentPosition();
            int duration = mMediaPlayer.getDuration();
            if (duration > 0) {
                // A fraction from 0 to 1, not 0 to 100: 30000 ms of 120000 ms gives 0.25. The
                // duration > 0 check skips reports while the length is unknown.
                float progress = current * 1.0f / duration;  // 计算当前播放进度百分比
                if (mAudioDelegate != null) {
                    mAudioDelegate.onProgressUpdate(this, progress, current, duration);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // Auto-start runs first, so the delegate receives PLAYING before onPreparedPlay.
        if (mAutoPlay) {
            start();
        }
        if (mAudioDelegate != null) {
            mAudioDelegate.onPreparedPlay(this);
        }
    }

    private boolean onInfoUpdate(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // 开始缓冲
            if (mAudioDelegate != null) {
                mAudioDelegate.onBufferStart();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // 缓冲结束
            if (mAudioDelegate != null) {
                mAudioDelegate.onBufferEnd();
            }
        }
        // Returning true tells MediaPlayer the info event was handled.
        return true;
    }

    private void onCompletion(MediaPlayer mp) {
        // mAudioAsset and mPrepared stay set. The next play therefore goes through stop, which
        // sends onPlayCompleted to this delegate a second time.
        isPaused = false;
        updatePlayerState(AudioPlayerStatus.NONE);

        mHandler.removeCallbacks(mUpdateProgress);
        if (mAudioDelegate != null) {
            mAudioDelegate.onPlayCompleted(this);
        }
    }
}
