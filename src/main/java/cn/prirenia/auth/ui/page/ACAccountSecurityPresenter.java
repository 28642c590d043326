/*
 * Sends the account security requests (fetch info, unbind, cancel account, bind WeChat, bind QQ)
 * through a lazily created AccountApiService and maps each success back to a view callback by
 * request code. Each request passes a distinct code to sendRequest, and onRequestSuccess branches
 * on that same code, so a new request needs both a new code and a new branch. Callbacks reach the
 * view only while one is attached.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.model.ACAccountSecurityRes;
import cn.prirenia.auth.viewdata.ACAccountSecurityData;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

public class ACAccountSecurityPresenter extends NPBasePresenter<ACAccountSecurityPresenter.IAccountSecurityView>
{
    /**
     * Contract the fragment implements; each method answers one request code in onRequestSuccess.
     */
    public interface IAccountSecurityView extends NPBaseView
    {
        void onGetSecurityData(ACAccountSecurityData payload);
        void onUnbindSuccess();
        void onBindQQSuccess();
        void onBindWxSuccess();
        void onCancelAccountSuccess();
    }

    public ACAccountSecurityPresenter(Activity activity) {
        super(activity);
    }

    private AccountApiService mWwwService;
    /**
     * Created on first use and reused for every request.
     */
    public AccountApiService getWwwService() {
        if (mWwwService == null) {
            mWwwService = AccountApiService.createWww();
        }
        return mWwwService;
    }

    /**
     * 获取安全设置信息。
     */
    public void getSecurityInfo() {
        // Stops without sending when requireToken(true) fails; otherwise the stored token goes out
        // under request code 0, the only code the fragment shows a spinner for.
        if (!requireToken(true)) {
            return;
        }

        // 请求参数。
        String token = NPAccountManager.token();

        // 请求ASP！
        this.sendRequest(getWwwService().getSecurityInfo(token), true, 0);
    }

    /**
     * 解绑第三方账号。
     * @param type 第三方平台类型。
     */
    public void unbindThirdAccount(String type) {
        // Same token check as getSecurityInfo; type is the platform's raw value, and the request
        // uses code 1.
        if (!requireToken(true)) {
            return;
        }

        // 请求参数。
        String token = NPAccountManager.token();

        // 请求ASP！
        this.sendRequest(getWwwService().unbindThirdAccount(token, type), true, 1);
    }

    /**
     * 注销账号。
     */
    public void cancelAccount() {
        // 请求参数。
        String token = NPAccountManager.token();

        // 请求ASP！
        this.sendRequest(getWwwService().cancelAccount(token), true, sREQUEST_CODE_3);
    }

    /**
     * 绑定微信账号。
     */
    public void bindWechat(String code) {
        // 请求ASP！
        this.sendRequest(getWwwService().bindLoginAccountWx(code), true, 10);
    }

    /**
     * Sends the QQ openid and access token under code 11; bindWechat sends the WeChat code under
     * 10, and cancelAccount sends the token under sREQUEST_CODE_3.
     */
    public void bindQQ(String openId, String accessToken) {
        // 请求ASP！
        this.sendRequest(getWwwService().bindLoginAccountQQ(openId, accessToken), true, 11);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T results) {
        // Code 0 is accepted only when the result is an ACAccountSecurityRes; the other codes (1
        // unbind, sREQUEST_CODE_3 cancel, 10 WeChat, 11 QQ) ignore the result body and only signal
        // success.
        if (requestCode == 0 && (results instanceof ACAccountSecurityRes)) {
            ACAccountSecurityRes response = (ACAccountSecurityRes)results;
            // A response without data is reported as a parse failure, and the view gets nothing.
            if (response.data == null) {
                this.onDataParseFailed(requestCode);
                return;
            }

            ACAccountSecurityData securityData = ACAccountSecurityData.wrapFrom(response.data);
            // Responses that arrive after detachView, while the page is hidden, are dropped rather
            // than kept for later.
            if (this.hasAttachedView()) {
                this.getAttachedView().onGetSecurityData(securityData);
            }
        }
        else if (requestCode == 1) {
            if (this.hasAttachedView()) {
                this.getAttachedView().onUnbindSuccess();
            }
        }
        else if (requestCode == sREQUEST_CODE_3) {
            if (this.hasAttachedView()) {
                this.getAttachedView().onCancelAccountSuccess();
            }
        }
        else if (requestCode == 10) {
            if (this.hasAttachedView()) {
                this.getAttachedView().onBindWxSuccess();
            }
        }
        else if (requestCode == 11) {
            if (this.hasAttachedView()) {
                this.getAttachedView().onBindQQSuccess();
            }
        }
    }
}
