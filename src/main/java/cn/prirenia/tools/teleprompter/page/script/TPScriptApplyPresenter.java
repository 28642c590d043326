/*
 * Sends two token-authenticated requests for a script id, apply and AI-availability check, which
 * share the same shape and request code. Each reduces the result to a success flag plus the server
 * response code for the listener. The response data and the failure message are dropped.
 */
package cn.prirenia.tools.teleprompter.page.script;

import android.app.Activity;

import androidx.annotation.Nullable;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.common.network.IRequestCallback;
import cn.prirenia.common.network.IRequestCompleteListener;
import cn.prirenia.tools.teleprompter.api.TeleprompterApiService;

public class TPScriptApplyPresenter extends NPBasePresenter<TPScriptApplyPresenter.TPScriptApplyView> {

    public interface TPScriptApplyView extends NPBaseView { }

    public TPScriptApplyPresenter(@Nullable Activity context) {
        super(context);
    }

    public void applyScript(String scriptId, final IRequestCompleteListener listener) {

        // The token is read fresh for each call, so it reflects the currently signed-in account.
        String token = NPAccountManager.token();
        sendRequest(TeleprompterApiService.wwwService().applyScript(token, scriptId), true, sREQUEST_CODE_1, new IRequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, int responseCode, Object data) {
                // Only the response code reaches the listener; the returned data object is
                // ignored.
                listener.onComplete(true, responseCode);
            }

            @Override
            public void onRequestFailed(int requestCode, int responseCode, String message) {
                // Failures pass the response code and drop the message, so listeners must tell
                // errors apart by code alone.
                listener.onComplete(false, responseCode);
            }
        });
    }

    public void checkAiEnable(String scriptId, final IRequestCompleteListener listener) {

        String token = NPAccountManager.token();
        // Same flow as applyScript, with the same request code and the same listener mapping.
        sendRequest(TeleprompterApiService.wwwService().checkAiEnable(token, scriptId), true, sREQUEST_CODE_1, new IRequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, int responseCode, Object data) {
                listener.onComplete(true, responseCode);
            }

            @Override
            public void onRequestFailed(int requestCode, int responseCode, String message) {
                listener.onComplete(false, responseCode);
            }
        });
    }

}
