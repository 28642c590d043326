/*
 * Plays a video through an ijkplayer media player drawn on a SurfaceView that fills this frame
 * layout. The first setVideoPath call while the stored path is still empty only adds the
 * SurfaceView; its callback then calls load() whenever the surface reports a size or format, and
 * later setVideoPath calls load() directly on the existing surface. load() replaces any previous
 * player, sets the data source, binds the surface and prepares asynchronously, so playback is
 * ready only after the prepared callback. The start, pause, stop, seek and query methods act on
 * the current player and do nothing, or report 0, when none exists.
 */
package cn.prirenia.tools.videoremover.editor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VRIJKVideoView extends FrameLayout {
    private Context mContext;
    private IMediaPlayer mMediaPlayer = null;
    private SurfaceView surfaceView;
    /**
     * An empty path marks that no SurfaceView has been added yet, which is how setVideoPath tells
     * a first call from a later one.
     */
    private String mPath = "";
    private VideoPlayerListener listener;

    public VRIJKVideoView(@NonNull Context context) {
        super(context);
        initVideoView(context);
    }

    public VRIJKVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public VRIJKVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    private void initVideoView(Context context) {
        mContext = context;
        setFocusable(true);
    }

    /**
     * 设置播放视频的地址，会自动加载视视频到surfaceview
     *
     * @param path 视频地址
     */
    public void setVideoPath(String path) {
        // On a first call the player cannot be built yet because there is no surface to draw on,
        // so loading is left to the surface callback.
        if (TextUtils.equals("", mPath)) {
            mPath = path;
            createSurfaceView();
        } else {
            mPath = path;
            load();
        }
    }

    private void createSurfaceView() {
        surfaceView = new SurfaceView(mContext);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // Loading is driven by this callback so the player is only given a surface that already
        // exists.
        surfaceHolder.addCallback(new ReloadingSurfaceCallback());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(layoutParams);
        addView(surfaceView);
    }

    /**
     * Every load builds a new player, so any previous one is released first. An IOException is
     * printed and reported to the listener's error callback, and the display and prepareAsync are
     * skipped. The player is ready only after the prepared callback.
     */
    private void load() {
        createPlayer();
        try {
            mMediaPlayer.setDataSource(mPath);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
            }
            return;
        }
        // The display is bound only after the data source succeeds, and preparation starts last
        // because it reports back asynchronously through the prepared listener.
        mMediaPlayer.setDisplay(surfaceView.getHolder());
        mMediaPlayer.prepareAsync();
    }

    private class ReloadingSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Each size or format change rebuilds the player from mPath, so preparation restarts
            // from the beginning of the stream.
            load();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    private void createPlayer() {
        if (mMediaPlayer != null) {
            // The old player is stopped and detached from the surface before it is released, so
            // the new player can take over the same holder.
            mMediaPlayer.stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.release();
        }
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        // Accurate seeking is on by default for every player built here; setAccurateSeekEnable
        // changes the same option afterwards.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        mMediaPlayer = ijkMediaPlayer;
        // Callbacks are attached only when a listener was set before the player was built.
        if (listener != null) {
            mMediaPlayer.setOnPreparedListener(listener);
            mMediaPlayer.setOnInfoListener(listener);
            mMediaPlayer.setOnSeekCompleteListener(listener);
            mMediaPlayer.setOnBufferingUpdateListener(listener);
            mMediaPlayer.setOnErrorListener(listener);
        }
    }

    /**
     * 设置监听
     * 若需要监听，请在初始化视频的时候就设置好
     */
    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
        // Only the prepared callback is moved to an already existing player; the other callbacks
        // reach a player only when it is built after this call.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(listener);
        }
    }

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * 完全停止并释放MediaPlayer对象
     */
    public void release() {
        // Setting the field to null turns the play controls into no-ops until the next load builds
        // a new player.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 完全停止
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * 重置播放器到未初始化到状态
     */
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    public long getDuration() {
        // Reports 0 when no player exists, so callers cannot tell that case apart from a
        // zero-length video.
        long duration = 0;
        if (mMediaPlayer != null) {
            duration = mMediaPlayer.getDuration();
        }
        return duration;
    }

    public long getCurrentPosition() {
        long currentPosition = 0;
        if (mMediaPlayer != null) {
            currentPosition = mMediaPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    public void setAccurateSeekEnable(boolean enable) {
        ((IjkMediaPlayer) mMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", enable ? 1 : 0);
    }

    public void seekTo(long position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }

    /**
     * One object implementing this interface can be handed to each of the player's listener
     * setters in createPlayer.
     */
    public interface VideoPlayerListener extends
            IMediaPlayer.OnBufferingUpdateListener,
            IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnVideoSizeChangedListener,
            IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnSeekCompleteListener {
    }
}
