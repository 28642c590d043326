/*
 * Loads the point summary and submits a cash-out for the logged-in account, then routes each
 * response back to the attached view by request code. Both requests stop without sending when
 * requireToken(false) fails, and otherwise send the current account token. sREQUEST_CODE_1 carries
 * the summary and sREQUEST_CODE_2 the exchange.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.model.ACIntegralsInfoRes;
import cn.prirenia.auth.viewdata.ACIntegralInfo;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

public class ACIntegralPresenter extends NPBasePresenter<ACIntegralPresenter.ACIntegralViewProtocol> {
    public ACIntegralPresenter(Activity mActivity) {
        super(mActivity);
    }

    /**
     * Implemented by ACIntegralFragment, which receives these callbacks only while attached.
     */
    public interface ACIntegralViewProtocol extends NPBaseView {
        void onGetIntegralInfo(ACIntegralInfo integralInfo);

        void onExchangeSuccess();
    }

    public void getIntegralInfo() {
        if (!requireToken(false)) {
            return;
        }
        String token = NPAccountManager.token();

        sendRequest(AccountApiService.createWww().getIntegralInfo(token),
                true, sREQUEST_CODE_1);
    }

    public void commitExchange() {
        if (!requireToken(false)) {
            return;
        }
        String token = NPAccountManager.token();

        sendRequest(AccountApiService.createWww().commitPointsExchange(token),
                true, sREQUEST_CODE_2);
    }

    @Override
    protected <T> void onRequestSuccess(int reqCode, T data) {
        // The summary must arrive as ACIntegralsInfoRes. A null list is reported as a parse
        // failure instead of reaching the view.
        if (reqCode == sREQUEST_CODE_1 && data instanceof ACIntegralsInfoRes) {
            ACIntegralsInfoRes res = (ACIntegralsInfoRes) data;
            if (res.list != null) {
                ACIntegralInfo integralInfo = ACIntegralInfo.wrapFrom(res.list);
                // If no view is attached, the converted info is discarded.
                if (hasAttachedView()) {
                    getAttachedView().onGetIntegralInfo(integralInfo);
                }
            } else {
                super.onDataParseFailed(reqCode);
            }
        } else if (reqCode == sREQUEST_CODE_2) {
            if (hasAttachedView()) {
                getAttachedView().onExchangeSuccess();
            }
        }
    }
}
