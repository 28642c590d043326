/*
 * An album page: the user picks a video from the device, and the button that was tapped decides
 * what happens next. Start (auto mode) uploads the video through the upload presenter. On upload
 * success it builds an extract request from the upload result and sends it through the extract
 * presenter, whose callbacks show a waiting dialog, a success alert, or a failure or VIP prompt.
 * Manual mode skips the upload and opens the editor on the local file. Both presenters are
 * attached when the view is created and detached when it is destroyed, and OSS is initialised each
 * time the page appears.
 */
package cn.prirenia.tools.videoremover.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.pay.NPPayProductType;
import cn.prirenia.common.features.picker.MatissePicker;
import cn.prirenia.common.libs.oss.NPOSSCallbackModel;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.enums.CWExtractMethod;
import cn.prirenia.tools.copywriting.enums.CWExtractType;
import cn.prirenia.tools.copywriting.home.CWExtractPresenter;
import cn.prirenia.tools.copywriting.home.CWExtractingDialog;
import cn.prirenia.tools.copywriting.home.CWUploadPresenter;
import cn.prirenia.tools.copywriting.model.CWExtractReq2;
import cn.prirenia.tools.copywriting.order.CWOrderFragment;
import cn.prirenia.tools.videoremover.editor.VREditorFragment;
import cn.prirenia.tools.videoremover.vip.VRVipFragment;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;

import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

public class VRHomeInputFragmentAlbum extends BaseFragment implements
        CWExtractPresenter.CWExtractView, CWUploadPresenter.CWUploadView {

    /**
     * Fixed for this page; its code becomes video_copy_extraction in every request sent from
     * onUploadSuccess.
     */
    private final CWExtractType mExtractType = CWExtractType.video_subtitle_clear;

    private CWUploadPresenter mUploadPresenter;
    private CWExtractPresenter mExtractPresenter;

    /**
     * Written by whichever button was tapped last and read only when the picker result arrives,
     * since the picker returns asynchronously; defaults to auto.
     */
    private boolean mAutoMode = true;

    @Override
    protected int layoutId() {
        return R.layout.vr_fragment_input_album;
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        NPTextView startBtn = contentView.findViewById(R.id.vr_start_button);
        startBtn.setOnClickListener(this::onStartClick);

        NPTextView manualBtn = contentView.findViewById(R.id.vr_manual_button);
        manualBtn.setOnClickListener(this::onManualClick);

        mExtractPresenter = new CWExtractPresenter(getActivity());
        mExtractPresenter.attachView(this);

        mUploadPresenter = new CWUploadPresenter(getActivity());
        mUploadPresenter.attachView(this);
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        // Runs on every appearance, so the upload presenter is re-initialised before any upload
        // the user can start from this page.
        mUploadPresenter.initOss();
    }


    @Override
    public void onDestroyView() {
        if (mExtractPresenter != null) {
            mExtractPresenter.detachView();
        }
        if (mUploadPresenter != null) {
            mUploadPresenter.detachView();
        }
        super.onDestroyView();
    }

    private void onStartClick(@NonNull View view) {
        mAutoMode = true;
        gotoPickVideo();
    }

    private void onManualClick(@NonNull View view) {
        mAutoMode = false;
        gotoPickVideo();
    }

    private void gotoPickVideo() {
        MatissePicker.pickVideo(this, 200, 6);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When the picker's permission is granted, the picker is reopened without another tap,
        // keeping the mode already chosen; a denial shows an alert, and other request codes go to
        // the base class.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 视频选择结果
        if (requestCode == 77 && resultCode == Activity.RESULT_OK) {
            // A successful result with no data is reported as a failed pick rather than crashing
            // in obtainPathResult.
            if (data == null) {
                ToastUtils.toast("选取视频失败");
                return;
            }

            List<String> paths = Matisse.obtainPathResult(data);
            // An empty selection returns silently; otherwise only the first path is used, and its
            // file name becomes the upload name.
            if (paths.size() < 1) {
                return;
            }

            String videoPath = paths.get(0);
            String videoName = new File(videoPath).getName();
            if (mAutoMode) {
                autoRemove(videoName, videoPath);
            } else {
                manualRemove(videoPath);
            }
        }
    }

    /**
     * Only starts the upload; the extract task is added later, in onUploadSuccess, once the upload
     * result is known.
     */
    private void autoRemove(final String videoName, final String videoPath) {

        // 开始上传视频
        mUploadPresenter.uploadVideo(videoName, videoPath);
    }

    /**
     * Manual mode needs no upload: the local path is put straight into the editor fragment's field
     * before it is pushed.
     */
    private void manualRemove(String videoPath) {

        VREditorFragment fragment = new VREditorFragment();
        fragment.mVideoFilePath = videoPath;
        requireNavigationFragment().pushFragment(fragment, true);
    }

    // 上传成功，添加提取任务
    @Override
    public void onUploadSuccess(@NonNull NPOSSCallbackModel model, int fileType) {
        // The request takes the uploaded file's path, duration and token from the upload result,
        // marks the method as album, and uses this page's extract type.
        CWExtractReq2 req = new CWExtractReq2();
        req.video_url = model.a_path;
        req.duration = model.seconds;
        req.token = model.token;
        req.method = CWExtractMethod.album.code;
        req.video_copy_extraction = mExtractType.code;
        if (fileType == 3) {
            mExtractPresenter.addExtractTask(req);
        } else {
            mExtractPresenter.addExtractTask(req);
        }
    }

    @Override
    public void onUploadFailed(String errorMsg) {
        // On a failed upload no extract task is added; the user sees only the error message from
        // the presenter.
        NPAlertDialog.alert(getActivity(), "上传失败", errorMsg, null);
    }

    /**
     * Created lazily and kept for the fragment's life, so the show and hide callbacks work on the
     * same instance.
     */
    private CWExtractingDialog mExtractingDialog;

    public CWExtractingDialog getExtractingDialog() {
        if (mExtractingDialog == null) {
            mExtractingDialog = new CWExtractingDialog(getActivity());
        }
        return mExtractingDialog;
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        // The three shared request codes all use the one extracting dialog, and the isShowing
        // guard keeps overlapping requests from showing it twice; other codes are left to the
        // caller.
        if (requestCode == NPBasePresenter.sREQUEST_CODE_1
                || requestCode == NPBasePresenter.sREQUEST_CODE_2
                || requestCode == NPBasePresenter.sREQUEST_CODE_3) {
            if (!getExtractingDialog().isShowing()) {
                getExtractingDialog().show();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == NPBasePresenter.sREQUEST_CODE_1
                || requestCode == NPBasePresenter.sREQUEST_CODE_2
                || requestCode == NPBasePresenter.sREQUEST_CODE_3) {
            // Any of the three codes closes the shared dialog, even while another of those
            // requests is still running.
            getExtractingDialog().dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAddExtractSuccess() {
        // Success shows a confirmation, then tells the order list to refresh so the new task
        // appears there.
        NPAlertDialog.alert(getContext(), null, "任务添加成功", null);

        // 通知刷新
        CWOrderFragment.notifyRefresh();
    }

    @Override
    public void onAddExtractFailed(int errorCode, String errorMessage) {

        // Error 202 means the add was refused in a way that leads to the VIP purchase prompt for
        // the video remover product, with the server's message; any other code shows a failure
        // dialog with that message and a single dismiss action.
        if (errorCode == 202) {

            VRVipFragment.alertVipRequire(self(), errorMessage, NPPayProductType.VIDEO_REMOVER);
        } else {

            NPAlertDialog dialog = new NPAlertDialog(getActivity());
            dialog.dialogTitle = "提取失败";
            dialog.dialogMessage = errorMessage;
            dialog.dialogTitleIconRes = R.drawable.cw_extracting_fail_icon;
            dialog.addAction(new NPAlertDialog.Action("好的", null));
            dialog.show();
        }
    }

}
