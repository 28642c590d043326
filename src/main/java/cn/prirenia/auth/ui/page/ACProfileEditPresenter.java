/*
 * Runs the profile screen's three requests, load profile, upload avatar image and submit changes,
 * each tagged with its own request code. Successful results are routed back by that code to the
 * attached view. Results that arrive while no view is attached are discarded.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.model.ACProfileEditReq;
import cn.prirenia.auth.model.ACProfileRes;
import cn.prirenia.common.data.BitmapHelper;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.features.imageupload.NPImageUploadApiService;
import cn.prirenia.common.features.imageupload.NPImageUploadReq;
import cn.prirenia.common.features.imageupload.NPImageUploadRes;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.uikit.utils.StringUtils;

public class ACProfileEditPresenter extends NPBasePresenter<ACProfileEditPresenter.ACProfileEditView> {
    /**
     * Public so the fragment's waiting callbacks can match the profile load.
     */
    public static final int REQUEST_CODE_GET = 0;
    private final int REQ_UPLOAD_IMG = 128;
    private final int REQUEST_CODE_COMMIT = 129;

    private NPImageUploadApiService mUploadApiService;
    private AccountApiService mApiService;

    public ACProfileEditPresenter(Activity activity) {
        super(activity);
        mUploadApiService = NPImageUploadApiService.createImgUpload();
        mApiService = AccountApiService.createWww();
    }

    @Override
    protected String getWaitingMessage(int requestCode) {
        // The upload gets its own waiting text; other codes use the base message.
        if (requestCode == REQ_UPLOAD_IMG) {
            return "正在上传图片...";
        }
        return super.getWaitingMessage(requestCode);
    }

    public void getProfileData() {
        // When requireToken fails, no request is sent.
        if (!requireToken(true)) {
            return;
        }
        String token = NPAccountManager.token();
        sendRequest(mApiService.getProfileData(token), true, REQUEST_CODE_GET);
    }

    public void uploadAvatarImg(Bitmap bitmap) {
        NPImageUploadReq req = new NPImageUploadReq();
        req.kan_token = NPAccountManager.token();
        // The bitmap is sent as Base64 text along with the token.
        req.imgs = BitmapHelper.bitmapToBase64(bitmap);
        sendRequest(mUploadApiService.uploadImg(req), true, REQ_UPLOAD_IMG);
    }

    public void commitProfileReq(ACProfileEditReq req) {
        if (!requireToken(false)) {
            return;
        }
        // The token is set before getFiledMap2 builds the map, so it is included in what is sent.
        req.kan_token = NPAccountManager.token();
        sendRequest(mApiService.modifyProfile(req.getFiledMap2()), true, REQUEST_CODE_COMMIT);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        // Each branch checks the result type and the attached view; a wrong type, null data, a
        // blank path or no view drops the result silently.
        if (requestCode == REQUEST_CODE_GET) {
            if (object instanceof ACProfileRes) {
                ACProfileRes res = (ACProfileRes) object;
                if (res.data != null && hasAttachedView()) {
                    getAttachedView().onGetProfileData(res.data);
                }
            }
        } else if (requestCode == REQ_UPLOAD_IMG) {
            if (object instanceof NPImageUploadRes) {
                String path = ((NPImageUploadRes) object).list.path;
                if (StringUtils.isNotBlank(path) && hasAttachedView()) {
                    // A relative path gets the fixed host prefix, so "/a.jpg" becomes prefix +
                    // "/a.jpg"; a path that already has the prefix is kept as is.
                    if (!path.startsWith("https://img-cdn.example")) {
                        path = "https://img-cdn.example" + path;
                    }
                    getAttachedView().onUploadAvatarSuccess(path);
                }
            }
        } else if (requestCode == REQUEST_CODE_COMMIT) {
            // The commit response content is not read; only success is reported.
            if (hasAttachedView()) {
                getAttachedView().onModifySuccess();
            }
        }
    }

    /**
     * Callbacks the fragment implements to receive results.
     */
    public interface ACProfileEditView extends NPBaseView {
        public void onGetProfileData(ACProfileRes.ACProfileData data);
        public void onUploadAvatarSuccess(String path);
        public void onModifySuccess();
    }
}
