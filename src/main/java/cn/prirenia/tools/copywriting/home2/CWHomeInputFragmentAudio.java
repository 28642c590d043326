/*
 * Lets the user pick a local audio file, upload it and submit an extraction task for it, following
 * the same upload-then-extract chain as the album page. The single button checks permission, then
 * opens a single-choice file picker rooted at the music folder and limited to audio types. The
 * chosen path goes to CWUploadPresenter.uploadAudio, and its success callback turns the upload
 * result into a CWExtractReq2 for CWExtractPresenter. That presenter's callbacks drive the waiting
 * dialog and result alerts.
 */
package cn.prirenia.tools.copywriting.home2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.dialog.NPAlertDialog;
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
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.widget.NPTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;
import me.rosuh.filepicker.filetype.AudioFileType;

public class CWHomeInputFragmentAudio extends BaseFragment implements CWExtractPresenter.CWExtractView, CWUploadPresenter.CWUploadView {

    /**
     * Request code passed to forResult and matched in onActivityResult to recognise the picker's
     * result.
     */
    private static final int REQ_CODE_PICK_AUDIO = 0x4F;


    private NPTextView mExtractAudioBtn;


    /**
     * Only ever set to audio in this fragment; read when an upload completes.
     */
    private CWExtractType mExtractType = CWExtractType.audio;

    private CWExtractingDialog mExtractingDialog;

    private CWExtractPresenter mExtractPresenter;
    private CWUploadPresenter mUploadPresenter;

    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_home_input_audio;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // 音频提取
        mExtractAudioBtn = view.findViewById(R.id.cw_extract_audio_btn);
        mExtractAudioBtn.setOnClickListener(v -> onExtractAudioClick(v));


        // 绑定presenter
        mExtractPresenter = new CWExtractPresenter(getActivity());
        mExtractPresenter.attachView(this);

        mUploadPresenter = new CWUploadPresenter(getActivity());
        mUploadPresenter.attachView(this);
    }


    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // Prepares the upload presenter's OSS client every time this page becomes visible.
        mUploadPresenter.initOss();
    }

    /**
     * Detaches both presenters before super tears the view down.
     */
    @Override
    public void onDestroyView() {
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
        // The picker opens right away only when the helper returns true. Otherwise a full grant
        // delivered under PERMISSION_REQUEST_CODE_PICK_VIDEO reopens it from
        // onRequestPermissionsResult.
        if (PermissionHelper.requirePickVideosPermissions(getActivity())) {
            gotoPickMp3();
        }
    }

    private void gotoPickMp3(){

        List list = new ArrayList<>();
        // AudioFileType is the only type registered, so the picker is limited to audio files.
        list.add(new AudioFileType());

        // enableSingleChoice means the selection holds at most one path, which onActivityResult
        // reads as the first entry.
        FilePickerManager.from(this)
                .enableSingleChoice()
                .setCustomRootPath(NPFileManager.musicPathRoot())//设置默认目录
                .registerFileType(list, true)
                .forResult(REQ_CODE_PICK_AUDIO);


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Uses the video-pick permission code. If every permission is granted the audio picker
        // opens again; a denial shows the denial alert.
        if( requestCode == PermissionHelper.PERMISSION_REQUEST_CODE_PICK_VIDEO ){
            if( PermissionHelper.isAllGranted(grantResults) ){
                gotoPickMp3();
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


        if( requestCode == REQ_CODE_PICK_AUDIO && resultCode == Activity.RESULT_OK ){
            // An empty selection does nothing. Otherwise the first path and its bare file name
            // (e.g. Music/song.mp3 gives song.mp3) go to uploadAudio.
            List<String> mSelectedList = FilePickerManager.obtainData();
            if(mSelectedList.size() > 0){
                String videoPath = mSelectedList.get(0);

                String fileName = new File(videoPath).getName();

                mUploadPresenter.uploadAudio(fileName, videoPath);
            }
        }
    }

    @Override
    public void onUploadSuccess(NPOSSCallbackModel vmodel, int type) {
        // Fills the request from the upload result. Method is album.code here too, and the
        // extraction kind is mExtractType, which is audio.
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
        // Lazily created once and reused by both waiting callbacks.
        if(mExtractingDialog == null) {
            mExtractingDialog = new CWExtractingDialog(getActivity());
        }
        return mExtractingDialog;
    }

    @Override
    public boolean onShowWaiting(int what) {

        // Handles only NPBasePresenter's three request codes, showing the dialog unless it is
        // already visible. False leaves other codes unhandled here.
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
        // Dismisses the dialog for the same three codes and reports them handled.
        if(what == NPBasePresenter.sREQUEST_CODE_1 || what == NPBasePresenter.sREQUEST_CODE_2 || what == NPBasePresenter.sREQUEST_CODE_3 ){

            getExtractingDialog().dismiss();

            return true;
        }

        return false;
    }


    @Override
    public void onAddExtractSuccess() {

        // Confirms the task and triggers the task list's static refresh.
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
