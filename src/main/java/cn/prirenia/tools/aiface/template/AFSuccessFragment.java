/*
 * Shows a finished result video on a loop with no controls, and lets the user save it to the photo
 * album only after a membership check. The video path is passed in as a fragment argument and read
 * once in onCreate. Playback starts each time the view appears and stops when it disappears.
 * Tapping save asks AFVipInfoPresenter for membership info, and the answer arriving in
 * onGetVipInfo decides between downloading the video and showing a membership prompt. Back
 * navigation either pops one page or returns to AFTemplateDetailFragment, depending on backEnable.
 */
package cn.prirenia.tools.aiface.template;

import android.os.Bundle;
import android.view.View;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.features.download.DownloadController;
import cn.prirenia.common.media.NPVideoPlayer;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.NPAIFaceRouter;
import cn.prirenia.tools.aiface.data.AFVipInfoData;
import cn.prirenia.tools.aiface.vip.AFVipInfoPresenter;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.StringUtils;

public class AFSuccessFragment extends BaseFragment implements AFVipInfoPresenter.AFVipInfoView {

    private static final String ARG_VIDEO_PATH = "VIDEO_PATH";

    /**
     * Call this before the fragment is created, because onCreate copies the argument into
     * mVideoPath only once.
     */
    public void setArgVideoPath(String videoPath) {
        FragmentUtils.setArg(this, ARG_VIDEO_PATH, videoPath);
    }

    /**
     * 为 true 时返回上一页，否则返回到模板详情页
     */
    public boolean backEnable = false;

    private String mVideoPath;
    private DownloadController mDownloadController;
    private NPVideoPlayer mVideoPlayer;
    private AFVipInfoPresenter mVipInfoPresenter;

    public AFSuccessFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no argument was set this is null, and onViewAppeared then skips playback, leaving the
        // player empty.
        mVideoPath = FragmentUtils.getStringArg(this, ARG_VIDEO_PATH, null);
    }

    @Override
    protected int layoutId() {
        return R.layout.ai_face_fragment_success_result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVideoPlayer = view.findViewById(R.id.result_video_player);
        mVideoPlayer.setControlEnable(false);
        mVideoPlayer.setAutoReplayWhenPlayToEnd(true);

        view.findViewById(R.id.result_back_btn).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.result_save_btn).setOnClickListener(this::onSaveClick);

        // A new presenter is attached here for each view and detached in onDestroyView, so
        // membership callbacks reach this fragment only while its view exists.
        mVipInfoPresenter = new AFVipInfoPresenter(getActivity());
        mVipInfoPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        if (mVipInfoPresenter != null) {
            mVipInfoPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Both branches return true, so the back press is always consumed here; backEnable only
        // chooses between popping one page and unwinding to the template detail page.
        if (backEnable) {
            requireNavigationFragment().popFragment(true);
            return true;
        }
        requireNavigationFragment().popToFragment(AFTemplateDetailFragment.class, true);
        return true;
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        if (StringUtils.isNotBlank(mVideoPath)) {
            mVideoPlayer.startPlay(mVideoPath);
        }
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        mVideoPlayer.stopPlayIfNeed();
    }

    public DownloadController getDownloadController() {
        // Created lazily on the first save, so a fragment that never saves builds no controller.
        if (mDownloadController == null) {
            mDownloadController = new DownloadController(getActivity());
        }
        return mDownloadController;
    }

    private void onCloseClick(View view) {
        requireNavigationFragment().popToFragment(AFTemplateDetailFragment.class, true);
    }

    private void onSaveClick(View view) {
        // Nothing is saved here; the answer comes back asynchronously in onGetVipInfo, which does
        // the download or the prompt.
        mVipInfoPresenter.getVipInfo();
    }

    @Override
    public void onGetVipInfo(AFVipInfoData infoData) {
        if (infoData.isVip) {
            // The millisecond timestamp gives each save its own file name of the form
            // np_aiface_<millis>.mp4, so two saves made at different times do not share a name.
            getDownloadController().downloadToAlbum(mVideoPath, "np_aiface_" + System.currentTimeMillis() + ".mp4");
            return;
        }

        NPAIFaceRouter.alertVipRequire(this, "只有会员才可以保存视频到相册，是否立即开通？");
    }
}
