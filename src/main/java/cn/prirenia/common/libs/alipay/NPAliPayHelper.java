/*
 * Runs an Alipay payment off the main thread and reports the outcome to one registered listener.
 * startPay passes the order string to PayTask.payV2 on a new thread, wraps the returned map in a
 * Message and posts it to mHandler, whose callback reads "resultStatus" and calls notifyPaySuccess
 * or notifyPayFailed. Set the listener before the payment returns, or the result is dropped.
 */
package cn.prirenia.common.libs.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class NPAliPayHelper {

    private static final int SDK_PAY_FLAG = 67;

    /**
     * The Handler is bound to the Looper of the thread that builds the helper, so results arrive
     * on that thread. "9000" is success, "4000" fails with a hint to install the client, and any
     * other value, including a missing one, fails with the raw code.
     */
    private final Handler mHandler = new Handler(msg -> {
        @SuppressWarnings("unchecked")
        Map<String, String> result = (Map<String, String>) msg.obj;
        String resultStatus = result.get("resultStatus");

        if (TextUtils.equals(resultStatus, "9000")) {
            notifyPaySuccess();
        } else {
            // 判断resultStatus 为非"9000"则代表可能支付失败
            if (TextUtils.equals(resultStatus, "4000")) {
                notifyPayFailed("请确认您已安装了支付宝客户端");
            } else {
                // 其他值判断为支付失败
                notifyPayFailed("错误码: " + resultStatus);
            }

        }
        return true;
    });
    private OnPayResultListener mOnPayResultListener;


    public void setOnPayResultListener(OnPayResultListener onPayResultListener) {
        this.mOnPayResultListener = onPayResultListener;
    }

    public void startPay(Activity activity, String paramsStr) {
        // A null or finishing activity starts nothing, and the listener is never called.
        if (activity != null && !activity.isFinishing()) {
            Runnable payRunnable = () -> {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends, which is why it runs on its own thread
                // rather than the caller's.
                Map<String, String> result = alipay.payV2(paramsStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }


    private void notifyPaySuccess() {
        // With no listener set, both notify methods drop the result silently.
        if (mOnPayResultListener != null) {
            mOnPayResultListener.onPaySuccess();
        }
    }

    private void notifyPayFailed(String error) {
        if (mOnPayResultListener != null) {
            mOnPayResultListener.onPayFailed(error);
        }
    }

    public interface OnPayResultListener {
        void onPaySuccess();

        void onPayFailed(String error);
    }
}
