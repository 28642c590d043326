/*
 * Shows one finished video and lets the user save it. The path comes in as a fragment argument, is
 * read in onCreate and is given to the VideoView once the view exists. Pressing the play button
 * hides the button and starts playback with a MediaController that is made once. The save button
 * checks the storage permission and a non-blank path, then downloads the video into the album
 * under a timestamped name. setArgVideoPath has to be called before the fragment is created,
 * because the path is read only in onCreate.
 */
package cn.prirenia.tools.videoremover.task;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.features.download.DownloadController;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

public class VRPreviewFragment extends BaseFragment {

    private static final String ARG_VIDEO_PATH = "VIDEO_PATH";

    private VideoView mVideoView;
    private ImageButton mVideoPlayBtn;
    private MediaController mMediaController;

    private DownloadController mDownloadController;


    private String mVideoPath;


    /**
     * Stores the path in the fragment's arguments, so it is read back in onCreate. Call this
     * before the fragment is shown.
     */
    public void setArgVideoPath(String videoPath) {
        FragmentUtils.setArg(this, ARG_VIDEO_PATH, videoPath);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to null when no argument was set. That leaves the VideoView without a source
        // and makes the save button show a toast.
        mVideoPath = FragmentUtils.getStringArg(this, ARG_VIDEO_PATH, null);
    }


    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_preview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVideoView = view.findViewById(R.id.cv_result_video_view);
        mVideoView.requestFocus();
        if (StringUtils.isNotBlank(mVideoPath)) {
            mVideoView.setVideoPath(mVideoPath);
        }

        mVideoPlayBtn = view.findViewById(R.id.cv_video_play_btn);
        mVideoPlayBtn.setOnClickListener(this::onVideoPlayClick);
        view.findViewById(R.id.cv_save_btn).setOnClickListener(this::onSaveClick);
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();

    }

    /**
     * The controller is built on the first click and reused after that. The play button stays
     * hidden once it has been pressed.
     */
    private void onVideoPlayClick(View view) {
        ///实例化MediaController
        if (mMediaController == null) {
            mMediaController = new MediaController(getContext());
        }
        mVideoPlayBtn.setVisibility(View.GONE);
        mVideoView.setMediaController(mMediaController);
        mVideoView.start();
    }

    /**
     * Builds the download helper on first use with the current activity and returns the same
     * instance on every later call.
     */
    public DownloadController getDownloadController() {
        if (mDownloadController == null) {
            mDownloadController = new DownloadController(getActivity());
        }
        return mDownloadController;
    }


    private void onSaveClick(View view) {
        // Stops here if the external-storage permission check returns false. Nothing in this
        // method retries the save afterwards.
        if (!PermissionHelper.requireExternalPermissions(getActivity())) {
            return;
        }
        // A blank path shows a toast saying the video download link is empty.
        if (StringUtils.isBlank(mVideoPath)) {
            ToastUtils.toast("视频下载链接为空");
            return;
        }
        ///6pian_1683100033651.mp4
        String fileName = "6pian_" + System.currentTimeMillis() + ".mp4";
        // The name is a fixed prefix plus the current epoch millis, so 1700000000000 gives
        // 6pian_1700000000000.mp4. Saves made in different milliseconds therefore get different
        // names.
        getDownloadController().downloadToAlbum(mVideoPath, fileName);
    }
}
