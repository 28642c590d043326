/*
 * Turns each login method into an AccountApiService request tagged with its own REQ code and sends
 * it through sendRequest. A successful ACLoginRes is wrapped into account data, may trigger a
 * points toast, is passed to AccountManager, and then the attached view is notified. A failure
 * with response code 701 is reported to the view as an unbound third-party account together with
 * the original request code; every other failure goes to the base handling.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.model.ACLoginRes;
import cn.prirenia.auth.viewdata.ACAccountData;
import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

public class ACLoginPresenter extends NPBasePresenter<ACLoginPresenter.ILoginView> {

    public interface ILoginView extends NPBaseView {
        void onLoginSuccess();

        void onThirdLoginNotBind(int reqCode);
    }

    /**
     * The request codes let callbacks tell the methods apart; for example, a 701 failure on code
     * 132 becomes the WeChat binding dialog in the view.
     */
    public static final int REQ_LOGIN_BY_PASSWORD = 128;
    public static final int REQ_LOGIN_BY_SMS_CODE = 129;
    public static final int REQ_LOGIN_BY_ONE_KEY = 130;
    public static final int REQ_LOGIN_BY_QQ = 131;
    public static final int REQ_LOGIN_BY_WECHAT = 132;

    public ACLoginPresenter(Activity activity) {
        super(activity);
    }

    private AccountApiService mApiService;

    /**
     * The service is created on first use and reused for every later login call.
     */
    public AccountApiService getApiService() {
        if (mApiService == null) {
            mApiService = AccountApiService.createApi();
        }
        return mApiService;
    }


    /**
     * 密码登录
     */
    public void loginByPassword(String account, String password) {
        sendRequest(getApiService().loginByPwd(account, password), true, REQ_LOGIN_BY_PASSWORD);
    }

    /**
     * 验证码登录
     */
    public void loginBySmsCode(String phone, String smsCode) {
        sendRequest(getApiService().loginBySmsCode(phone, smsCode), true, REQ_LOGIN_BY_SMS_CODE);
    }

    /**
     * 一键登录
     */
    public void loginByOneKey(String requestId) {
        sendRequest(getApiService().loginByOneKey(requestId, 1, 3), true, REQ_LOGIN_BY_ONE_KEY);
    }

    /**
     * 微信登录
     *
     * @param code 微信授权返回的 code
     */
    public void loginByWeChat(String code) {
        // The WeChat source value comes from the SDK config and is sent along with the auth code.
        int src = NPSdkConfig.wx_app_source();
        sendRequest(getApiService().loginByWeChat(code, src), true, REQ_LOGIN_BY_WECHAT);
    }

    public void loginByQQ(String openId, String token) {
        sendRequest(getApiService().loginByQQ(openId, token), true, REQ_LOGIN_BY_QQ);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T response) {
        // Responses that are not ACLoginRes, and responses with null data, end here without
        // notifying the view.
        if (response instanceof ACLoginRes) {
            ACLoginRes res = (ACLoginRes) response;
            if (res.data == null) {
                return;
            }
            ACAccountData accountData = ACAccountData.wrapFrom(res.data);
            // With rewardPoints 20 the toast reads "登录成功，恭喜获得20积分"; with 0 or less, no toast is
            // shown.
            if (accountData.rewardPoints > 0) {
                ToastUtils.toastLong(StringUtils.format("登录成功，恭喜获得%d积分", accountData.rewardPoints));
            }
            // The account state is stored before the view is told, so it is saved before the view
            // finishes its activity.
            AccountManager.onLoginSuccess(accountData);

            // 成功登录
            if (hasAttachedView()) {
                getAttachedView().onLoginSuccess();
            }
        }
    }

    @Override
    protected void onFailed(int reqCode, int respCode, String content) {
        // Code 701 is reported as not bound for any request code, but the view acts only on the QQ
        // and WeChat codes.
        if (respCode == 701) {
            // 未绑定第三方账号
            if (hasAttachedView()) {
                getAttachedView().onThirdLoginNotBind(reqCode);
            }
        } else {
            super.onFailed(reqCode, respCode, content);
        }
    }
}
