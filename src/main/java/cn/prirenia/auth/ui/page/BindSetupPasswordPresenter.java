/*
 * Sends a phone number and password to the bind-new-account API. When the response carries login
 * data, it records the login through AccountManager and tells the attached view. Request code 0
 * links the call in setupPassword to its result in onRequestSuccess.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.model.ACLoginRes;
import cn.prirenia.auth.viewdata.ACAccountData;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

@SuppressWarnings("WeakerAccess")
public class BindSetupPasswordPresenter extends NPBasePresenter<BindSetupPasswordPresenter.IBindSetupPasswordView> {

    private AccountApiService mApiService;

    public BindSetupPasswordPresenter(Activity activity) {
        super(activity);
    }

    private AccountApiService getApiService() {
        if (mApiService == null) {
            mApiService = AccountApiService.createApi();
        }
        return mApiService;
    }

    public void setupPassword(String phoneNumber, String passwordStr) {
        sendRequest(getApiService().bindNewAccount(phoneNumber, passwordStr), true, 0);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == 0) {
            // Results that are not ACLoginRes are ignored. A response with null data goes to
            // onDataParseFailed and neither logs in nor notifies the view.
            if (object instanceof ACLoginRes) {
                ACLoginRes rsp = (ACLoginRes) object;
                if (rsp.data == null) {
                    onDataParseFailed(requestCode);
                    return;
                }
                // 登录成功
                AccountManager.onLoginSuccess(ACAccountData.wrapFrom(rsp.data));
                // The login is recorded even when the view has already detached; only the view
                // callback depends on attachment.
                if (hasAttachedView()) {
                    getAttachedView().onBindSuccess();
                }
            }
        }
    }

    public interface IBindSetupPasswordView extends NPBaseView {
        void onBindSuccess();
    }
}
