/*
 * Sends a password change for the logged-in account and reports success to the view.
 * modifyPassword stops when requireToken(true) fails; otherwise it sends the request with the
 * current token under code 0. onRequestSuccess checks only that code, ignores the response body,
 * and calls onModifySuccess if a view is attached.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

public class ACModifyPasswordPresenter extends NPBasePresenter<ACModifyPasswordPresenter.IModifyPasswordView> {

    private AccountApiService mApiService;

    public ACModifyPasswordPresenter(Activity context) {
        super(context);
    }

    public AccountApiService getApiService() {
        // The service is created on first use with createApi and reused for later calls.
        if (mApiService == null) {
            mApiService = AccountApiService.createApi();
        }
        return mApiService;
    }

    public void modifyPassword(String oldPassword, String newPassword) {
        if (!requireToken(true)) {
            return;
        }

        String token = NPAccountManager.token();
        sendRequest(getApiService().modifyPassword(token, oldPassword, newPassword), true, 0);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T t) {
        if (requestCode == 0) {
            if (hasAttachedView()) {
                getAttachedView().onModifySuccess();
            }
        }
    }

    public interface IModifyPasswordView extends NPBaseView {

        void onModifySuccess();
    }
}
