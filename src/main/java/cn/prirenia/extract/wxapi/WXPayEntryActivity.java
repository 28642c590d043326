/*
 * Receives WeChat Pay results and passes them on as NotificationCenter events. A screen registers
 * one observer for both the success and failure names with registerWxPayResultObserver and removes
 * it with the matching unregister method. For a pay response, onResp posts one of the two events
 * and then closes the activity.
 */
package cn.prirenia.extract.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.uikit.kvo.INotificationObserver;
import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String NOTIFICATION_WX_PAY_SUCCESS = "WX_PAY_SUCCESS";
    public static final String NOTIFICATION_WX_PAY_FAILED = "WX_PAY_FAILED";

    private IWXAPI api;

    public static void registerWxPayResultObserver(INotificationObserver observer) {
        // Both names are registered together so one observer hears either outcome.
        NotificationCenter.register(observer, NOTIFICATION_WX_PAY_SUCCESS);
        NotificationCenter.register(observer, NOTIFICATION_WX_PAY_FAILED);
    }

    public static void unregisterWxPayResultObserver(INotificationObserver observer) {
        NotificationCenter.unregister(observer, NOTIFICATION_WX_PAY_SUCCESS);
        NotificationCenter.unregister(observer, NOTIFICATION_WX_PAY_FAILED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, NPSdkConfig.wx_app_id());
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest callback intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d("onPayFinish, errCode = " + resp.errCode);

        // 5: pay response
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                // Success is posted with no payload.
                NotificationCenter.postNotification(NOTIFICATION_WX_PAY_SUCCESS, null);
            } else {
                // The failure payload prefers the SDK's errStr. When that is blank,
                // getWxPayErrMessage turns the code into text: -2 gives the cancel message, and an
                // unlisted code such as -1 becomes the string "-1".
                if (StringUtils.isNotBlank(resp.errStr)) {
                    NotificationCenter.postNotification(NOTIFICATION_WX_PAY_FAILED, resp.errStr);
                } else {
                    NotificationCenter.postNotification(NOTIFICATION_WX_PAY_FAILED, getWxPayErrMessage(resp.errCode));
                }
            }
        }

        // Runs for every response type, not only pay, so the activity always closes after a
        // response.
        finish();
    }

    private String getWxPayErrMessage(int errCode) {
        if (errCode == -2) {
            return "用户已取消";
        } else if (errCode == -3) {
            return "发送失败";
        } else if (errCode == -4) {
            return "签名认证失败";
        } else if (errCode == -5) {
            return "不支持";
        }
        return String.valueOf(errCode);
    }


    @Override
    public void onReq(BaseReq req) {
    }
}
