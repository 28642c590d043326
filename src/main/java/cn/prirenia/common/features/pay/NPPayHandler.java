/*
 * Starts an Alipay or WeChat payment and sends both kinds of outcome to a single
 * OnPayResultListener. Alipay outcomes come back through a callback that is installed when the
 * helper is first built. WeChat outcomes reach this class only as NotificationCenter notifications
 * with the two names below, and the constructor subscribes to both. A failure goes to the listener
 * first and falls back to an alert dialog in the activity. onDestroy must be called to undo the
 * constructor's registration.
 */
package cn.prirenia.common.features.pay;

import android.app.Activity;

import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.libs.alipay.NPAliPayHelper;
import cn.prirenia.common.libs.wechat.WXManager;
import cn.prirenia.uikit.kvo.INotificationObserver;
import cn.prirenia.uikit.kvo.NotificationCenter;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 处理支付逻辑
 */
public class NPPayHandler implements INotificationObserver {

    /**
     * Public notification names, so the code that receives WeChat's result can post them. A
     * failure notification may carry a String message as its object.
     */
    public static final String NOTIFICATION_WX_PAY_SUCCESS = "WX_PAY_SUCCESS";
    public static final String NOTIFICATION_WX_PAY_FAILED = "WX_PAY_FAILED";

    private final Activity mActivity;
    private NPAliPayHelper mAliPayHelper;        // 支付宝支付封装
    private IWXAPI mWxApi;                          // 微信 SDK

    private OnPayResultListener mOnPayResultListener;

    /**
     * Subscribes any observer to both WeChat result names. It is static, so other observers can
     * follow the same results without creating a handler.
     */
    public static  void registerWxPayResultObserver(INotificationObserver notificationObserver) {
        NotificationCenter.register(notificationObserver, NOTIFICATION_WX_PAY_SUCCESS);
        NotificationCenter.register(notificationObserver, NOTIFICATION_WX_PAY_FAILED);
    }

    public static void unregisterWxPayResultObserver(INotificationObserver notificationObserver) {
        NotificationCenter.unregister(notificationObserver, NOTIFICATION_WX_PAY_SUCCESS);
        NotificationCenter.unregister(notificationObserver, NOTIFICATION_WX_PAY_FAILED);
    }

    /**
     * This registration keeps the instance subscribed to NotificationCenter until onDestroy runs.
     */
    public NPPayHandler(Activity context) {
        this.mActivity = context;
        registerWxPayResultObserver(this);
    }

    public void onDestroy() {
        unregisterWxPayResultObserver(this);
    }

    public void setOnPayResultListener(OnPayResultListener onPayResultListener) {
        this.mOnPayResultListener = onPayResultListener;
    }

    /**
     * 处理支付宝支付
     *
     * @param aliSignData 支付宝支付签名数据
     */
    public void handAliPay(String aliSignData) {
        getAliPayHelper().startPay(mActivity, aliSignData);
    }

    /**
     * 处理微信支付
     */
    public void handleWxPay(PayReq payReq) {
        // The request goes out through the cached WeChat API, and the outcome arrives later in
        // onReceiveNotification rather than as a return value.
        getWxApi().sendReq(payReq);
    }

    @Override
    public void onReceiveNotification(String notificationName, Object obj) {
        if (NOTIFICATION_WX_PAY_SUCCESS.equals(notificationName)) {
            notifyPaySuccess(NPPayMethod.WXPAY);
        } else if (NOTIFICATION_WX_PAY_FAILED.equals(notificationName)) {
            // A payload that is not a String, including null, falls back to a fixed "unknown
            // error" text.
            String errMsg = obj instanceof String ? (String) obj : "未知错误";
            notifyPayFailed(NPPayMethod.WXPAY, errMsg);
        }
    }

    /**
     * 支付宝支付封装
     */
    private NPAliPayHelper getAliPayHelper() {
        // Because the helper is created lazily, the Alipay callback is wired once, on the first
        // handAliPay call.
        if (mAliPayHelper == null) {
            mAliPayHelper = new NPAliPayHelper();
            mAliPayHelper.setOnPayResultListener(new NPAliPayHelper.OnPayResultListener() {
                @Override
                public void onPaySuccess() {
                    notifyPaySuccess(NPPayMethod.ALIPAY);
                }

                @Override
                public void onPayFailed(String message) {
                    notifyPayFailed(NPPayMethod.ALIPAY, message);
                }
            });
        }
        return mAliPayHelper;
    }

    /**
     * 微信 SDK
     */
    private IWXAPI getWxApi() {
        // The API is cached after the first call, so WXManager is asked at most once per handler.
        if (mWxApi != null) {
            return mWxApi;
        }
        mWxApi = WXManager.getWxApi(mActivity);
        return mWxApi;
    }

    private void notifyPaySuccess(NPPayMethod payMethod) {
        if (mOnPayResultListener != null) {
            mOnPayResultListener.onPaySuccess(payMethod);
        }
    }

    /**
     * The listener can consume a failure by returning true. Otherwise, or when no listener is set,
     * an alert titled "payment failed" shows errMsg.
     */
    private void notifyPayFailed(NPPayMethod payMethod, String errMsg) {
        if (mOnPayResultListener != null &&
                mOnPayResultListener.onPayFailed(payMethod, errMsg)) {
            return;
        }
        NPAlertDialog.alert(mActivity, "支付失败", errMsg, null);
    }

    public interface OnPayResultListener {
        void onPaySuccess(NPPayMethod payMethod);

        /**
         * The default returns false, so a listener that only handles success still gets the alert
         * dialog on failure.
         */
        default boolean onPayFailed(NPPayMethod payMethod, String errMsg) {
            return false;
        }
    }
}
