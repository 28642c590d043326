/*
 * Uploads a local image file through an OSS uploader and gives the view the remote path. The
 * uploader needs configuration first: initOss requests it with the account token unless the
 * uploader is already set up, and onRequestSuccess passes the reply to the uploader. uploadImage
 * works only after that step. The listener attached in the constructor moves each uploader
 * callback onto the UI thread to show or hide a waiting tip and to call the view.
 */
package cn.prirenia.tools.aiface.template;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.libs.oss.NPOSSConfigData;
import cn.prirenia.common.libs.oss.NPOSSConfigRes;
import cn.prirenia.common.libs.oss.NPOSSImageUploader;
import cn.prirenia.common.libs.oss.NPOSSUploaderBase;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.aiface.api.AFApiService;
import cn.prirenia.uikit.logger.Logger;

public class AFImageUploadPresenter extends NPBasePresenter<AFImageUploadPresenter.AFImageUploadView> {

    public AFImageUploadPresenter(Activity activity) {
        super(activity);
        // Field initialisers run after super returns, so mImageUploader and mOnUploadListener
        // already exist when the listener is attached here.
        initUploader();
    }

    /**
     * 初始化oss图片上传信息
     */
    public void initOss() {
        // Once the uploader is initialised, further calls send nothing.
        if (mImageUploader.isInit()) {
            return;
        }
        String token = NPAccountManager.token();
        super.sendRequest(AFApiService.wwwService().getOSSConfig(token), true, REQ_GET_OSS_CONFIG);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == REQ_GET_OSS_CONFIG) {
            if (object instanceof NPOSSConfigRes) {
                NPOSSConfigRes res = (NPOSSConfigRes) object;
                // A null data block leaves the uploader unconfigured and tells the view nothing,
                // so isOssInit stays false.
                if (res.data == null) {
                    return;
                }
                NPOSSConfigData data = NPOSSConfigData.wrapFrom(res.data);
                mImageUploader.init(getActivity(), data);
            }
        }
    }

    /**
     * Callers can check this before calling uploadImage, which does nothing while the uploader is
     * unconfigured.
     */
    public boolean isOssInit() {
        return mImageUploader.isInit();
    }

    public void uploadImage(String fileName, String filePath) {
        if (mImageUploader.isInit()) {
            Logger.d("upload imageName = " + fileName + ", imagePath = " + filePath);
            mImageUploader.uploadImage(fileName, filePath);
        }
    }

    private void initUploader() {
        mImageUploader.setOnUploadListener(mOnUploadListener);
    }

    /**
     * Each callback does nothing if the activity is gone. Otherwise it posts its work with
     * runOnUiThread before touching the waiting tip or the view.
     */
    private final NPOSSUploaderBase.OnUploadListener mOnUploadListener = new NPOSSUploaderBase.OnUploadListener() {
        @Override
        public void onUploadStart() {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> {
                    String tip = "正在上传图片...";
                    showWaiting(REQ_UPLOAD_IMAGE, false, tip);
                });
            }
        }

        @Override
        public void onProgressChanged(int progress) {

        }

        @Override
        public void onUploadSuccess(Object object) {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> {
                    hideWaiting(REQ_UPLOAD_IMAGE);
                    // Only a String result is passed on as the remote path; any other type hides
                    // the tip but reports nothing to the view.
                    if (hasAttachedView() && object instanceof String) {
                        String path = (String) object;
                        getAttachedView().onUploadSuccess(path);
                    }
                });
            }
        }

        @Override
        public void onUploadFailed(final String errMessage) {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> {
                    hideWaiting(REQ_UPLOAD_IMAGE);
                    if (hasAttachedView()) {
                        getAttachedView().onUploadFailed(errMessage);
                    }
                });
            }
        }
    };

    private void onCancelClick() {
        mImageUploader.cancel();
        if (hasAttachedView()) {
            getAttachedView().onUploadFailed("上传已取消");
        }
    }

    public interface AFImageUploadView extends NPBaseView {
        void onUploadSuccess(String remoteImagePath);

        void onUploadFailed(String errMessage);
    }

    private final NPOSSImageUploader mImageUploader = new NPOSSImageUploader();

    private static final int REQ_GET_OSS_CONFIG = 0x3200;
    private static final int REQ_UPLOAD_IMAGE = 0x3200;
}
