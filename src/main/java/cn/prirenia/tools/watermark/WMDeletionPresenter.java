/*
 * Sends watermark-removal, save-report and reward-report requests, each only after
 * requireToken(true) passes, using the account token where the endpoint takes one. Each call goes
 * through sendRequest with its own request code, and only request code 1 is inspected on success.
 * That response's model goes to onRewardNeed when its code is 202 and to onDeletionResult
 * otherwise. A missing model or a detached view ends in onDataParseFailed.
 */
package cn.prirenia.tools.watermark;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.analytics.NPToolsEvent;

import retrofit2.Call;

public class WMDeletionPresenter extends NPBasePresenter<WMDeletionPresenter.WMDeletionView> {

    public WMDeletionPresenter(Activity view) {
        super(view);
    }

    public void deleteWatermark(String link) {
        if (requireToken(true)) {
            String token = NPAccountManager.token();
            Call<NPBaseResponse<WMDeletionRes>> call = WatermarkApiService.wwwService().dewatermark(token, link);
            // Unlike the two report calls, this request passes true to sendRequest.
            sendRequest(call, true, sREQUEST_CODE_1);
            // 移除水印
            NPToolsEvent.dewateringEvent();
        }
    }

    public void saveAction(String id) {
        if (requireToken(true)) {
            String token = NPAccountManager.token();
            Call<NPBaseResponse<Object>> call = WatermarkApiService.wwwService().saveAction(token, id);
            sendRequest(call, false, sREQUEST_CODE_2);
        }
    }

    public void reportRewardEffective() {
        if (requireToken(true)) {
            Call<NPBaseResponse<Object>> call = WatermarkApiService.wwwService().reportRewardEffective();
            sendRequest(call, false, sREQUEST_CODE_3);
        }
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T responseObject) {
        // Successful responses to the save and reward reports are not inspected here.
        if (requestCode == sREQUEST_CODE_1 && responseObject instanceof WMDeletionRes) {
            WMDeletionRes res = (WMDeletionRes) responseObject;
            // A null model and a detached view both fall through to onDataParseFailed.
            if (res.model != null && hasAttachedView()) {
                if (res.model.code == 202) {
                    getAttachedView().onRewardNeed(res.model.msg);
                } else {
                    getAttachedView().onDeletionResult(res.model);
                }
            } else {
                super.onDataParseFailed(requestCode);
            }
        }
    }

    @Override
    protected boolean notifyRequestFailed(int requestCode, int httpCode, String requestMsg) {
        return super.notifyRequestFailed(requestCode, httpCode, requestMsg);
    }

    public interface WMDeletionView extends NPBaseView {
        void onDeletionResult(WMDeletionRes.WMDeletionModel model);

        void onRewardNeed(String message);
    }
}
