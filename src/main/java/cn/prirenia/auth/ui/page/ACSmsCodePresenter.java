/*
 * Requests an SMS code from the account API using the fields of an ACSendSmsCodeReq and notifies
 * the attached view when the request succeeds.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.model.ACSendSmsCodeReq;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

public class ACSmsCodePresenter extends NPBasePresenter<ACSmsCodePresenter.ISmsCodeView> {
    public ACSmsCodePresenter(Activity context) {
        super(context);
    }

    public interface ISmsCodeView extends NPBaseView {
        void onRequestSuccess();
    }

    private AccountApiService mApiService;
    private AccountApiService getApiService() {
        if (mApiService == null) {
            mApiService = AccountApiService.createApi();
        }
        return mApiService;
    }

    public void requestSmsCode(ACSendSmsCodeReq req) {
        // The request's getFiledMap2() result is what sendSmsCode receives; 0 is the request code
        // checked in onRequestSuccess.
        sendRequest(getApiService().sendSmsCode(req.getFiledMap2()), true, 0);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == 0) {
            // Without an attached view the success is dropped.
            if (hasAttachedView()) {
                getAttachedView().onRequestSuccess();
            }
        }
    }
}
