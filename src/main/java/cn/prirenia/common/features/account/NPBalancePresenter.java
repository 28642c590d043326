/*
 * Requests the account balance for a token and delivers it to the attached view as a double.
 * getBalance tags the request with sREQUEST_CODE_1. onRequestSuccess handles only responses
 * carrying that code and an NPBalanceRes. A missing list is reported as a parse failure; otherwise
 * the money string is parsed into the balance.
 */
package cn.prirenia.common.features.account;

import android.app.Activity;

import cn.prirenia.common.model.NPBalanceRes;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.common.network.NPCommonApiService;
import cn.prirenia.uikit.utils.StringUtils;

public class NPBalancePresenter extends NPBasePresenter<NPBalancePresenter.NPBalanceView> {

    public interface NPBalanceView extends NPBaseView {
        void onGetBalance(double balance);
    }

    public NPBalancePresenter(Activity activity) {
        super(activity);
    }

    public void getBalance(String token) {
        sendRequest(NPCommonApiService.wwwService().getBalance(token), true, sREQUEST_CODE_1);
    }


    @Override
    protected <T> void onRequestSuccess(int biz, T data) {
        if (biz == sREQUEST_CODE_1 && data instanceof NPBalanceRes) {
            NPBalanceRes res = (NPBalanceRes) data;
            if (res.list == null) {
                super.onDataParseFailed(biz);
                return;
            }
            // Unparseable or missing money text yields the supplied default of 0.0.
            double balance = StringUtils.parseDouble(res.list.money, 0.0);
            // The view may have detached while the request ran; in that case the result is
            // dropped.
            if (hasAttachedView()) {
                getAttachedView().onGetBalance(balance);
            }
        }
    }

}
