/*
 * Checks an SMS code for a phone number through the account API and tells the attached view when
 * the check succeeds. The API service is built on first use and then reused, and the request is
 * tagged with code 0 so that onRequestSuccess can match the result.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

public class BindNewAccountPresenter extends NPBasePresenter<BindNewAccountPresenter.IBindNewAccountView> {

    private AccountApiService mApiService;

    public BindNewAccountPresenter(Activity activity) {
        super(activity);
    }

    public AccountApiService getApiService() {
        if (mApiService == null) {
            mApiService = AccountApiService.createApi();
        }
        return mApiService;
    }

    public void checkPhone(String phoneNumber, String verifyCode) {
        sendRequest(getApiService().checkSmsCode(phoneNumber, verifyCode), true, 0);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        // Only request code 0 is sent from here. The view is told only if it is still attached,
        // because the response can arrive after it detaches.
        if (requestCode == 0) {
            if (hasAttachedView()) {
                getAttachedView().onCheckSuccess();
            }
        }
    }

    public interface IBindNewAccountView extends NPBaseView {
        void onCheckSuccess();
    }
}
