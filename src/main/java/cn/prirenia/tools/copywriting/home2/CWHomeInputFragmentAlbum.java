/*
 * Lets the user pick a local video, upload it and submit an extraction task for it. A button click
 * records the wanted extraction kind in mExtractType and opens the video picker. The picked path
 * goes to CWUploadPresenter, whose success callback builds a CWExtractReq2 and hands it to
 * CWExtractPresenter. That presenter's callbacks drive the waiting dialog and the success or
 * failure alerts. The image button leaves this flow and routes to the OCR page.
 */
package cn.prirenia.tools.copywriting.home2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.picker.MatissePicker;
import cn.prirenia.common.libs.oss.NPOSSCallbackModel;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.CWRouter;
import cn.prirenia.tools.copywriting.enums.CWExtractMethod;
import cn.prirenia.tools.copywriting.enums.CWExtractType;
import cn.prirenia.tools.copywriting.home.CWExtractPresenter;
import cn.prirenia.tools.copywriting.home.CWExtractingDialog;
import cn.prirenia.tools.copywriting.home.CWUploadPresenter;
import cn.prirenia.tools.copywriting.model.CWExtractReq2;
import cn.prirenia.tools.copywriting.order.CWOrderFragment;
import cn.prirenia.tools.router.NPToolsRouter;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;

import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

public class CWHomeInputFragmentAlbum extends BaseFragment implements CWExtractPresenter.CWExtractView, CWUploadPresenter.CWUploadView {


    private NPTextView mExtractAudioBtn;
    private NPTextView mExtractFrameBtn;
    private NPTextView mExtractImageBtn;

    /**
     * Set by the last extraction button tapped and read only when an upload finishes in
     * onUploadSuccess; defaults to audio.
     */
    private CWExtractType mExtractType = CWExtractType.audio;

    private CWExtractingDialog mExtractingDialog;

    private CWExtractPresenter mExtractPresenter;
    private CWUploadPresenter mUploadPresenter;

    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_home_input_album;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // 音频提取
        mExtractAudioBtn = view.findViewById(R.id.cw_extract_audio_btn);
        mExtractAudioBtn.setOnClickListener(v -> onExtractAudioClick(v));

        // 画面提取
        mExtractFrameBtn = view.findViewById(R.id.cw_extract_frame_btn);
        mExtractFrameBtn.setOnClickListener(v -> onExtractFrameClick(v));

        // 图片提取
        mExtractImageBtn = view.findViewById(R.id.cw_extract_image_btn);
        mExtractImageBtn.setOnClickListener(v -> onExtractImageClick(v));


        // 绑定presenter
        mExtractPresenter = new CWExtractPresenter(getActivity());
        mExtractPresenter.attachView(this);

        mUploadPresenter = new CWUploadPresenter(getActivity());
        mUploadPresenter.attachView(this);
    }


    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // Prepares the upload presenter's OSS client each time this page becomes visible, not just
        // once at creation.
        mUploadPresenter.initOss();
    }

    /**
     * Detaches both presenters before super tears the view down.
     */
    @Override
    public void onDestroyView() {
        // The presenters exist only after onViewCreated, hence the null checks.
        if(mExtractPresenter != null) {
            mExtractPresenter.detachView();
        }
        if(mUploadPresenter != null) {
            mUploadPresenter.detachView();
        }

        super.onDestroyView();
    }


    private void onExtractAudioClick(View v) {

        mExtractType = CWExtractType.audio; // 提取音频
        gotoPickVideo();
    }

    private void onExtractFrameClick(View v) {
        mExtractType = CWExtractType.video_ocr; // 屏幕内容
        gotoPickVideo();
    }

    private void onExtractImageClick(View v) {
        NPToolsRouter.gotoOcrHomePage(self());
    }

    private void gotoPickVideo(){

        MatissePicker.pickVideo(this, 500, 60);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A video-pick permission result with every permission granted retries the pick, and a
        // denial shows the denied-permission alert. Other request codes go to super.
        if( requestCode == PermissionHelper.PERMISSION_REQUEST_CODE_PICK_VIDEO ){
            if( PermissionHelper.isAllGranted(grantResults) ){
                gotoPickVideo();
            }else{
                PermissionHelper.alertPermissionDenied(getActivity(), null);//权限申请被拒绝
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 77 that end in RESULT_OK are handled. A null intent toasts
        // a failure, and an empty selection returns silently.
        if( requestCode == 77 && resultCode == Activity.RESULT_OK ) {

            if( data == null ){
                ToastUtils.toast("选取视频失败");
                return;
            }

            List<String> mSelectedList = Matisse.obtainPathResult(data);
            if( mSelectedList.size() < 1){
                return;
            }

            // Only the first selected path is used: its bare file name (e.g. /sdcard/DCIM/clip.mp4
            // gives clip.mp4) is sent to uploadVideo with the full path.
            String videoPath = mSelectedList.get(0);

            String fileName = new File(videoPath).getName();

            mUploadPresenter.uploadVideo(fileName, videoPath);
        }
    }

    @Override
    public void onUploadSuccess(NPOSSCallbackModel vmodel, int type) {
        // Fills the task from the upload result (remote path, duration and token), with method
        // always album and the extraction kind taken from mExtractType as it stands now.
        CWExtractReq2 req = new CWExtractReq2();
        req.video_url = vmodel.a_path;
        req.duration = vmodel.seconds;
        req.token = vmodel.token;
        req.method = CWExtractMethod.album.code;
        req.video_copy_extraction = mExtractType.code;
        if( type == 3 ) {
            mExtractPresenter.addExtractTask(req);
        } else {
            mExtractPresenter.addExtractTask(req);
        }
    }


    @Override
    public void onUploadFailed(String reason) {
        NPAlertDialog.alert(getActivity(),"上传失败", reason, null );
    }



    public CWExtractingDialog getExtractingDialog(){
        // Created lazily on first use and then reused, so the show and hide callbacks act on one
        // dialog instance.
        if(mExtractingDialog == null) {
            mExtractingDialog = new CWExtractingDialog(getActivity());
        }
        return mExtractingDialog;
    }

    @Override
    public boolean onShowWaiting(int what) {

        // Only NPBasePresenter's three request codes get the extracting dialog, and the isShowing
        // check keeps overlapping requests from showing it twice. Returning false leaves every
        // other code unhandled here.
        if(what == NPBasePresenter.sREQUEST_CODE_1 || what == NPBasePresenter.sREQUEST_CODE_2 || what == NPBasePresenter.sREQUEST_CODE_3 ){

            if (!getExtractingDialog().isShowing()) {
                getExtractingDialog().show();
            }

            return true;
        }



        return false;
    }

    @Override
    public boolean onHideWaiting(int what) {
        // Hides the same dialog for the same three codes and reports them handled.
        if(what == NPBasePresenter.sREQUEST_CODE_1 || what == NPBasePresenter.sREQUEST_CODE_2 || what == NPBasePresenter.sREQUEST_CODE_3 ){

            getExtractingDialog().dismiss();

            return true;
        }

        return false;
    }


    @Override
    public void onAddExtractSuccess() {

        // Confirms the task, then calls CWOrderFragment's static refresh hook to update the task
        // list.
        NPAlertDialog.alert(getContext(), null, "任务添加成功", null);
        CWOrderFragment.notifyRefresh();
    }


    @Override
    public void onAddExtractFailed(int code, String msg) {

        // 202 - 您还不是会员，请开通会员
        if( code == 202 ) {
            CWRouter.alertVipRequire(self(), msg);
            return;
        }

        NPAlertDialog dialog = new NPAlertDialog(getActivity());
        dialog.dialogTitle = "提取失败";
        dialog.dialogMessage = msg;
        dialog.dialogTitleIconRes = R.drawable.cw_extracting_fail_icon;
        dialog.addAction(new NPAlertDialog.Action("好的", null));
        dialog.show();
    }
}
