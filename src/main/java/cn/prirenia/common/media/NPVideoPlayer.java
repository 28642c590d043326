/*
 * Plays one video at a time in an NPVideoView kept at child index 0, beneath an inflated overlay
 * that holds a play/pause button, a time bar with a seek bar, a thin progress bar and a loading
 * spinner. startPlay loads the path, starts playback, shows the spinner and starts a repeating
 * progress Runnable. MediaPlayer callbacks then hide or show the spinner and route completion to
 * onPlayToEnd, which either restarts or stops. Touch-ups show the full controls, which hide again
 * after a timeout, and the thin progress bar shows whenever they are hidden. mDragging pauses
 * progress updates, and a non-null mVideoAssets marks an active playback.
 */
package cn.prirenia.common.media;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;

import cn.prirenia.common.R;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.Formatter;
import java.util.Locale;

public class NPVideoPlayer extends FrameLayout {
  private static final String TAG = "NPVideoPlayer";

  /**
   * onPlayStart fires from startPlay, onPlayToEnd from onPlayToEnd, and onPlayStop from
   * stopPlayIfNeed; each passes this player.
   */
  public interface OnStatusListener {
    void onPlayStart(@NonNull NPVideoPlayer player);

    void onPlayToEnd(@NonNull NPVideoPlayer player);

    void onPlayStop(@NonNull NPVideoPlayer player);
  }

  /**
   * Set by startPlay and cleared by stopPlayIfNeed and reset; onAttachedToWindow restarts the
   * progress loop only while this is non-null.
   */
  private NPVideoAsset mVideoAssets;
  private FrameLayout mControlLayout;
  private ImageButton mPlayPauseBtn;
  private ContentLoadingProgressBar mLoadingProgressBar;

  private LinearLayout mTimeBar;
  protected TextView mCurrentTimeTv;
  protected TextView mEndTimeTv;
  protected SeekBar mSeekBar;
  protected ProgressBar mProgressBar;

  /**
   * Milliseconds the controls stay up after a touch-up or a finished seek drag before
   * mHideRunnable hides them.
   */
  protected static final int sDefaultTimeout = 3000;
  protected boolean mControllerVisible = false;
  /*video view*/
  protected NPVideoView mVideoView;
  /**
   * mFormatter writes into mFormatBuilder, so stringForTime empties the builder before each format
   * and reuses both objects.
   */
  protected StringBuilder mFormatBuilder;
  protected Formatter mFormatter;

  /**
   * True while the seek bar thumb is held; updateProgress returns early so the loop does not
   * overwrite the dragged position.
   */
  protected boolean mDragging = false;
  /**
   * Width divided by height; 0 or less leaves measuring entirely to FrameLayout.
   */
  private float mWhAspectRatio = 0;
  protected boolean mControlEnable = true;
  protected boolean mAutoReplayWhenPlayToEnd = false;
  /**
   * When true, a stop removes the video view from this layout and the next startPlay adds it back.
   */
  protected boolean mHideVideoViewWhenStop = false;

  private OnStatusListener mOnStatusListener;

  public NPVideoPlayer(Context context) {
    super(context);
    init(context, null, 0);
  }

  public NPVideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public NPVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  private void init(Context context, AttributeSet attrs, int defStyle) {
    setBackgroundColor(Color.BLACK);
    // With attachToRoot true, inflate returns the root, so mControlLayout is this player itself
    // and the cast relies on that.
    mControlLayout =
        (FrameLayout)
            LayoutInflater.from(context)
                .inflate(R.layout.common_video_player_layout, this, true);

    mPlayPauseBtn = mControlLayout.findViewById(R.id.video_player_play_btn);
    mPlayPauseBtn.setOnClickListener(
        view -> {
          onPlayPause(view);
        });
    mLoadingProgressBar = mControlLayout.findViewById(R.id.video_player_loading_bar);
    mTimeBar = mControlLayout.findViewById(R.id.video_player_bottom_bar);
    mCurrentTimeTv = mControlLayout.findViewById(R.id.video_player_current_time_tv);
    mEndTimeTv = mControlLayout.findViewById(R.id.video_player_end_time_tv);
    mSeekBar = mControlLayout.findViewById(R.id.video_player_seek_bar);
    mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    mProgressBar = mControlLayout.findViewById(R.id.video_player_progress_bar);

    mFormatBuilder = new StringBuilder();
    mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    // Runs after inflation and inserts the video view at index 0, so the controls draw on top of
    // it.
    setupVideoView(context);

    // Skipped in the layout editor so the preview shows the controls as laid out.
    if (!isInEditMode()) {
      hideControlView();
      setLoadingBarVisible(false);
    }
  }

  public void setControlEnable(boolean controlEnable) {
    mControlEnable = controlEnable;
  }

  public void setAutoReplayWhenPlayToEnd(boolean autoReplayWhenPlayToEnd) {
    mAutoReplayWhenPlayToEnd = autoReplayWhenPlayToEnd;
  }
  public void setHideVideoViewWhenStop(boolean hideVideoViewWhenStop) {
    this.mHideVideoViewWhenStop = hideVideoViewWhenStop;
  }

  public void setOnStatusListener(OnStatusListener onStatusListener) {
    mOnStatusListener = onStatusListener;
  }

  public void setWhAspectRatio(float whAspectRatio) {
    this.mWhAspectRatio = whAspectRatio;
  }

  private void onPlayPause(View view) {
    doPauseResume();
  }

  public void startPlay(String videoPath) {
    NPVideoAsset assets = new NPVideoAsset();
    assets.videoPath = videoPath;
    startPlay(assets);
  }

  public void startPlay(@NonNull NPVideoAsset assets) {
    // A blank path only logs a warning: the current playback, the progress loop and the listener
    // are left untouched.
    if (StringUtils.isBlank(assets.videoPath)) {
      Log.w(TAG, "the video asset is invalid, video path is blank");
      return;
    }
    // After a stop with this flag the video view has no parent, so setupVideoView adds the same
    // instance back.
    if (mHideVideoViewWhenStop) {
      // 重新设置 video view
      setupVideoView(getContext());
    }
    mVideoAssets = assets;
    mVideoView.setVideoPath(assets.videoPath);
    mVideoView.start();
    // The spinner stays up until the prepared listener hides it.
    setLoadingBarVisible(true);
    Logger.e("start Play : " + assets.videoPath);
    // Starts the 500 ms progress loop. It is cancelled in reset, on stop, on detach and while the
    // seek bar is being dragged.
    removeCallbacks(mUpdateProgress);
    post(mUpdateProgress);
    if (this.mOnStatusListener != null) {
      this.mOnStatusListener.onPlayStart(this);
    }
  }

  public void pause() {
    mVideoView.pause();
  }

  /**
   * Acts only while the view reports playing; a paused video is left loaded and no onPlayStop
   * fires.
   */
  public void stopPlayIfNeed() {
    if (mVideoView.isPlaying()) {
      mVideoView.stopPlayback();
      removeCallbacks(mUpdateProgress);
      mVideoAssets = null;
      if (this.mOnStatusListener != null) {
        this.mOnStatusListener.onPlayStop(this);
      }
      if (mHideVideoViewWhenStop) {
        removeView(mVideoView);
      }
    }
  }

  /**
   * Sets both progress bars to 0 and both times to 00:00 and forgets the asset, without stopping
   * the video view.
   */
  protected void reset() {
    removeCallbacks(mUpdateProgress);
    mProgressBar.setProgress(0);
    mSeekBar.setProgress(0);
    mCurrentTimeTv.setText(stringForTime(0));
    mEndTimeTv.setText(stringForTime(0));
    mVideoAssets = null;
  }

  protected void doPauseResume() {
    if (mVideoView.isPlaying()) {
      mVideoView.pause();
    } else {
      mVideoView.start();
    }
    updatePausePlay();
  }

  protected void updatePausePlay() {
    if (mVideoView.isPlaying()) {
      mPlayPauseBtn.setImageResource(android.R.drawable.ic_media_pause);
    } else {
      mPlayPauseBtn.setImageResource(android.R.drawable.ic_media_play);
    }
  }

  /**
   * Called by the completion listener; the status listener hears about the end before the replay
   * or stop is chosen.
   */
  protected void onPlayToEnd() {
    if (this.mOnStatusListener != null) {
      this.mOnStatusListener.onPlayToEnd(this);
    }
    if (mAutoReplayWhenPlayToEnd) {
      mVideoView.start();
    } else {
      stopPlayIfNeed();
    }
  }

  /**
   * 创建 VideoView（如需要）并添加到播放器中
   */
  private void setupVideoView(Context context) {
    // The listeners are attached only when the view is created; later calls reuse the instance and
    // only add it back if it was removed.
    if (mVideoView == null) {
      mVideoView = new NPVideoView(context);
      mVideoView.setOnPreparedListener(mOnPreparedListener);
      mVideoView.setOnInfoListener(mOnInfoListener);
      mVideoView.setOnCompletionListener(mCompletionListener);
    }
    if (mVideoView.getParent() == null) {
      ViewGroup.LayoutParams defLayoutParams = generateDefaultLayoutParams();
      // -1 is MATCH_PARENT for both sides.
      defLayoutParams.width = -1;
      defLayoutParams.height = -1;
      // Centers the video view when NPVideoView measures itself smaller to keep the video's aspect
      // ratio.
      if (defLayoutParams instanceof LayoutParams) {
        ((LayoutParams) defLayoutParams).gravity = Gravity.CENTER;
      }
      addView(mVideoView, 0, defLayoutParams);
    }
  }

  protected void setLoadingBarVisible(boolean visible) {
    if (visible) {
      mLoadingProgressBar.show();
    } else {
      mLoadingProgressBar.hide();
    }
  }

  protected void updateProgress() {
    if (mDragging) {
      return;
    }
    int position = mVideoView.getCurrentPosition();
    int duration = mVideoView.getDuration();
    // Before prepare, duration is 0 or less, so the bars keep their values while the time texts
    // still update.
    if (duration > 0) {
      // Float division keeps the fraction, which int division would cut to 0: position 30000,
      // duration 120000 and max 100 give 25.
      int pos = (int) (((float) position / duration) * mProgressBar.getMax());
      mProgressBar.setProgress(pos);
      // update seek bar
      updateSeekBarProgress(pos);
    }
    // The buffer percentage (0 to 100) is set as is, without scaling by the bar's max.
    mProgressBar.setSecondaryProgress(mVideoView.getBufferPercentage());
    mCurrentTimeTv.setText(stringForTime(position));
    mEndTimeTv.setText(stringForTime(duration));
  }

  private void updateSeekBarProgress(int pos) {
    // The seek bar moves only while it is visible and not being dragged.
    if (!mDragging && mSeekBar.getVisibility() == View.VISIBLE) {
      mSeekBar.setProgress(pos);
    }
  }

  /**
   * Posted by showControlView and removed when a seek drag starts.
   */
  protected final Runnable mHideRunnable = this::hideControlView;

  protected Runnable mUpdateProgress =
      new Runnable() {
        @Override
        public void run() {
          updateProgress();
          // Reposts itself every 500 ms, so the loop runs until removeCallbacks is called on it.
          postDelayed(mUpdateProgress, 500);
        }
      };
  protected MediaPlayer.OnPreparedListener mOnPreparedListener =
      mp -> {
        // update loading status, update progress
        setLoadingBarVisible(false);
        updateProgress();
      };

  protected MediaPlayer.OnInfoListener mOnInfoListener =
      (mp, what, extra) -> {
        // Buffering start and end toggle the spinner; returning true marks every info event as
        // handled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
          setLoadingBarVisible(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
          setLoadingBarVisible(false);
        }
        return true;
      };

  protected MediaPlayer.OnCompletionListener mCompletionListener = mp -> onPlayToEnd();

  /**
   * Example: 3725000 ms gives 3725 s, hours 1, minutes 2, seconds 5, shown as "1:02:05"; 65000 ms
   * gives "01:05".
   */
  protected String stringForTime(int timeMs) {
    int totalSeconds = timeMs / 1000;

    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours = totalSeconds / 3600;

    // Without this, each format call would append to the text of the previous one.
    mFormatBuilder.setLength(0);
    if (hours > 0) {
      return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    } else {
      return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
  }

  protected SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener =
      new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // The long product avoids int overflow: duration 3600000 ms times max 1000 is 3.6e9,
          // above the int range.
          int newPosition = (int) (((long) mVideoView.getDuration() * progress) / seekBar.getMax());
          mCurrentTimeTv.setText(stringForTime(newPosition));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          // Starting a drag cancels the auto-hide and the progress loop, so the controls stay up
          // and the thumb is not moved under the finger.
          removeCallbacks(mHideRunnable);
          mDragging = true;
          removeCallbacks(mUpdateProgress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          mDragging = false;
          int progress = seekBar.getProgress();
          // The seek target comes from the final thumb position, scaled the same way as in
          // onProgressChanged.
          int position = (int) (((long) mVideoView.getDuration() * progress) / seekBar.getMax());
          mVideoView.seekTo(position);
          updateProgress();
          // When the user stops, update the hide status
          showControlView(sDefaultTimeout);
          // Restarts the loop that onStartTrackingTouch removed.
          post(mUpdateProgress);
        }
      };

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only up and cancel change the controls; down and move events are consumed without effect.
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        showControlView(sDefaultTimeout);
        break;
      case MotionEvent.ACTION_CANCEL:
        hideControlView();
        break;
      default:
        // do nothing
    }
    // always return true for get full touch event
    return true;
  }

  protected void showControlView(int timeOut) {
    // With controls disabled, touches and finished drags leave the overlay as it is.
    if (!mControlEnable) {
      return;
    }
    // Swaps the thin progress bar for the full controls, only when they are hidden.
    if (!mControllerVisible) {
      mPlayPauseBtn.setVisibility(View.VISIBLE);
      mTimeBar.setVisibility(View.VISIBLE);
      mProgressBar.setVisibility(View.GONE);
      mControllerVisible = true;
    }
    updatePausePlay();
    // auto hide control view when the time off
    postDelayed(mHideRunnable, timeOut);
    if (timeOut != 0) {
      removeCallbacks(mHideRunnable);
      postDelayed(mHideRunnable, timeOut);
    }
  }

  protected void hideControlView() {
    // The thin progress bar takes the place of the controls while they are hidden.
    mPlayPauseBtn.setVisibility(View.GONE);
    mTimeBar.setVisibility(View.GONE);
    mProgressBar.setVisibility(View.VISIBLE);
    mControllerVisible = false;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // onDetachedFromWindow removed the loop, so it resumes here only for an active asset.
    if (mVideoAssets != null) {
      removeCallbacks(mUpdateProgress);
      post(mUpdateProgress);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    removeCallbacks(mUpdateProgress);
    super.onDetachedFromWindow();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Height follows width: a width of 1080 with ratio 16/9 gives a height of 607.
    if (this.mWhAspectRatio > 0) {
      // fixed player w/h set by mWhAspectRatio
      int measuredWidth = getMeasuredWidth();
      int measuredHeight = (int) (measuredWidth / mWhAspectRatio);
      setMeasuredDimension(measuredWidth, measuredHeight);
      setMinimumHeight(measuredHeight);
    }
  }
}
