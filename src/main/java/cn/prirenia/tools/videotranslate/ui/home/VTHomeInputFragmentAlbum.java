/*
 * The album tab of the translation input. The user picks a local video, whose path and name are
 * kept. On commit the video is uploaded through CWUploadPresenter. When the upload succeeds, its
 * path, token and duration are copied into the held task request, which is then sent with
 * VTCommitPresenter.addExtractTask. Both presenters are attached in onViewCreated and detached in
 * onDestroyView. Success and failure of the task are shown in dialogs, with code 202 sent to the
 * VIP prompt.
 */
package cn.prirenia.tools.videotranslate.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.pay.NPPayProductType;
import cn.prirenia.common.features.picker.MatissePicker;
import cn.prirenia.common.libs.oss.NPOSSCallbackModel;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.home.CWUploadPresenter;
import cn.prirenia.tools.copywriting.order.CWOrderFragment;
import cn.prirenia.tools.videoremover.vip.VRVipFragment;
import cn.prirenia.tools.videotranslate.viewmodel.VTTaskAddReq;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;

import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

public class VTHomeInputFragmentAlbum extends BaseFragment implements VTCommitPresenter.VTCommitView, CWUploadPresenter.CWUploadView {

    private NPTextView mStartButton;
    private TextView mVideoPathTv;

    /**
     * mVideoPath and mVideoName stay null until a video is picked, and commit refuses to run
     * without a path.
     */
    private String mVideoPath;
    private String mVideoName;

    private VTCommitPresenter mCommitPresenter;
    private CWUploadPresenter mUploadPresenter;
    /**
     * This field is set only by commit. An upload finishing before any commit is ignored.
     */
    private VTTaskAddReq mTaskAddReq;

    @Override
    protected int layoutId() {
        return R.layout.vt_fragment_input_album;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStartButton = view.findViewById(R.id.vt_start_button);
        mStartButton.setOnClickListener(this::onStartClick);
        mVideoPathTv = view.findViewById(R.id.vt_video_path_tv);

        mCommitPresenter = new VTCommitPresenter(getActivity());
        mCommitPresenter.attachView(this);
        mUploadPresenter = new CWUploadPresenter(getActivity());
        mUploadPresenter.attachView(this);
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        // OSS is initialised every time the tab appears, not once.
        mUploadPresenter.initOss();
    }

    @Override
    public void onDestroyView() {
        if (mCommitPresenter != null) {
            mCommitPresenter.detachView();
        }
        if (mUploadPresenter != null) {
            mUploadPresenter.detachView();
        }
        super.onDestroyView();
    }

    private void onStartClick(View view) {
        gotoPickVideo();
    }

    public void commit(VTTaskAddReq req) {
        if (StringUtils.isBlank(mVideoPath)) {
            ToastUtils.toast("请选择一个视频");
            return;
        }

        // The request is kept so onUploadSuccess can fill and submit it once the asynchronous
        // upload reports back.
        mTaskAddReq = req;
        mUploadPresenter.uploadVideo(mVideoName, mVideoPath);
    }

    private void gotoPickVideo() {
        MatissePicker.pickVideo(this, 200, 6);
    }

    // permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted permission reopens the picker straight away. A denial shows the explanation
        // dialog instead.
        if (requestCode == PermissionHelper.PERMISSION_REQUEST_CODE_PICK_VIDEO) {
            if (PermissionHelper.isAllGranted(grantResults)) {
                gotoPickVideo();
            } else {
                PermissionHelper.alertPermissionDenied(getActivity(), null);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // activity result

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks fall through silently; only a successful result with no intent shows a
        // toast.
        if (requestCode == 77 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                ToastUtils.toast("选取视频失败");
                return;
            }
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths.size() < 1) {
                return;
            }
            // Only the first selected path is used, and the file name shown is its last path
            // segment.
            mVideoPath = paths.get(0);
            mVideoName = new File(mVideoPath).getName();
            mVideoPathTv.setText(mVideoName);
            Logger.d("videoname: " + mVideoName);
        }
    }

    // upload

    @Override
    public void onUploadSuccess(NPOSSCallbackModel model, int fileType) {
        if (mTaskAddReq == null) {
            return;
        }
        mTaskAddReq.video_url = model.a_path;
        mTaskAddReq.token = model.token;
        // The cast to int drops any fractional or out-of-range part of the reported seconds.
        mTaskAddReq.duration = (int) model.seconds;
        // This bypasses the link-resolving steps, because the upload already supplied the fields
        // those steps would fill.
        mCommitPresenter.addExtractTask(mTaskAddReq);
    }

    @Override
    public void onUploadFailed(String msg) {
        NPAlertDialog.alert(getActivity(), "上传失败", msg, null);
    }

    // commit

    @Override
    public void onAddTaskSuccess() {
        NPAlertDialog.alert(getContext(), null, "任务添加成功", null);
        // The order list is also told to refresh after a successful add.
        CWOrderFragment.notifyRefresh();
    }

    @Override
    public void onAddTaskFailed(int code, String msg) {
        // Codes other than 202 get the generic failure dialog with the server message.
        if (code == 202) {
            // 会员无效
            VRVipFragment.alertVipRequire(self(), msg, NPPayProductType.VIDEO_TRANSLATE);
            return;
        }

        NPAlertDialog alert = new NPAlertDialog(getActivity());
        alert.dialogTitle = "处理失败";
        alert.dialogMessage = msg;
        alert.dialogTitleIconRes = R.drawable.cw_extracting_fail_icon;
        alert.addAction(new NPAlertDialog.Action("好的", null));
        alert.show();
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        return false;
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        return false;
    }
}
