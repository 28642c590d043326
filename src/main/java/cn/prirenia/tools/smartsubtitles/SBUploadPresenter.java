/*
 * Drives the subtitle upload flow: it fetches the OSS config and the subtitle balance through the
 * API service, uploads a video with NPOSSHelper, then posts an order carrying the v_id that the
 * upload returns. Request results come back through onRequestSuccess and onFailed, keyed by
 * request codes 1 to 3. OSS progress comes through mOnUploadListener, whose callbacks are moved to
 * the UI thread. mUploadReq and mProgressDialog are shared across these steps. setupOssConfig must
 * run before startUpload, since it alone registers the listener that moves the flow from upload to
 * order commit.
 */
package cn.prirenia.tools.smartsubtitles;

import android.app.Activity;
import android.content.Context;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.dialog.NPUploadProgressDialog;
import cn.prirenia.common.libs.oss.NPOSSCallbackModel;
import cn.prirenia.common.libs.oss.NPOSSConfigData;
import cn.prirenia.common.libs.oss.NPOSSConfigRes;
import cn.prirenia.common.libs.oss.NPOSSHelper;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.analytics.NPToolsEvent;
import cn.prirenia.tools.smartsubtitles.model.SBBalanceRes;
import cn.prirenia.tools.smartsubtitles.model.SBUploadReq;

/**
 * 上传的 Presenter，处理一些耗时的操作，并作为与业务层交互的桥梁
 */
public class SBUploadPresenter extends NPBasePresenter<SBUploadPresenter.SBUploadViewProtocol> {

    /**
     * Built once per presenter, and every request in this class goes through this instance.
     */
    private SmartSubtitlesApiService mWwwService = SmartSubtitlesApiService.create();

    private final NPOSSHelper mOSSHelper;
    /**
     * Reused across uploads: startUpload overwrites token, name, source and language, while v_id
     * is replaced only when the next file upload succeeds.
     */
    private SBUploadReq mUploadReq;
    /**
     * Created lazily by the first step that shows it and then reused, so the title switches from
     * the upload message to the commit message on the same dialog.
     */
    private NPUploadProgressDialog mProgressDialog;

    public SBUploadPresenter(Activity activity) {
        super(activity);
        mOSSHelper = new NPOSSHelper();
    }

    public boolean isOssInit() {
        return mOSSHelper.isInit();
    }


    /**
     * Field initializers run before the constructor body, so mOnUploadListener is already non-null
     * when this registers it.
     */
    public void setupOssConfig(Context context, NPOSSConfigData configData) {
        mOSSHelper.init(context, configData);
        mOSSHelper.setOnUploadListener(mOnUploadListener);
    }

    public void getOSSConfig() {
        if (!requireToken(false)) return;
        String token = NPAccountManager.token();
        // Code 1 routes the response to onGetOSSConfig in onRequestSuccess.
        super.sendRequest(mWwwService.getOSSConfig(token), false, sREQUEST_CODE_1);
    }


    public void getSubtitleBalance() {
        if (!requireToken(false)) return;
        String token = NPAccountManager.token();
        // Code 2 routes the response to onGetBalance.
        super.sendRequest(mWwwService.getBalance(token), false, sREQUEST_CODE_2);
    }


    private void commitOrder(SBUploadReq uploadReq) {
        // Code 3 marks the order commit, the only request whose success and failure both close the
        // progress dialog.
        sendRequest(mWwwService.commitSubtitleOrder(uploadReq.getFiledMap2()), false, sREQUEST_CODE_3);
        SBEventHelper.uploadEvent();
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        // Each branch also checks the payload type, so a payload of another type under a known
        // code is ignored. A null data or model, or a response that arrives with no view attached,
        // is dropped as well.
        if (requestCode == sREQUEST_CODE_1 && object instanceof NPOSSConfigRes) {
            NPOSSConfigRes res = (NPOSSConfigRes) object;
            if (res.data != null && hasAttachedView()) {
                getAttachedView().onGetOSSConfig(res.data);
            }
        } else if (requestCode == sREQUEST_CODE_2 && object instanceof SBBalanceRes) {
            SBBalanceRes res = (SBBalanceRes) object;
            if (res.model != null && hasAttachedView()) {
                getAttachedView().onGetBalance(res.model);
            }
        } else if (requestCode == sREQUEST_CODE_3) {
            onCommitOrderSuccess();
        }
    }

    @Override
    protected void onFailed(int requestCode, int responseCode, String responseMsg) {
        // Only the order commit is handled here, so the dialog closes and the view gets
        // responseMsg; codes 1 and 2 fall back to the base handling.
        if (requestCode == sREQUEST_CODE_3) {
            onCommitOrderFailed(responseMsg);
        } else {
            super.onFailed(requestCode, responseCode, responseMsg);
        }
    }

    public void startUpload(SBUploadModel uploadModel) {
        if (!requireToken(false)) return;
        if (mUploadReq == null) {
            mUploadReq = new SBUploadReq();
        }
        mUploadReq.kan_token = NPAccountManager.token();
        mUploadReq.name = uploadModel.taskName;
        mUploadReq.source = uploadModel.engineType;
        mUploadReq.language = uploadModel.languageId;

        // The order is not sent here; it follows from the listener's onUploadSuccess once the file
        // is stored.
        uploadVideoStep(uploadModel);
        NPToolsEvent.uploadEvent();
    }

    private void uploadVideoStep(SBUploadModel uploadModel) {
        showProgressDialog("正在上传文件...");
        String uploadName = uploadModel.getUploadName();
        mOSSHelper.asyncPutFile(uploadName, uploadModel.videoPath);
    }

    private void commitOrderStep(NPOSSCallbackModel callbackModel) {
        showProgressDialog("正在提交信息...");
        mUploadReq.v_id = callbackModel.v_id;
        commitOrder(mUploadReq);
    }

    private void onCommitOrderSuccess() {
        mProgressDialog.dismiss();
        if (hasAttachedView()) {
            getAttachedView().onUploadSuccess();
        }
    }

    private void onCommitOrderFailed(String message) {
        mProgressDialog.dismiss();
        if (hasAttachedView()) {
            getAttachedView().onUploadFailed(message);
        }
    }


    /**
     * Each OSS callback hops to the UI thread before touching the dialog or view, and a callback
     * that arrives with no live activity is dropped.
     */
    private NPOSSHelper.OnUploadListener mOnUploadListener = new NPOSSHelper.OnUploadListener() {
        @Override
        public void onUploadStart() {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> mProgressDialog.updateProgress(0));
            }
        }

        @Override
        public void onProgressChanged(int progress) {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> mProgressDialog.updateProgress(progress));
            }
        }

        @Override
        public void onUploadSuccess(NPOSSCallbackModel result) {
            if (hasActivity()) {
                getActivity().runOnUiThread(() -> commitOrderStep(result));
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

    private void showProgressDialog(CharSequence message) {
        Activity activity = mActivity.get();
        // A finishing or destroyed activity cannot host the dialog, so the step shows nothing.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new NPUploadProgressDialog(activity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // With back presses and outside touches disabled, this cancel listener is how the user
            // stops an upload.
            mProgressDialog.cancelListener = v -> onCancelClick();
        }

        activity.runOnUiThread(() -> {
            mProgressDialog.setTitle(message);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        });
    }

    private void onCancelClick() {
        mOSSHelper.cancel();
        if (hasAttachedView()) {
            getAttachedView().onUploadCanceled();
        }
    }


    public interface SBUploadViewProtocol extends NPBaseView {

        void onGetOSSConfig(NPOSSConfigRes.OSSConfigModel model);

        void onUploadFailed(String message);

        void onUploadCanceled();

        void onUploadSuccess();

        void onGetBalance(SBBalanceRes.SBBalanceModel balanceModel);
    }
}
