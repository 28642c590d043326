/*
 * Loads the OSS upload configuration (request code 19) and uses it to initialise an
 * NPOssVideoUploader. Video and audio files then go through that same uploader, and mFileType
 * records which kind the current upload is, so the view learns it on success. Uploader callbacks
 * are moved to the UI thread with runOnUiThread, where they drive a non-cancelable progress
 * dialog. The dialog's cancel button stops the upload and reports a failure. Until an init has
 * succeeded, uploadVideo and uploadAudio do nothing and give the view no callback.
 */
package cn.prirenia.tools.copywriting.home;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.dialog.NPUploadProgressDialog;
import cn.prirenia.common.libs.oss.NPOSSCallbackModel;
import cn.prirenia.common.libs.oss.NPOSSConfigData;
import cn.prirenia.common.libs.oss.NPOSSConfigRes;
import cn.prirenia.common.libs.oss.NPOSSUploaderBase;
import cn.prirenia.common.libs.oss.NPOssVideoUploader;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.smartsubtitles.SmartSubtitlesApiService;

public class CWUploadPresenter extends NPBasePresenter<CWUploadPresenter.CWUploadView> {

    public interface CWUploadView extends NPBaseView {
        /**
         * A default no-op, so views that do not care about init results need not implement it.
         */
        default void onOssInit(boolean success) {
        }

        void onUploadSuccess(NPOSSCallbackModel result, int fileType);
        void onUploadFailed(String message);
    }

    public static final int FILE_TYPE_VIDEO = 1;
    public static final int FILE_TYPE_AUDIO = 3;

    private final NPOssVideoUploader mVideoUploader = new NPOssVideoUploader();
    private NPUploadProgressDialog mProgressDialog;

    /**
     * Set just before each upload starts and read when success arrives; it is passed to the view
     * alongside the callback model.
     */
    private int mFileType = FILE_TYPE_VIDEO;

    /**
     * Every callback posts its work to the UI thread, and only while the presenter still has an
     * activity; with no activity the event is dropped.
     */
    private final NPOSSUploaderBase.OnUploadListener mOnUploadListener = new NPOSSUploaderBase.OnUploadListener() {
        @Override
        public void onUploadStart() {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> {
                    showProgressDialog("正在上传...");
                    mProgressDialog.updateProgress(0);
                });
            }
        }

        @Override
        public void onProgressChanged(int progress) {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> mProgressDialog.updateProgress(progress));
            }
        }

        @Override
        public void onUploadSuccess(Object result) {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> {
                    // The dialog is dismissed before the view check, so it closes even after the
                    // view has detached.
                    mProgressDialog.dismiss();
                    if (!hasAttachedView()) return;
                    if (result instanceof NPOSSCallbackModel) {
                        getAttachedView().onUploadSuccess((NPOSSCallbackModel) result, mFileType);
                    }
                });
            }
        }

        @Override
        public void onUploadFailed(String errMessage) {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> {
                    mProgressDialog.dismiss();
                    if (!hasAttachedView()) return;
                    getAttachedView().onUploadFailed(errMessage);
                });
            }
        }
    };


    public CWUploadPresenter(Activity activity) {
        super(activity);
        mVideoUploader.setOnUploadListener(mOnUploadListener);
    }


    /**
     * Unlike initOss, this sends the config request even when the uploader is already initialised.
     * Both use code 19, so the response lands in the same branch of onRequestSuccess.
     */
    public void initOssForce() {
        String token = NPAccountManager.token();
        super.sendRequest(SmartSubtitlesApiService.create().getOSSConfig(token), false, 19);
    }

    public void initOss() {
        if (mVideoUploader.isInit()) return;
        String token = NPAccountManager.token();
        super.sendRequest(SmartSubtitlesApiService.create().getOSSConfig(token), false, 19);
    }


    @Override
    protected <T> void onRequestSuccess(int requestCode, T data) {
        // Responses with any code other than 19 are ignored here.
        if (requestCode == 19) {
            if (data instanceof NPOSSConfigRes) {
                NPOSSConfigRes res = (NPOSSConfigRes) data;
                // Only a response with non-null data initialises the uploader; any other
                // response reports a failed init to the view.
                if (res.data != null) {
                    NPOSSConfigData config = NPOSSConfigData.wrapFrom(res.data);
                    mVideoUploader.init(getActivity(), config);
                    if(hasAttachedView()) {
                        getAttachedView().onOssInit(true);
                    }
                    return;
                }
            }
            if (hasAttachedView()) {
                getAttachedView().onOssInit(false);
            }
        }
    }

    /**
     * A no-op until the uploader is initialised. Note that the uploader takes the path first and
     * the name second.
     */
    public void uploadVideo(String filename, String filepath) {
        if (mVideoUploader.isInit()) {
            mFileType = FILE_TYPE_VIDEO;
            mVideoUploader.uploadVideo(filepath, filename);
        }
    }

    public void uploadAudio(String filename, String filepath) {
        if (mVideoUploader.isInit()) {
            mFileType = FILE_TYPE_AUDIO;
            // Audio uses the same uploader call as video; only the recorded mFileType (3 instead
            // of 1) differs.
            mVideoUploader.uploadVideo(filepath, filename);
        }
    }

    private void showProgressDialog(CharSequence title) {
        Activity activity = mActivity.get();
        // Gives up if the activity is gone or finishing. The dialog is built once, with back and
        // outside-touch cancelling turned off, so only its cancel button triggers onCancelClick.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (mProgressDialog == null) {
            mProgressDialog = new NPUploadProgressDialog(activity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.cancelListener = v -> onCancelClick();
        }
        activity.runOnUiThread(() -> {
            mProgressDialog.setTitle(title);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        });
    }

    private void onCancelClick() {
        // After the uploader is cancelled, the view gets a failure message.
        mVideoUploader.cancel();
        if (hasAttachedView()) {
            getAttachedView().onUploadFailed("上传已取消");
        }
    }

}
