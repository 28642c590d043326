package cn.prirenia.tools.md5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.dialog.NPWaitingDialog;
import cn.prirenia.common.features.picker.MatissePicker;
import cn.prirenia.common.media.NPVideoPlayer;
import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.edit.CVFileManager;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.NPAlbumUtils;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.tencent.qcloud.tim.uikit.utils.MD5Utils;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

/**
 * 一键MD5修改
 */
public class MD5Fragment extends BaseFragment implements MD5Presenter.MD5View {

    /**
     * Set only by onGetRecord, after a successful modify has been recorded. It stays null when
     * recording fails, and saveEvent then sends nothing.
     */
    private String mRecordId;
    private MD5Presenter mPresenter;

    @Override
    protected int layoutId() {
        return R.layout.md5_fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectFrame = view.findViewById(R.id.md5_upload_fl);
        TextView selectVideoBtn = view.findViewById(R.id.select_video_tv);
        selectVideoBtn.setOnClickListener(this::onUploadClick);

        mPlayerFrame = view.findViewById(R.id.md5_video_fl);
        mVideoPlayer = view.findViewById(R.id.md5_video_player);
        mPlayBtn = view.findViewById(R.id.md5_play_btn);
        mPlayBtn.setOnClickListener((v) -> {
            if (StringUtils.isNotBlank(mTempVideoPath)) {
                mVideoPlayer.startPlay(mTempVideoPath);
            }
        });

        mResultCard = view.findViewById(R.id.md5_result_card);
        mBeforeTV = view.findViewById(R.id.md5_before_tv);
        mAfterTV = view.findViewById(R.id.md5_after_tv);
        mSaveBtn = view.findViewById(R.id.md5_save_btn);
        mSaveBtn.setOnClickListener(this::onSaveToGallery);
        mResetBtn = view.findViewById(R.id.md5_reset_btn);
        mResetBtn.setOnClickListener((v)->{
            showSelectFrame();
        });

        mPresenter = new MD5Presenter(getActivity());
        mPresenter.attachView(this);
    }

    /**
     * CVFileManager cache is cleared whenever the view goes away, so an unsaved result copy should
     * not be expected to outlive the view.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        CVFileManager.clearAllCache(getContext());
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    private CardView mResultCard;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mTempVideoPath;

    private FrameLayout mSelectFrame;
    private FrameLayout mPlayerFrame;
    private NPVideoPlayer mVideoPlayer;
    private ImageButton mPlayBtn;
    private TextView mBeforeTV;
    private TextView mAfterTV;
    private Button mSaveBtn;
    private Button mResetBtn;

    /**
     * Clears mTempVideoPath, so Save and Play do nothing until a new video is processed.
     */
    private void showSelectFrame() {
        mSelectFrame.setVisibility(View.VISIBLE);
        mPlayerFrame.setVisibility(View.GONE);
        mResultCard.setVisibility(View.GONE);
        mResetBtn.setVisibility(View.GONE);
        mSaveBtn.setEnabled(false);
        mTempVideoPath = null;
    }

    private void showResultFrame() {
        mSelectFrame.setVisibility(View.GONE);
        mPlayerFrame.setVisibility(View.VISIBLE);
        mResultCard.setVisibility(View.VISIBLE);
        mResetBtn.setVisibility(View.VISIBLE);
        mSaveBtn.setEnabled(true);
    }

    private void onUploadClick(View view) {
        if (!PermissionHelper.requirePickVideosPermissions(getActivity())) {
            return;
        }

        gotoPickVideo();
    }

    /**
     * The result view, the progress dismissal and the success record all wait 10 s after the copy
     * has finished. mTempVideoPath is assigned right after scheduling, so it is already set when
     * this runs.
     */
    private void onModifySuccess(String md5AfterModify) {
        mHandler.postDelayed(() -> {
            showResultFrame();
            dismissProgress();
            mAfterTV.setText("修改后：" + md5AfterModify);
            mPresenter.addRecord(true);
        },10 * 1000L);
    }

    /**
     * Failure is shown, and recorded as result 0, only after a 15 s delay. The waiting dialog
     * stays up and cannot be cancelled until then.
     */
    private void onModifyFailed() {
        mHandler.postDelayed(() -> {
            dismissProgress();
            NPAlertDialog.alert(getContext(), "md5修改失败", null);
            mPresenter.addRecord(false);
        },15 * 1000L);
    }

    private NPWaitingDialog mWaitingDialog;

    /**
     * One dialog is reused. It is shown only if it is not already showing, so repeated calls do
     * not stack dialogs.
     */
    private void showProgressMessage() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new NPWaitingDialog(requireContext());
        }
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.setMessage(StringUtils.format("正在处理视频..."));
        if (!mWaitingDialog.isShowing()) {
            mWaitingDialog.show();
        }
    }

    private void dismissProgress() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Nothing happens without a processed copy. The record id may still be null here, and the
     * presenter then skips the save event.
     */
    private void onSaveToGallery(View view) {
        if (StringUtils.isBlank(mTempVideoPath)) {
            return;
        }

        String savedPath = CVFileManager.moveFileToGallery(mTempVideoPath);
        NPAlbumUtils.refreshAlbum(getActivity(), savedPath);
        ToastUtils.toast("已保存至相册");
        mPresenter.saveEvent(mRecordId);
    }

    @Override
    public void onGetRecord(String recordId) {
        mRecordId = recordId;
        Logger.d("mrecordId: " + recordId);

    }

    private void gotoPickVideo() {
        MatissePicker.pickVideo(this, 500, 60);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 77 with RESULT_OK is handled. Anything else only reaches super.
        if (requestCode == 77 && resultCode == Activity.RESULT_OK) {
            //选择视频回来
            if (data == null) {
                ToastUtils.toast("选取视频失败");
                return;
            }

            List<String> vpaths = Matisse.obtainPathResult(data);
            if (vpaths.size() < 1) {
                return;
            }
            // Only the first picked path is used.
            String filePath = vpaths.get(0);
            File file = new File(filePath);
            String fileName = file.getName();
            showProgressMessage();
            // The copy is named after the source file, so picking another file with the same name
            // replaces the earlier copy.
            String filenameInDst = CVFileManager.getOutCacheDir(getActivity()) +"/md5_temp_" + fileName;
            // The copy and both hashes run on a worker thread, before the delayed success or
            // failure handling is scheduled.
            new Thread(() -> {
                String md5Before = MD5Utils.getFileMD5String(file);
                MD5Util.copyfile(filePath, filenameInDst);
                String md5After = MD5Utils.getFileMD5String(filenameInDst);
                mContentView.post(() -> {
                    mBeforeTV.setText("修改前：" + md5Before);
                    if (StringUtils.isBlank(md5After)) {
                        onModifyFailed();
                    } else {
                        onModifySuccess(md5After);
                        mTempVideoPath = filenameInDst;
                    }
                });
            }).start();
        }
    }
}
