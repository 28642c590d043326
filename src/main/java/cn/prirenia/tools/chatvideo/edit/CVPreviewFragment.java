package cn.prirenia.tools.chatvideo.edit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.api.ChatVideoApiService;
import cn.prirenia.tools.chatvideo.model.CVPreviewRes;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.NPAlbumUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

/**
 * Plays the exported chat video and copies it to the album. Opening the page records a preview;
 * its record id goes with the save event.
 */
public class CVPreviewFragment extends BaseFragment {

    private static final String ARG_VIDEO_PATH = "VIDEO_PATH";

    private VideoView mVideoView;
    private ImageButton mVideoPlayBtn;
    private MediaController mMediaController;
    private String mVideoPath;
    private String mRecordId;

    private final CVPreviewPresenter.CVPreviewView mPreviewView = recordId -> mRecordId = recordId;
    private CVPreviewPresenter mPresenter;

    public void setArgVideoPath(String videoPath) {
        FragmentUtils.setArg(this, ARG_VIDEO_PATH, videoPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        if (StringUtils.isNotBlank(mVideoPath)) {
            mVideoView.setVideoPath(mVideoPath);
        }
        mVideoPlayBtn = view.findViewById(R.id.cv_video_play_btn);
        mVideoPlayBtn.setOnClickListener(this::onVideoPlayClick);
        view.findViewById(R.id.cv_save_btn).setOnClickListener(this::onSaveClick);

        mPresenter = new CVPreviewPresenter(getActivity());
        mPresenter.attachView(mPreviewView);
        mPresenter.preview();
    }

    @Override
    public void onDestroyView() {
        mPresenter.detachView();
        super.onDestroyView();
    }

    private void onVideoPlayClick(View view) {
        if (mMediaController == null) {
            mMediaController = new MediaController(getContext());
        }
        mVideoPlayBtn.setVisibility(View.GONE);
        mVideoView.setMediaController(mMediaController);
        mVideoView.start();
    }

    private void onSaveClick(View view) {
        if (StringUtils.isBlank(mVideoPath)) {
            return;
        }
        String savedPath = CVFileManager.moveFileToGallery(mVideoPath);
        if (savedPath == null) {
            ToastUtils.toast("保存失败");
            return;
        }
        NPAlbumUtils.refreshAlbum(getActivity(), savedPath);
        ToastUtils.toast("已保存至相册");
        mPresenter.saveAction(mRecordId);
    }

    private static class CVPreviewPresenter extends NPBasePresenter<CVPreviewPresenter.CVPreviewView> {
        private static final int REQUEST_PREVIEW = 3 << 12 | 0x10;
        private static final int REQUEST_SAVE = REQUEST_PREVIEW + 1;

        private final ChatVideoApiService mApiService = ChatVideoApiService.wwwService();

        CVPreviewPresenter(Activity activity) {
            super(activity);
        }

        void preview() {
            sendRequest(mApiService.preview(NPAccountManager.token()), false, REQUEST_PREVIEW);
        }

        /**
         * Sends nothing without a record id from preview.
         */
        void saveAction(String recordId) {
            if (StringUtils.isBlank(recordId)) {
                return;
            }
            sendRequest(mApiService.saveAction(NPAccountManager.token(), recordId), false, REQUEST_SAVE);
        }

        @Override
        protected <T> void onRequestSuccess(int requestCode, T data) {
            if (requestCode == REQUEST_PREVIEW && data instanceof CVPreviewRes) {
                CVPreviewRes res = (CVPreviewRes) data;
                if (res.list != null && hasAttachedView()) {
                    getAttachedView().onGetRecord(res.list.record_id);
                }
            }
        }

        interface CVPreviewView extends NPBaseView {
            void onGetRecord(String recordId);
        }
    }
}
