/*
 * Lets the user submit a video link for watermark removal, then preview, copy or save the returned
 * video. onViewCreated wires the views, attaches a WMDeletionPresenter and hides the result area.
 * Each time the view appears, non-blank clipboard text opens a WMDeletionPasteDialog, and the link
 * chosen there comes back through onActivityResult into the edit text. The start button sends the
 * link to the presenter, which calls onShowWaiting and then onDeletionResult or onRewardNeed. A
 * successful result stores the video path, title and record id that play, copy and save read, and
 * copy and save report the record id back.
 */
package cn.prirenia.tools.watermark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.common.features.download.DownloadController;
import cn.prirenia.common.features.privacy.NPPrivacyRequireDialog;
import cn.prirenia.common.libs.glide.Glider;
import cn.prirenia.common.media.NPVideoAsset;
import cn.prirenia.common.media.NPVideoPlayer;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.NPEncodeUtils;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.utils.UIClipboard;
import cn.prirenia.uikit.widget.NPEditText;
import cn.prirenia.uikit.widget.NPImageView;

import java.lang.ref.WeakReference;

public class WMDeletionFragment extends BaseFragment implements WMDeletionPresenter.WMDeletionView {

    /**
     * Tags results from the paste dialog; onActivityResult only reads data that carries this code.
     */
    private static final int REQUEST_PASTE_MATCH = 16;

    @Override
    protected int layoutId() {
        return R.layout.wm_fragment_deletion;
    }

    @Override
    protected boolean preferredWatchKeyboard() {
        return true;
    }

    private NPEditText mEditText;
    private NPImageView mCoverIV;
    private ImageButton mPlayBtn;

    private Button mSaveBtn;
    private TextView mCopyBtn;

    private TextView mResultTV;
    private CardView mCardView;

    private DownloadController mDownloadController;

    /**
     * Set only by a successful onDeletionResult; copy and save report it through saveAction when
     * it is not blank.
     */
    private String mRecordId;
    /**
     * Video URL from the last successful result, used for playback, copying and the download.
     */
    private String mResultVideoPath;
    private String mResultVideoTitle;

    private WMDeletionPresenter mPresenter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditText = view.findViewById(R.id.wm_deletion_url_edit);
        Button startBtn = view.findViewById(R.id.wm_deletion_start_btn);
        startBtn.setOnClickListener((v) -> onStartClick(v));

        mResultTV = view.findViewById(R.id.wm_deletion_result_tv);
        mResultTV.setVisibility(View.INVISIBLE);

        mCardView = view.findViewById(R.id.wm_deletion_card_view);
        mCoverIV = view.findViewById(R.id.wm_deletion_cover_iv);
        mPlayBtn = view.findViewById(R.id.wm_deletion_play_btn);
        mPlayBtn.setOnClickListener((v) -> onPlayClick(v));

        mVideoController = view.findViewById(R.id.wm_deletion_video_controller);
        mVideoController.setOnStatusListener(onVideoStatusListener);
        // The player stays hidden until startPlay shows it, and onPlayStop hides it again.
        mVideoController.setVisibility(View.GONE);

        mCopyBtn = view.findViewById(R.id.wm_deletion_copy_tv);
        mCopyBtn.setOnClickListener((v) -> onCopyLinkClick(v));
        mSaveBtn = view.findViewById(R.id.wm_deletion_save_btn);
        mSaveBtn.setOnClickListener((v) -> onSaveClick(v));

        mPresenter = new WMDeletionPresenter(getActivity());
        // Attached here and detached in onDestroyView; the presenter checks hasAttachedView before
        // delivering deletion results.
        mPresenter.attachView(this);

        // Starts with the result text, card, copy button and save button all hidden.
        reset();
    }

    /**
     * Held weakly; onViewDisappeared dismisses the dialog if it is still referenced and then drops
     * the reference.
     */
    private WeakReference<WMDeletionPasteDialog> mPasteDialog;

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // 显示剪贴板弹窗
        String clipPasteContent = UIClipboard.getString(requireContext());
        // Runs on every appearance, so any non-blank clipboard text reopens the dialog; the dialog
        // itself decides whether the text holds a URL.
        if (StringUtils.isNotBlank(clipPasteContent)) {
            WMDeletionPasteDialog dialog = new WMDeletionPasteDialog();
            dialog.setArgContent(clipPasteContent);
            // The dialog returns its link by calling this fragment's onActivityResult with
            // REQUEST_PASTE_MATCH.
            dialog.setTargetFragment(this, REQUEST_PASTE_MATCH);
            dialog.showAt(this);
            mPasteDialog = new WeakReference<>(dialog);
        }

        checkPrivacyRequire();
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        if (mVideoController != null) {
            // Stops any playback when the view goes away.
            mVideoController.stopPlayIfNeed();
        }
        if (mPasteDialog != null && mPasteDialog.get() != null) {
            mPasteDialog.get().dismiss();
            mPasteDialog.clear();
            mPasteDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onKeyboardHide() {
        mEditText.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog sends an Intent only when it matched a URL; the result code is not checked
        // here.
        if (requestCode == REQUEST_PASTE_MATCH && data != null) {
            String link = WMDeletionPasteDialog.videoUrlFromData(data);
            mEditText.setText(link);
        }
    }

    private void checkPrivacyRequire() {
        // A refusal leaves the screen through onNavigationBackPressed. Agreement re-runs this
        // method, which does nothing once isPrivacyAgree returns true.
        if (!NPPrivacyRequireDialog.isPrivacyAgree()) {
            NPPrivacyRequireDialog dialog = new NPPrivacyRequireDialog(getContext());
            dialog.callback = (dialog1, result) -> {
                if (result) {
                    checkPrivacyRequire();
                } else {
                    onNavigationBackPressed();
                }
            };
            dialog.show();
        }
    }

    public DownloadController getDownloadController() {
        // Created lazily on the first save and reused for later ones.
        if (mDownloadController == null) {
            mDownloadController = new DownloadController(getActivity());
        }
        return mDownloadController;
    }

    private void onStartClick(View v) {
        // Blank input only shows a toast; otherwise the raw text goes unchanged to the presenter.
        if (StringUtils.isBlank(mEditText.getText())) {
            ToastUtils.toast("请输入视频链接");
            return;
        }
        String link = mEditText.getText().toString();
        mPresenter.deleteWatermark(link);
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
        // When the permission helper returns false, the save stops without a message.
        if (!PermissionHelper.requireExternalPermissions(getActivity())) {
            return;
        }

        if (StringUtils.isBlank(mResultVideoPath)) {
            ToastUtils.toast("视频下载链接为空");
            return;
        }

        // The download name is hashed from the title, falling back to the URL when the title is
        // blank. For example, title "abc" gives "6pian_" + md5_16("abc") + ".mp4", so equal titles
        // give equal file names.
        String md5Seed = mResultVideoTitle;
        if (StringUtils.isBlank(md5Seed)) {
            md5Seed = mResultVideoPath;
        }
        String downloadName = "6pian_" + NPEncodeUtils.md5_16(md5Seed) + ".mp4";

        DownloadController controller = getDownloadController();
        controller.downloadToAlbum(mResultVideoPath, downloadName);

        if (StringUtils.isNotBlank(mRecordId)) {
            // As with copying, a save is reported to the server only when a record id exists.
            mPresenter.saveAction(mRecordId);
        }
    }

    private void reset() {
        // Hides the whole result area but keeps the stored path, title and record id.
        mResultTV.setVisibility(View.GONE);
        mCardView.setVisibility(View.GONE);
        mCopyBtn.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.GONE);
    }

    private void showDeleteFailResult(String message) {
        mResultTV.setVisibility(View.VISIBLE);
        // The selected state is false for the failure text; showDeletionSuccess sets it to true.
        mResultTV.setSelected(false);
        mResultTV.setText("移除水印失败：" + message);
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

    // 视频播放

    private NPVideoPlayer mVideoController;

    private void onPlayClick(View v) {
        startPlay();
    }

    private void startPlay() {
        // Nothing plays until a successful result has set the path.
        if (StringUtils.isBlank(mResultVideoPath)) {
            return;
        }

        NPVideoAsset asset = new NPVideoAsset();
        asset.videoPath = mResultVideoPath;
        mVideoController.startPlay(asset);
        mVideoController.setVisibility(View.VISIBLE);
    }

    private final NPVideoPlayer.OnStatusListener onVideoStatusListener = new NPVideoPlayer.OnStatusListener() {
        @Override
        public void onPlayStart(NPVideoPlayer player) {
            // Playback start hides the cover and play button so the player is shown alone.
            mPlayBtn.setVisibility(View.GONE);
            mCoverIV.setVisibility(View.GONE);
        }

        @Override
        public void onPlayToEnd(NPVideoPlayer player) {

        }

        @Override
        public void onPlayStop(NPVideoPlayer player) {
            // On stop the cover and play button return and the player view is hidden.
            mPlayBtn.setVisibility(View.VISIBLE);
            mCoverIV.setVisibility(View.VISIBLE);
            mVideoController.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onShowWaiting(int requestCode) {
        // Clears the previous result whenever the presenter reports it is waiting on a request.
        reset();
        return false;
    }

    @Override
    public void onDeletionResult(WMDeletionRes.WMDeletionModel model) {
        // On success the card shows the cover image, and the path, title and record id are stored.
        // On failure the message is shown, or the numeric code when the message is blank: code 500
        // with an empty msg shows the failure prefix followed by 500.
        if (model.isSuccess()) {
            showDeletionSuccess();
            Glider.setImage(mCoverIV, model.img);
            mResultVideoPath = model.url;
            mResultVideoTitle = model.title;
            mRecordId = model.record_id;
        } else {
            if (StringUtils.isNotBlank(model.msg)) {
                showDeleteFailResult(model.msg);
            } else {
                showDeleteFailResult(String.valueOf(model.code));
            }
        }
    }

    @Override
    public void onRewardNeed(String message) {
    }

}
