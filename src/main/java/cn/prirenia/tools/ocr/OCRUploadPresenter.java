/*
 * Uploads OCR images to OSS and reports the outcome to an attached OCRUploadView. initOss fetches
 * the OSS configuration with the account token and, on success, initialises the uploader.
 * uploadImage only acts after that. The uploader's callbacks run their work on the UI thread,
 * where they drive one shared progress dialog and pass success or failure to the view. Cancelling
 * from the dialog cancels the upload and reports it as a failure.
 */
package cn.prirenia.tools.ocr;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.dialog.NPUploadProgressDialog;
import cn.prirenia.common.libs.oss.NPOSSConfigData;
import cn.prirenia.common.libs.oss.NPOSSConfigRes;
import cn.prirenia.common.libs.oss.NPOSSImageUploader;
import cn.prirenia.common.libs.oss.NPOSSUploaderBase;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.smartsubtitles.SmartSubtitlesApiService;
import cn.prirenia.uikit.logger.Logger;

public class OCRUploadPresenter extends NPBasePresenter<OCRUploadPresenter.OCRUploadView> {

    /**
     * Its listener is set in the constructor, so every upload reports through mOnUploadListener.
     */
    private final NPOSSImageUploader mImageUploader = new NPOSSImageUploader();

    private NPUploadProgressDialog mProgressDialog;

    public OCRUploadPresenter(Activity activity) {
        super(activity);
        mImageUploader.setOnUploadListener(mOnUploadListener);
    }

    public void initOss() {
        // Once initialised, no further config requests are sent; until then each call sends one.
        if (mImageUploader.isInit()) {
            return;
        }
        String token = NPAccountManager.token();
        super.sendRequest(SmartSubtitlesApiService.create().getOSSConfig(token), false, sREQUEST_CODE_2);
    }

    // 获取OSS配置
    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        // Only the config request is handled; a different response type or null data leaves the
        // uploader uninitialised.
        if (requestCode == sREQUEST_CODE_2) {
            if (object instanceof NPOSSConfigRes) {
                NPOSSConfigRes res = (NPOSSConfigRes) object;
                if (res.data != null) {
                    NPOSSConfigData data = NPOSSConfigData.wrapFrom(res.data);
                    mImageUploader.init(getActivity(), data);
                }
            }
        }
    }

    public void uploadImage(String imageName, String imagePath) {
        // Before initialisation the call does nothing and no callback reaches the view.
        if (mImageUploader.isInit()) {
            Logger.d("upload imageName = " + imageName + ", imagePath = " + imagePath);
            mImageUploader.uploadImage(imageName, imagePath);
        }
    }

    private NPOSSUploaderBase.OnUploadListener mOnUploadListener = new NPOSSUploaderBase.OnUploadListener() {
        @Override
        public void onUploadStart() {
            // Each callback first checks for an activity, then moves to the UI thread before
            // touching the dialog or the view.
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
                getActivity().runOnUiThread(() -> {
                    mProgressDialog.updateProgress(progress);
                });
            }
        }

        @Override
        public void onUploadSuccess(Object outputUriOrUrl) {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> {
                    mProgressDialog.dismiss();
                    if (hasAttachedView()) {
                        // Only a String result reaches the view as the OSS path; any other type
                        // just closes the dialog.
                        if (outputUriOrUrl instanceof String) {
                            String ossPath = (String) outputUriOrUrl;
                            getAttachedView().onUploadSuccess(ossPath);
                        }
                    }
                });
            }
        }

        @Override
        public void onUploadFailed(String errMessage) {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> {
                    mProgressDialog.dismiss();
                    if (hasAttachedView()) {
                        getAttachedView().onUploadFailed(errMessage);
                    }
                });
            }
        }
    };


    private void showProgressDialog(CharSequence title) {
        Activity context = mActivity.get();
        // Returns without showing anything when the activity is gone, finishing or destroyed.
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new NPUploadProgressDialog(context);
            // Back and outside touches cannot close it; its cancel listener is the only way out
            // and runs onCancelClick.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.cancelListener = a -> onCancelClick();
        }
        context.runOnUiThread(() -> {
            mProgressDialog.setTitle(title);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        });
    }

    private void onCancelClick() {
        // Cancelling the uploader and reporting "upload cancelled" through the failure callback
        // lets the view treat it like any other failed upload.
        mImageUploader.cancel();
        if (hasAttachedView()) {
            getAttachedView().onUploadFailed("上传已取消");
        }
    }

    public interface OCRUploadView extends NPBaseView {

        void onUploadSuccess(String ossPath);

        void onUploadFailed(String errMessage);

    }

}
