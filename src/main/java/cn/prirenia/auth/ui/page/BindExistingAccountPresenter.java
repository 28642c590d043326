/*
 * Sends the phone and password of an existing account to be bound, then stores the returned
 * account data and notifies the attached view.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.model.ACLoginRes;
import cn.prirenia.auth.viewdata.ACAccountData;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

public class BindExistingAccountPresenter extends NPBasePresenter<BindExistingAccountPresenter.IBindExistingAccountView> {
    public BindExistingAccountPresenter(Activity context) {
        super(context);
    }

    public interface IBindExistingAccountView extends NPBaseView {
        void onBindSuccess();
    }

    private AccountApiService mApiService;
    private AccountApiService getApiService() {
        if (mApiService == null) {
            mApiService = AccountApiService.createApi();
        }
        return mApiService;
    }

    public void bindExits(String phone, String password) {
        // 0 is the request code matched in onRequestSuccess.
        sendRequest(getApiService().bindExitsAccount(phone, password), true, 0);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == 0) {
            // Responses of any other type are ignored.
            if (object instanceof ACLoginRes) {
                ACLoginRes res = (ACLoginRes) object;
                // A missing data payload is reported through onDataParseFailed with the same
                // request code, and nothing is stored.
                if (res.data == null) {
                    onDataParseFailed(requestCode);
                    return;
                }

                ACAccountData data = ACAccountData.wrapFrom(res.data);
                // Stored before the view check, so the account is kept even if the view has
                // detached.
                AccountManager.onLoginSuccess(data);

                if (hasAttachedView()) {
                    getAttachedView().onBindSuccess();
                }
            }
        }
    }
}
