/*
 * Turns a pasted share link into a watermark-free result and shows it either as a playable video
 * card with copy and save buttons or as a grid of images that can each be saved.
 * WMDeletionPresenter calls back through the WMDeletionView methods: onShowWaiting hides the old
 * result, and onDeletionResult fills mResultVideoPath, mResultVideoTitle and mRecordId. The copy,
 * save and play handlers then read those three fields, and onRewardNeed gates further use behind a
 * reward ad. Each time the view appears, clipboard text containing "http" is offered in a paste
 * dialog whose chosen link comes back through onActivityResult, and privacy consent is checked
 * again. The adEnable flag must be set before onViewCreated, because that is where it decides
 * whether the ad strip and the reward helper are created.
 */
package cn.prirenia.tools.watermark.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.ad.RewardVodAdHelper;
import cn.prirenia.common.features.download.DownloadController;
import cn.prirenia.common.features.privacy.NPPrivacyRequireDialog;
import cn.prirenia.common.libs.glide.Glider;
import cn.prirenia.common.media.NPVideoAsset;
import cn.prirenia.common.media.NPVideoPlayer;
import cn.prirenia.tools.R;
import cn.prirenia.tools.watermark.WMDeletionPasteDialog;
import cn.prirenia.tools.watermark.WMDeletionPresenter;
import cn.prirenia.tools.watermark.WMDeletionRes;
import cn.prirenia.uikit.utils.NPEncodeUtils;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.utils.UIClipboard;
import cn.prirenia.uikit.widget.NPEditText;
import cn.prirenia.uikit.widget.NPImageView;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class WMSingleFragment extends BaseFragment implements WMDeletionPresenter.WMDeletionView {

    /**
     * Request code given to the paste dialog as its target code, so onActivityResult can tell that
     * dialog's reply apart from other results.
     */
    private static final int REQUEST_PASTE_MATCH = 16;

    private NPEditText mEditText;
    private TextView mResultTV;
    private CardView mCardView;
    private NPImageView mCoverIV;
    private ImageButton mPlayBtn;
    private NPVideoPlayer mVideoController;
    private TextView mCopyBtn;
    private Button mSaveBtn;

    /**
     * Download URL of the last successful result, and blank until one arrives; copy, save and play
     * all do nothing but return (copy and save also show a toast) while it is blank.
     */
    private String mResultVideoPath;
    private String mResultVideoTitle;
    /**
     * Record id of the last result; after a copy or save it is sent to the presenter's saveAction,
     * and only when it is not blank.
     */
    private String mRecordId;
    private WMDeletionPresenter mPresenter;
    private DownloadController mDownloadController;


    private WMVideoAdLayout mAdLayout;
    private RewardVodAdHelper mRewardVodAdHelper;

    /**
     * Held weakly so the fragment does not keep a finished dialog reachable; onViewDisappeared
     * dismisses it and drops the reference.
     */
    private WeakReference<WMDeletionPasteDialog> mPasteDialog;
    private FrameLayout mVideoResultLayout;
    private FrameLayout mImageResultLayout;
    /**
     * Created with the fragment, so it already exists when onViewCreated binds it to the
     * RecyclerView and sets its delegate.
     */
    private WMImageAdapter mImageAdapter = new WMImageAdapter();

    /**
     * Read in onViewCreated and onRewardNeed; when false, no ad is set up or loaded, and reward
     * gating is skipped by reporting the reward as effective at once.
     */
    public boolean adEnable = true;

    @Override
    protected int layoutId() {
        return R.layout.wm_fragment_single;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mEditText = v.findViewById(R.id.wm_deletion_url_edit);

        Button startBtn = v.findViewById(R.id.wm_deletion_start_btn);
        startBtn.setOnClickListener(this::onStartClick);

        mResultTV = v.findViewById(R.id.wm_deletion_result_tv);
        mResultTV.setVisibility(View.INVISIBLE);

        mCardView = v.findViewById(R.id.wm_deletion_card_view);
        mCoverIV = v.findViewById(R.id.wm_deletion_cover_iv);
        mPlayBtn = v.findViewById(R.id.wm_deletion_play_btn);
        mPlayBtn.setOnClickListener(this::onPlayClick);
        mVideoController = v.findViewById(R.id.wm_deletion_video_controller);
        mVideoController.setOnStatusListener(onVideoStatusListener);
        mVideoController.setVisibility(View.GONE);
        // Width-to-height ratio of about 16:9 (1.778 × 9 ≈ 16).
        mVideoController.setWhAspectRatio(1.778f);
        // Replay on end is handled by the player itself, which is why onPlayToEnd below is empty.
        mVideoController.setAutoReplayWhenPlayToEnd(true);
        mCopyBtn = v.findViewById(R.id.wm_deletion_copy_tv);
        mCopyBtn.setOnClickListener(this::onCopyLinkClick);
        mSaveBtn = v.findViewById(R.id.wm_deletion_save_btn);
        mSaveBtn.setOnClickListener(this::onSaveClick);

        mVideoResultLayout = v.findViewById(R.id.wm_video_result_layout);
        mImageResultLayout = v.findViewById(R.id.wm_image_result_layout);
        mImageResultLayout.setVisibility(View.GONE);
        RecyclerView imageRecyclerView = v.findViewById(R.id.wm_images_recycler_view);
        // Image results are laid out three per row and scroll vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setAdapter(mImageAdapter);
        mImageAdapter.setAdapterDelegate(mAdapterDelegate);

        mAdLayout = v.findViewById(R.id.wm_ad_layout);
        // setup must run before loadAd, which onViewAppearFirstly calls under the same flag.
        if (adEnable) {
            mAdLayout.setup(this);
        } else {
            mAdLayout.setVisibility(View.GONE);
        }

        // Attached here and detached in onDestroyView, so presenter callbacks that touch these
        // views only land while the views exist.
        mPresenter = new WMDeletionPresenter(getActivity());
        mPresenter.attachView(this);
        if (adEnable) {
            // Only created when ads are enabled; onRewardNeed returns before using it when they
            // are not.
            mRewardVodAdHelper = new RewardVodAdHelper(getActivity());
        }

        // Starts with every result view hidden until the presenter reports an outcome.
        this.reset();
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // Runs on every appearance, so a link still on the clipboard is offered again each time
        // the screen comes back.
        String content = UIClipboard.getString(requireContext());
        if (StringUtils.isNotBlank(content) && content.contains("http")) {
            WMDeletionPasteDialog pasteDialog = new WMDeletionPasteDialog();
            pasteDialog.setArgContent(content);
            pasteDialog.setTargetFragment(this, REQUEST_PASTE_MATCH);
            pasteDialog.showAt(this);
            mPasteDialog = new WeakReference<>(pasteDialog);
        }

        checkPrivacyRequire();
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();
        if (adEnable) {
            mAdLayout.loadAd();
        }
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        if (mVideoController != null) {
            mVideoController.stopPlayIfNeed();
        }
        // The dialog is dismissed when the screen goes away, so it is not left showing over
        // another screen.
        if (mPasteDialog != null && mPasteDialog.get() != null) {
            mPasteDialog.get().dismiss();
            mPasteDialog.clear();
            mPasteDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before super tears the views down.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    protected boolean preferredWatchKeyboard() {
        return true;
    }

    @Override
    public void onKeyboardHide() {
        mEditText.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent means no link was chosen, so the field is left unchanged.
        if (requestCode == REQUEST_PASTE_MATCH && data != null) {
            String videoUrl = WMDeletionPasteDialog.videoUrlFromData(data);
            mEditText.setText(videoUrl);
        }
    }

    /**
     * After the user agrees, the method calls itself again, so the dialog reappears until
     * isPrivacyAgree reports true; a refusal navigates back out of the screen.
     */
    private void checkPrivacyRequire() {
        if (!NPPrivacyRequireDialog.isPrivacyAgree()) {
            NPPrivacyRequireDialog dialog = new NPPrivacyRequireDialog(getContext());
            dialog.callback = (dialog1, isAgree) -> {
                if (isAgree) {

                    checkPrivacyRequire();
                } else {

                    onNavigationBackPressed();
                }
            };
            dialog.show();
        }
    }

    /**
     * Created lazily on the first save of either a video or an image, then reused.
     */
    public DownloadController getDownloadController() {
        if (mDownloadController == null) {
            mDownloadController = new DownloadController(getActivity());
        }
        return mDownloadController;
    }

    private void onStartClick(View v) {

        if (StringUtils.isBlank(mEditText.getText())) {
            ToastUtils.toast("请输入视频链接");
            return;
        }

        String url = mEditText.getText().toString();
        // The text is passed as is; the presenter answers through onShowWaiting and then
        // onDeletionResult or onRewardNeed.
        mPresenter.deleteWatermark(url);
    }

    private void onCopyLinkClick(View v) {
        if (StringUtils.isBlank(mResultVideoPath)) {
            ToastUtils.toast("视频下载链接为空");
            return;
        }

        NPPasteBoard.copyToPasteBoard(getContext(), mResultVideoPath);

        if (StringUtils.isNotBlank(mRecordId)) {
            mPresenter.saveAction(mRecordId);
        }
    }

    private void onSaveClick(View v) {

        // When the helper reports false, the tap does nothing and must be repeated after
        // permission is granted.
        if (!PermissionHelper.requireExternalPermissions(getActivity())) {
            return;
        }

        if (StringUtils.isBlank(mResultVideoPath)) {
            ToastUtils.toast("视频下载链接为空");
            return;
        }

        // The file name comes from the title, or from the URL when the title is blank. Both are
        // hashed with md5_16, so saving the same video again gives the same name.
        String name = mResultVideoTitle;
        if (StringUtils.isBlank(name)) {
            name = mResultVideoPath;
        }
        String fileName = "6pian_" + NPEncodeUtils.md5_16(name) + ".mp4";
        getDownloadController().downloadToAlbum(mResultVideoPath, fileName);

        if (StringUtils.isNotBlank(mRecordId)) {
            mPresenter.saveAction(mRecordId);
        }
    }

    private void reset() {
        mResultTV.setVisibility(View.GONE);
        mCardView.setVisibility(View.GONE);
        mCopyBtn.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.GONE);
    }

    /**
     * The unselected state marks failure; showDeletionSuccess sets the same view selected.
     */
    private void showDeleteFailResult(String content) {
        mResultTV.setVisibility(View.VISIBLE);
        mResultTV.setSelected(false);
        mResultTV.setText("移除水印失败：" + content);
        mCardView.setVisibility(View.GONE);
        mCopyBtn.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.GONE);
    }

    private void showDeletionSuccess() {
        mResultTV.setVisibility(View.VISIBLE);
        mResultTV.setSelected(true);
        mResultTV.setText("移除水印成功");
        mCardView.setVisibility(View.VISIBLE);
        mCopyBtn.setVisibility(View.VISIBLE);
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    private void onPlayClick(View v) {
        startPlay();
    }

    /**
     * The cover and play button are hidden later by onVideoStatusListener once playback actually
     * starts, not here.
     */
    private void startPlay() {
        if (StringUtils.isBlank(mResultVideoPath)) {
            return;
        }

        NPVideoAsset asset = new NPVideoAsset();
        asset.videoPath = mResultVideoPath;
        mVideoController.startPlay(asset);

        mVideoController.setVisibility(View.VISIBLE);
    }

    /**
     * Each image is saved under a fresh 32-hex-digit UUID name, so saving the same image twice
     * gives two separate files.
     */
    private final WMImageAdapter.WMImageAdapterDelegate mAdapterDelegate = imagePath -> {
        String fileUUID = UUID.randomUUID().toString().replace("-", "");
        String filename = fileUUID + ".jpeg";
        getDownloadController().downloadToAlbum(imagePath, filename);
    };


    @Override
    public boolean onShowWaiting(int requestCode) {
        mResultTV.setVisibility(View.GONE);
        mCardView.setVisibility(View.GONE);
        mCopyBtn.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onRewardNeed(String message) {

        // With ads disabled, the reward is reported as effective at once, so the presenter can
        // continue without a dialog.
        if (!adEnable) {

            mPresenter.reportRewardEffective();
            return;
        }

        String msg = message;
        if (StringUtils.isBlank(msg)) {
            msg = "观看一次完整广告，今日可无限使用此功能！";
        }

        NPAlertDialog alertDialog = new NPAlertDialog(getContext());
        alertDialog.dialogTitle = "温馨提示";
        alertDialog.dialogMessage = msg;

        alertDialog.addAction(new NPAlertDialog.Action("下次在说", null));
        // The reward listener is set before loadAd, so the reward callback that reports back to
        // the presenter is in place before the ad can finish.
        alertDialog.addAction(new NPAlertDialog.Action("观看广告", action -> {

            mRewardVodAdHelper.setOnRewardListener(success -> {
                mPresenter.reportRewardEffective();
            });

            mRewardVodAdHelper.loadAd();
        }));
        alertDialog.show();
    }

    @Override
    public void onDeletionResult(WMDeletionRes.WMDeletionModel result) {

        // On success, medias being non-null selects the image grid, even when the list is empty;
        // otherwise the video card is shown.
        if (result.isSuccess()) {

            showDeletionSuccess();

            Glider.setImage(mCoverIV, result.img);
            mResultVideoPath = result.url;
            mResultVideoTitle = result.title;
            mRecordId = result.record_id;

            if (result.medias != null) {
                mVideoResultLayout.setVisibility(View.GONE);
                mImageResultLayout.setVisibility(View.VISIBLE);
                mImageAdapter.setDataList(result.medias);
            } else {
                mVideoResultLayout.setVisibility(View.VISIBLE);
                mImageResultLayout.setVisibility(View.GONE);
            }

        } else {
            // The failure text falls back to the numeric code when msg is blank, e.g. a blank msg
            // with code 500 displays "…：500".
            if (StringUtils.isNotBlank(result.msg)) {
                showDeleteFailResult(result.msg);
            } else {
                showDeleteFailResult(String.valueOf(result.code));
            }
        }
    }

    /**
     * Switches between the cover image with its play button and the player: starting hides the
     * cover, and stopping restores it and hides the player again.
     */
    private final NPVideoPlayer.OnStatusListener onVideoStatusListener = new NPVideoPlayer.OnStatusListener() {

        @Override
        public void onPlayStart(NPVideoPlayer player) {
            mPlayBtn.setVisibility(View.GONE);
            mCoverIV.setVisibility(View.GONE);
        }

        @Override
        public void onPlayStop(NPVideoPlayer player) {
            mPlayBtn.setVisibility(View.VISIBLE);
            mCoverIV.setVisibility(View.VISIBLE);
            mVideoController.setVisibility(View.GONE);
        }

        @Override
        public void onPlayToEnd(NPVideoPlayer player) {
        }

    };
}
