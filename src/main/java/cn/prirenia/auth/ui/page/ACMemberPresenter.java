/*
 * Creates membership orders for ACMemberFragment. makeMemberOrder checks for a login token, then
 * sends the order request through an AccountApiService built by createWww under request code 0.
 * onRequestSuccess hands the response's data to the attached view. Nothing reaches the view when
 * the token check fails, the response has no data, or no view is attached.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.model.ACMemberOrderRes;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

public class ACMemberPresenter extends NPBasePresenter<ACMemberPresenter.ACMemberView> {

    private AccountApiService mApiService;

    public ACMemberPresenter(Activity context) {
        super(context);
        mApiService = AccountApiService.createWww();
    }

    public void makeMemberOrder(String productId) {
        if (!requireToken(false)) {
            return;
        }

        String token = NPAccountManager.token();
        sendRequest(mApiService.makeMemberOrder(token, productId), true, 0);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T data) {
        // Both the request code and the response type must match before the cast is made.
        if (requestCode == 0 && data instanceof ACMemberOrderRes) {
            ACMemberOrderRes response = (ACMemberOrderRes) data;
            if (response.data == null) {
                return;
            }

            if (hasAttachedView()) {
                getAttachedView().onGetMemberOrder(response.data);
            }
        }

    }

    public interface ACMemberView extends NPBaseView {
        void onGetMemberOrder(ACMemberOrderRes.ACMemberOrderData orderData);
    }
}
