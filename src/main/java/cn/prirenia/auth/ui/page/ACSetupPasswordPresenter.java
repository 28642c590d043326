/*
 * Sends a new password together with the stored account token, and reports success to the attached
 * view for request code 0.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

public class ACSetupPasswordPresenter extends NPBasePresenter<ACSetupPasswordPresenter.ISetupPasswordView> {
    public ACSetupPasswordPresenter(Activity context) {
        super(context);
    }

    public interface ISetupPasswordView extends NPBaseView {
        void onSetupSuccess();
    }

    private AccountApiService mApiService;
    public AccountApiService getApiService() {
        if (mApiService == null) {
            // Created on first call and reused afterwards.
            mApiService = AccountApiService.createApi();
        }
        return mApiService;
    }

    public void setupPassword(String newPassword) {
        // If requireToken returns false no request is sent and the view gets no callback.
        if (!requireToken(true)) return;
        String token = NPAccountManager.token();
        sendRequest(getApiService().setupPassword(token, newPassword), true, 0);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == 0) {
            // The response body is not inspected; any successful request 0 counts as setup
            // success.
            if (hasAttachedView()) {
                getAttachedView().onSetupSuccess();
            }
        }
    }
}
