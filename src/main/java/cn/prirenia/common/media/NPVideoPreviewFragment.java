/*
 * Plays a single video path in a platform VideoView with a stock MediaController. setArgVideoPath
 * stores the path in the fragment arguments, onCreate reads it once, and onResume starts playback.
 */
package cn.prirenia.common.media;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.R;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.StringUtils;

/**
 * 视频预览界面
 */
public class NPVideoPreviewFragment extends BaseFragment {
  private static final String ARG_VIDEO_PATH = "videoPath";

  /**
   * Must be called before onCreate runs, because the path is read there from the arguments.
   */
  public void setArgVideoPath(String videoPath) {
    FragmentUtils.setArg(this, ARG_VIDEO_PATH, videoPath);
  }

  private VideoView mVideoView;
  private String mVideoPath;

  @Override
  protected int layoutId() {
    return R.layout.common_fragment_video_preview;
  }

  @Override
  protected boolean preferredPageLogEnable() {
    return false;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing argument leaves the path null.
    mVideoPath = FragmentUtils.getStringArg(this, ARG_VIDEO_PATH, null);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mVideoView = view.findViewById(R.id.common_preview_video_view);
    // MediaController gives the VideoView the platform's built-in play, pause and seek overlay.
    MediaController mediaController = new MediaController(getContext());
    mVideoView.setMediaController(mediaController);
  }

  @Override
  public void onResume() {
    super.onResume();
    // A null or blank path plays nothing; otherwise each resume sets the path again and starts it.
    if (StringUtils.isNotBlank(mVideoPath)) {
      mVideoView.setVideoPath(mVideoPath);
      mVideoView.start();
    }
  }
}
