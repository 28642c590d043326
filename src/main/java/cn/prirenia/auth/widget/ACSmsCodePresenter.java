/*
 * Presenter that sends the SMS-code request and notifies its attached view on success.
 * requestSmsCode turns the request into a field map and passes the API call to the inherited
 * sendRequest with request code 0. onRequestSuccess reacts only to that code, and only while a
 * view is attached.
 */
package cn.prirenia.auth.widget;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.model.ACSendSmsCodeReq;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

/**
 * 获取短信验证码
 */

public class ACSmsCodePresenter extends NPBasePresenter<ACSmsCodePresenter.ISmsCodeView> {

    public interface ISmsCodeView extends NPBaseView {
        void onRequestSuccess();
    }

    private AccountApiService mApiService;

    public ACSmsCodePresenter(Activity context) {
        super(context);
    }

    /**
     * The API service is created lazily on the first request and reused after that.
     */
    private AccountApiService getApiService() {
        if (mApiService == null) {
            mApiService = AccountApiService.createApi();
        }
        return mApiService;
    }

    public void requestSmsCode(ACSendSmsCodeReq smsCodeReq) {
        // onRequestSuccess matches this same request code 0, so the two values have to change
        // together.
        sendRequest(getApiService().sendSmsCode(smsCodeReq.getFiledMap2()), true, 0);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T responseObject) {
        if (requestCode == 0) {
            if (hasAttachedView()) {
                getAttachedView().onRequestSuccess();
            }
        }
    }
}
