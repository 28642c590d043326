/*
 * Fetches a short profile of the logged-in account and hands it to the attached MineView.
 * getSimpleUserinfo sends the request through the base presenter under sREQUEST_CODE_1, and
 * onRequestSuccess checks that code and the result type before calling onGetUserinfo.
 */
package cn.prirenia.extract.business.mine;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.model.ACSimpleUserinfoRes;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

public class MinePresenter extends NPBasePresenter<MinePresenter.MineView> {

    private final AccountApiService mAccountApiService;

    public MinePresenter(Activity activity) {
        super(activity);
        mAccountApiService = AccountApiService.createWww();
    }

    public void getSimpleUserinfo() {
        // When requireToken(false) returns false, no request is sent and the view gets no
        // callback.
        if (requireToken(false)) {
            String token = NPAccountManager.token();
            sendRequest(mAccountApiService.getSimpleUserinfo(token), false, sREQUEST_CODE_1);
        }
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == sREQUEST_CODE_1) {
            if (object instanceof ACSimpleUserinfoRes) {
                ACSimpleUserinfoRes baseRes = (ACSimpleUserinfoRes) object;
                // A response without data, or one that arrives after the view has detached, is
                // dropped without notice.
                if (baseRes.data != null && hasAttachedView()) {
                    getAttachedView().onGetUserinfo(baseRes.data);
                }
            }
        }
    }

    public interface MineView extends NPBaseView {

        void onGetUserinfo(ACSimpleUserinfoRes.SimpleUserinfo userinfo);
    }
}
