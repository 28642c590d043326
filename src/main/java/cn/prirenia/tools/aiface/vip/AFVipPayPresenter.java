/*
 * Loads the purchasable VIP plans and submits purchases, sharing one lazily created API service.
 * Each pay method gets its own request code, and onRequestSuccess uses that code to route the
 * response. The plan list goes to onGetVipProductList, a balance purchase to onBalancePaySuccess,
 * and Alipay or WeChat responses to onAliPay or onWxPay with the data the SDK needs. A branch with
 * a null list, or a blank Alipay sign, reports a parse failure instead of calling the view.
 */
package cn.prirenia.tools.aiface.vip;

import android.app.Activity;

import cn.prirenia.common.features.pay.NPPayMethod;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.aiface.api.AFApiService;
import cn.prirenia.tools.aiface.data.AFVipProductItemData;
import cn.prirenia.tools.aiface.model.AFVipPayReq;
import cn.prirenia.tools.aiface.model.AFVipPayRes;
import cn.prirenia.tools.aiface.model.AFVipProductRes;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.ArrayList;

/**
 * 包含会员商品获取以及购买会员接口
 */
public class AFVipPayPresenter extends NPBasePresenter<AFVipPayPresenter.AFVipPayView> {

    /**
     * The codes must stay distinct from each other, because onRequestSuccess tells the flows apart
     * only by them.
     */
    public static final int REQUEST_GET_VIP_PRODUCT_LIST = 23;
    /// 余额支付
    public static final int sREQUEST_BALANCE_PAY = 24;
    /// 支付宝支付
    public static final int sREQUEST_ALI_PAY = 21;
    /// 微信支付
    public static final int sREQUEST_WX_PAY = 22;

    private AFApiService mApiService;

    public AFVipPayPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Creates the service on first use and reuses it afterwards.
     */
    public AFApiService getApiService() {
        if (mApiService == null) {
            mApiService = AFApiService.wwwService();
        }
        return mApiService;
    }

    // 获得vip产品列表
    public void getVipProductList() {
        sendRequest(getApiService().getVipProductList(), true, REQUEST_GET_VIP_PRODUCT_LIST);
    }

    /**
     * 支付
     */
    public void pay(AFVipPayReq req, NPPayMethod payMethod) {
        // Maps the pay method to the code the response will come back under; for example, ALIPAY
        // sends with 21 and the reply goes to onAliPay.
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
        // Every method hits the same buy endpoint; only the request code differs.
        sendRequest(getApiService().buyVipProduct(req.getFiledMap2()), true, requestCode);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == REQUEST_GET_VIP_PRODUCT_LIST && object instanceof AFVipProductRes) {
            AFVipProductRes res = (AFVipProductRes) object;
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }

            if (hasAttachedView()) {
                final ArrayList<AFVipProductItemData> dataList = AFVipProductItemData.wrapFromList(res.list);
                getAttachedView().onGetVipProductList(dataList);
            }
        } else if (requestCode == sREQUEST_BALANCE_PAY) {

            if (hasAttachedView()) {
                getAttachedView().onBalancePaySuccess();
            }
        } else if (requestCode == sREQUEST_ALI_PAY && object instanceof AFVipPayRes) {
            AFVipPayRes res = (AFVipPayRes) object;
            // Alipay cannot start without a sign string, so a blank one counts as a parse failure.
            if (res.list == null || StringUtils.isBlank(res.list.alipaySign)) {
                super.onDataParseFailed(requestCode);
                return;
            }

            if (hasAttachedView()) {
                getAttachedView().onAliPay(res.list.alipaySign);
            }
        } else if (requestCode == sREQUEST_WX_PAY && object instanceof AFVipPayRes) {
            AFVipPayRes res = (AFVipPayRes) object;
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }

            if (hasAttachedView()) {
                getAttachedView().onWxPay(res.list);
            }
        }
    }

    public interface AFVipPayView extends NPBaseView {
        void onGetVipProductList(ArrayList<AFVipProductItemData> dataList);

        // 余额支付成功
        void onBalancePaySuccess();

        // 支付宝-callback
        void onAliPay(String alipaySign);

        // 微信-callback
        void onWxPay(AFVipPayRes.AFpayModel model);
    }

}
