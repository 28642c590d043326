/*
 * Loads the membership product list and submits purchase orders, then routes each successful
 * response to the attached view by request code. The product list uses sREQUEST_CODE_2, and each
 * payment method has its own code so onRequestSuccess can tell which result arrived. A balance
 * payment is complete on success, while Alipay and WeChat responses carry the data the view passes
 * on to its pay handler.
 */
package cn.prirenia.tools.copywriting.vip;

import android.app.Activity;

import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.common.features.pay.NPPayMethod;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.aiface.model.AFVipPayReq;
import cn.prirenia.tools.aiface.model.AFVipPayRes;
import cn.prirenia.tools.copywriting.api.CWExtractApiService;
import cn.prirenia.tools.copywriting.model.CWVipProductRes;
import cn.prirenia.tools.copywriting.viewdata.CWVipProductItemData;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.ArrayList;

public class CWVipProductPresenter extends NPBasePresenter<CWVipProductPresenter.IVipProductView> {

    public interface IVipProductView extends NPBaseView {
        void onGetVipProductList(ArrayList<CWVipProductItemData> list);

        void onBalancePaySuccess();
        void onAliPay(String alipaySign);
        void onWxPay(AFVipPayRes.AFpayModel model);
    }

    /**
     * Request codes for the three payment methods; pay picks one and onRequestSuccess dispatches
     * on it.
     */
    public static final int sREQUEST_BALANCE_PAY = 20;
    public static final int sREQUEST_ALI_PAY = 21;
    public static final int sREQUEST_WX_PAY = 22;

    private final CWExtractApiService mWwwService = CWExtractApiService.wwwService();

    public CWVipProductPresenter(Activity activity) {
        super(activity);
    }

    public void getVipProductList() {
        sendRequest(mWwwService.getCwVipProductList(), true, sREQUEST_CODE_2);
    }

    public void pay(AFVipPayReq req, NPPayMethod payMethod) {
        // The switch sets the request code and, for WXPAY only, the source field read from
        // NPSdkConfig; BALANCE and ALIPAY send the request as the fragment built it.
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
                req.source = NPSdkConfig.wx_app_source();
                break;
        }
        sendRequest(mWwwService.buyCwVipProduct(req.getFiledMap2()), true, requestCode);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        // Product list: a null list goes to onDataParseFailed; otherwise it is converted with
        // wrapFromList and delivered only if a view is attached.
        if (requestCode == sREQUEST_CODE_2 && object instanceof CWVipProductRes) {
            CWVipProductRes res = (CWVipProductRes) object;
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }

            if (hasAttachedView()) {
                ArrayList<CWVipProductItemData> list = CWVipProductItemData.wrapFromList(res.list);
                getAttachedView().onGetVipProductList(list);
            }
        }
        else if (requestCode == sREQUEST_BALANCE_PAY) {
            if (hasAttachedView()) {
                getAttachedView().onBalancePaySuccess();
            }
        }
        else if (requestCode == sREQUEST_ALI_PAY && object instanceof AFVipPayRes) {
            AFVipPayRes res = (AFVipPayRes) object;
            // Alipay needs a non-blank alipaySign, since that string is all the view receives to
            // start the payment.
            if (res.list == null || StringUtils.isBlank(res.list.alipaySign)) {
                super.onDataParseFailed(requestCode);
                return;
            }

            if (hasAttachedView()) {
                getAttachedView().onAliPay(res.list.alipaySign);
            }
        }
        else if (requestCode == sREQUEST_WX_PAY && object instanceof AFVipPayRes) {
            AFVipPayRes res = (AFVipPayRes) object;
            // WeChat only checks that the payment model exists; its fields go to the view as they
            // are.
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }

            if (hasAttachedView()) {
                getAttachedView().onWxPay(res.list);
            }
        }
    }
}
