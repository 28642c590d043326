/*
 * Loads the membership plans and submits purchase orders, turning each response into one call on
 * the attached view. The payment method picks the request code in pay. onRequestSuccess dispatches
 * on that code to deliver the plan list, a balance success, an Alipay sign or WeChat prepay
 * fields.
 */
package cn.prirenia.tools.videoremover.vip;

import android.app.Activity;

import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.common.features.pay.NPPayMethod;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.aiface.model.AFVipPayReq;
import cn.prirenia.tools.aiface.model.AFVipPayRes;
import cn.prirenia.tools.copywriting.model.CWVipProductRes;
import cn.prirenia.tools.copywriting.viewdata.CWVipProductItemData;
import cn.prirenia.tools.videoremover.api.VRApiService;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.ArrayList;

public class VRVipProductPresenter extends NPBasePresenter<VRVipProductPresenter.IVipProductView> {

    /**
     * onRequestSuccess tells responses apart by code alone, so these three must differ from each
     * other and from sREQUEST_CODE_2.
     */
    public static final int sREQUEST_BALANCE_PAY = 20;
    public static final int sREQUEST_ALI_PAY = 21;
    public static final int sREQUEST_WX_PAY = 22;

    private final VRApiService mWwwService = VRApiService.wwwService();

    public VRVipProductPresenter(Activity activity) {
        super(activity);
    }

    public void getVipProductList() {
        sendRequest(mWwwService.getVipProductList(), true, sREQUEST_CODE_2);
    }

    public void pay(AFVipPayReq req, NPPayMethod payMethod) {
        // Any method outside the three cases leaves requestCode at 0, and the request is still
        // sent with it.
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
                // Only WeChat orders carry a source value, taken from the SDK config.
                req.source = NPSdkConfig.wx_app_source();
                break;
        }
        sendRequest(mWwwService.buyVipProduct(req.getFiledMap2()), true, requestCode);
    }

    @Override
    protected <T extends Object> void onRequestSuccess(int requestCode, T data) {
        // A plan response with a null list is reported as a parse failure; otherwise the list is
        // wrapped only when a view is attached.
        if (requestCode == sREQUEST_CODE_2 && data instanceof CWVipProductRes) {
            CWVipProductRes res = (CWVipProductRes) data;
            if (res.list != null) {
                if (hasAttachedView()) {
                    ArrayList<CWVipProductItemData> list = CWVipProductItemData.wrapFromList(res.list);
                    getAttachedView().onGetVipProductList(list);
                }
            } else {
                super.onDataParseFailed(requestCode);
            }
        } else if (requestCode == sREQUEST_BALANCE_PAY) {
            if (hasAttachedView()) {
                getAttachedView().onBalancePaySuccess();
            }
        } else if (requestCode == sREQUEST_ALI_PAY && data instanceof AFVipPayRes) {
            AFVipPayRes res = (AFVipPayRes) data;
            // A missing list or a blank sign is reported as a parse failure instead of reaching
            // the pay handler.
            if (res.list != null && StringUtils.isNotBlank(res.list.alipaySign)) {
                if (hasAttachedView()) {
                    getAttachedView().onAliPay(res.list.alipaySign);
                }
            } else {
                super.onDataParseFailed(requestCode);
            }
        } else if (requestCode == sREQUEST_WX_PAY && data instanceof AFVipPayRes) {
            AFVipPayRes res = (AFVipPayRes) data;
            // Only the list is checked here; the individual prepay fields are passed on to the
            // view unchecked.
            if (res.list != null) {
                if (hasAttachedView()) {
                    getAttachedView().onWxPay(res.list);
                }
            } else {
                super.onDataParseFailed(requestCode);
            }
        }
    }

    public interface IVipProductView extends NPBaseView {
        void onGetVipProductList(ArrayList<CWVipProductItemData> vipProductItemDataList);

        void onBalancePaySuccess();

        void onAliPay(String alipaySign);

        void onWxPay(AFVipPayRes.AFpayModel afpayModel);
    }
}
