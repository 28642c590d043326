/*
 * Sends the registration request and, on a successful response carrying account data, stores the
 * account through AccountManager before telling the attached view. Request code 0 ties the single
 * request to its result handler.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.model.ACLoginRes;
import cn.prirenia.auth.viewdata.ACAccountData;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

public class ACRegisterPresenter extends NPBasePresenter<ACRegisterPresenter.IRegisterView> {
    public ACRegisterPresenter(Activity context) {
        super(context);
    }

    public interface IRegisterView extends NPBaseView {
        void onRegisterSuccess();
    }

    private AccountApiService mApiService;
    private AccountApiService getApiService() {
        // Created lazily on first use and reused for every later request from this presenter.
        if (mApiService == null) {
            mApiService = AccountApiService.createApi();
        }
        return mApiService;
    }

    public void register(String phone, String smsCode, String password) {
        sendRequest(getApiService().register(phone, smsCode, password), true, 0);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == 0) {
            if (object instanceof ACLoginRes) {
                ACLoginRes res = (ACLoginRes) object;
                // A response without data is dropped silently: no account is stored and the view
                // is not told.
                if (res.data == null) return;

                ACAccountData data = ACAccountData.wrapFrom(res.data);
                // A toast is shown only for a positive reward; zero points skip it, while 20
                // points would appear as the number in the formatted message.
                if (data.rewardPoints > 0) {
                    ToastUtils.toastLong(StringUtils.format("登录成功，恭喜获得%d积分", data.rewardPoints));
                }

                // Stored before the view check, so the account is still stored even when no view
                // is attached to receive onRegisterSuccess.
                AccountManager.onLoginSuccess(data);

                if (hasAttachedView()) {
                    getAttachedView().onRegisterSuccess();
                }
            }
        }
    }
}
