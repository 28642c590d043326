/*
 * Submits a phone-number change for the logged-in account. modifyPhone requires a token via
 * requireToken(true), then sends the phone, SMS code and numeric country code with that token
 * under request code 0. onRequestSuccess treats any success on code 0 as complete and calls
 * onModifySuccess on the attached view, if there is one.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

public class ACModifyPhonePresenter extends NPBasePresenter<ACModifyPhonePresenter.IModifyPhoneView> {

    private AccountApiService mApiService;

    public ACModifyPhonePresenter(Activity context) {
        super(context);
    }

    private AccountApiService getApiService() {
        // The service is created with createApi on first use and reused after that.
        if (mApiService == null) {
            mApiService = AccountApiService.createApi();
        }
        return mApiService;
    }

    public void modifyPhone(String phone, String vcode, int countryCode) {
        if (!requireToken(true)) {
            return;
        }

        String token = NPAccountManager.token();
        sendRequest(getApiService().modifyPhone(token, phone, vcode, countryCode), true, 0);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T data) {
        if (requestCode == 0) {
            if (hasAttachedView()) {
                getAttachedView().onModifySuccess();
            }
        }
    }

    public interface IModifyPhoneView extends NPBaseView {

        void onModifySuccess();

    }
}
