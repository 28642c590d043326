/*
 * Sends a manual task request to the API and tells the attached view how it went. addTask tags the
 * request with request code 3, and both result callbacks act only on that code. Failures for that
 * code go to the view when one is attached; other failures, or any failure while no view is
 * attached, fall through to the base presenter's handling.
 */
package cn.prirenia.tools.videoremover.editor;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.videoremover.api.VRApiService;
import cn.prirenia.tools.videoremover.model.VRManualReq;

public class VRManualPresenter extends NPBasePresenter<VRManualPresenter.ViewProtocol> {

    public VRManualPresenter(Activity mActivity) {
        super(mActivity);
    }

    public void addTask(VRManualReq req) {
        // The request body is built from the model's field map, and the request code lets the
        // callbacks below pick out this request.
        sendRequest(VRApiService.wwwService().addManualTask(req.getFiledMap2()), true, sREQUEST_CODE_3);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T data) {
        if (requestCode == sREQUEST_CODE_3) {
            if (hasAttachedView()) {
                getAttachedView().onAddSuccess();
            }
        }
    }

    @Override
    protected void onFailed(int requestCode, int errCode, String errMsg) {
        if (requestCode == sREQUEST_CODE_3 && hasAttachedView()) {
            getAttachedView().onAddFailed(errCode, errMsg);
        } else {
            super.onFailed(requestCode, errCode, errMsg);
        }
    }

    public interface ViewProtocol extends NPBaseView {
        void onAddSuccess();
        void onAddFailed(int errCode, String errMsg);
    }
}
