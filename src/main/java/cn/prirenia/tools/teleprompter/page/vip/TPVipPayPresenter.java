/*
 * Sends the purchase of a VIP product and turns the server's reply into the next step for the
 * chosen pay method. pay maps the method to one of three request codes. onRequestSuccess uses that
 * code to decide how to read the reply: a balance payment is complete on success, Alipay needs a
 * non-blank sign string, and WeChat needs the prepay model in the reply's list.
 */
package cn.prirenia.tools.teleprompter.page.vip;

import android.app.Activity;

import cn.prirenia.common.features.pay.NPPayMethod;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.teleprompter.api.TPApiService;
import cn.prirenia.tools.teleprompter.model.TPVipPayReq;
import cn.prirenia.tools.teleprompter.model.TPVipPayRes;
import cn.prirenia.uikit.utils.StringUtils;

public class TPVipPayPresenter extends NPBasePresenter<TPVipPayPresenter.TPVipPayView> {

    public interface TPVipPayView extends NPBaseView {
        void onBalancePaySuccess();
        void onAlipayResult(String alipaySign);
        void onWxPayResult(TPVipPayRes.TPPayModel payModel);
    }

    private TPApiService mApiService;

    public TPVipPayPresenter(Activity activity) {
        super(activity);
    }

    public TPApiService getApiService() {
        if (mApiService == null) {
            mApiService = TPApiService.wwwService();
        }

        return mApiService;
    }

    /**
     * Each pay method has its own code, so replies to the single buyVipProduct call can be told
     * apart when they come back.
     */
    public static final int sREQUEST_BALANCE_PAY = 20;
    public static final int sREQUEST_ALI_PAY = 21;
    public static final int sREQUEST_WX_PAY = 22;

    public void pay(TPVipPayReq req, NPPayMethod payMethod) {
        int requestCode = 0;
        switch (payMethod) {
            case BALANCE:
                requestCode = sREQUEST_BALANCE_PAY;
                break;
            case ALIPAY:
                requestCode = sREQUEST_ALI_PAY;
                break;
            case WXPAY:
                requestCode = sREQUEST_WX_PAY;
                break;
        }

        // The same endpoint serves all three methods; only the request code differs.
        sendRequest(getApiService().buyVipProduct(req.getFiledMap2()), true, requestCode);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        // A balance reply is not inspected; a successful request is taken as the payment being
        // done.
        if (requestCode == TPVipPayPresenter.sREQUEST_BALANCE_PAY) {
            if (hasAttachedView()) {
                getAttachedView().onBalancePaySuccess();
            }
        } else if (requestCode == TPVipPayPresenter.sREQUEST_ALI_PAY && object instanceof TPVipPayRes) {
            var res = (TPVipPayRes) object;
            // A blank sign counts as a parse failure, just like a missing one, so the Alipay flow
            // is never started with an empty sign.
            if (res.list == null || StringUtils.isBlank(res.list.alipaySign)) {
                super.onDataParseFailed(requestCode);
                return;
            }

            if (hasAttachedView()) {
                getAttachedView().onAlipayResult(res.list.alipaySign);
            }
        } else if (requestCode == TPVipPayPresenter.sREQUEST_WX_PAY && object instanceof TPVipPayRes) {
            var res = (TPVipPayRes) object;
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }

            if (hasAttachedView()) {
                getAttachedView().onWxPayResult(res.list);
            }
        }
    }
}
