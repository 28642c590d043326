/*
 * VideoView subclass that can size itself to a given video size while keeping its aspect ratio. On
 * API 26 and above, seekTo reaches the platform VideoView's private MediaPlayer by reflection to
 * seek to the closest frame. It falls back to the standard seek when the player cannot be read or
 * is not prepared.
 */
package cn.prirenia.common.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

import cn.prirenia.uikit.logger.Logger;

import java.lang.reflect.Field;

public class NPVideoView extends VideoView {

  private int mVideoWidth = 0;
  private int mVideoHeight = 0;

  public NPVideoView(Context context) {
    super(context);
  }

  public NPVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NPVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Both sizes must be above 0 for onMeasure to use them; otherwise VideoView measures itself.
   */
  public void setVideoSize(int videoWidth, int videoHeight) {
    this.mVideoWidth = videoWidth;
    this.mVideoHeight = videoHeight;
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    if (mVideoWidth > 0 && mVideoHeight > 0) {
      int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
      int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
      if (mVideoWidth > 0 && mVideoHeight > 0) {
        // keep the video aspect ratio inside the measured bounds
        if (mVideoWidth * height > width * mVideoHeight) {
          height = width * mVideoHeight / mVideoWidth;
        } else if (mVideoWidth * height < width * mVideoHeight) {
          width = height * mVideoWidth / mVideoHeight;
        }
      }
      setMeasuredDimension(width, height);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * Reads VideoView's private mMediaPlayer field; if the field is missing or inaccessible, it
   * prints the stack trace and returns null.
   */
  MediaPlayer getMediaPlayer() {
    try {
      Field declaredField = VideoView.class.getDeclaredField("mMediaPlayer");
      declaredField.setAccessible(true);
      return (MediaPlayer) declaredField.get(this);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * A positive duration stands in for the prepared state, since VideoView keeps its own check
   * private.
   */
  boolean isInPlaybackState2() {
    return getDuration() > 0;
  }

  /**
   * True only below API 26.
   */
  public boolean needPreHandleVideo() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return true;
    }
    return false;
  }

  /** 根据需要使用反射方法seek到指定位置。 */
  @Override
  public void seekTo(int msec) {
    // MediaPlayer.seekTo(long, int) and SEEK_CLOSEST exist only from API 26, so older versions
    // always take the plain seek.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      MediaPlayer mediaPlayer = getMediaPlayer();
      if (mediaPlayer != null && isInPlaybackState2()) {
        // use reflect method seekTo
        Logger.d("seek by reflect method");
        mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
      } else {
        Logger.d("seek by default method");
        super.seekTo(msec);
      }
    } else {
      Logger.d("seek by default method");
      super.seekTo(msec);
    }
  }
}
