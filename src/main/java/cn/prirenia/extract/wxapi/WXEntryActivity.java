/*
 * Receives WeChat callbacks for both login and sharing, and picks the path by a type stored in
 * UserDefaults before the WeChat call is made. For login it handles the intent with its own IWXAPI
 * and forwards an authorized code through NotificationCenter. For sharing it passes the intent,
 * requests and responses to Umeng's WeChat handler. A response, or a request in share mode,
 * finishes the activity.
 */
package cn.prirenia.extract.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IntDef;

import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.ToastUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.utils.SLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * These are the values setWxType stores; the WxType annotation limits callers to these two.
     */
    public static final int WX_LOGIN = 0;
    public static final int WX_SHARE = 1;

    private static final String KEY_WX_TYPE = "wx_type";

    IWXAPI iwxapi;
    int type;

    protected UMWXHandler mWxHandler = null;

    /**
     * Call this before starting a WeChat login or share so that onCreate takes the matching path.
     */
    public static void setWxType(@WxType int type) {
        UserDefaults.put(KEY_WX_TYPE, type);
    }

    @WxType
    public static int getWxType() {
        return UserDefaults.intValue(KEY_WX_TYPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is read once here and kept in the field for onNewIntent and onReq.
        type = getWxType();
        if (type == WX_LOGIN) {
            iwxapi = WXAPIFactory.createWXAPI(this, NPSdkConfig.wx_app_id(), false);
            // Exceptions from handleIntent are printed rather than thrown, so a bad intent does
            // not crash the activity.
            try {
                Intent intent = getIntent();
                iwxapi.handleIntent(intent, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == WX_SHARE) {
            SLog.I("WXCallbackActivity onCreate");
            // The handler comes from the shared UMShareAPI and must be set up with the WeChat
            // platform config before it can handle the intent.
            mWxHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
            SLog.I("WXCallbackActivity mWxHandler：" + mWxHandler);
            mWxHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
            handleIntent(getIntent());
        }
    }

    protected void handleIntent(Intent intent) {
        mWxHandler.getWXApi().handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (type == WX_LOGIN) {
            // setIntent makes later getIntent calls return this newest callback intent.
            setIntent(intent);
            iwxapi.handleIntent(intent, this);
        } else if (type == WX_SHARE) {
            SLog.I("WXCallbackActivity onNewIntent");
            setIntent(intent);
            mWxHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
            mWxHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
            handleIntent(intent);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (type == WX_SHARE) {
            if (mWxHandler != null) {
                mWxHandler.getWXEventHandler().onReq(baseReq);
            }
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp == null) {
            return;
        }

        // 1:登录回调 2：分享回调
        Logger.d("resp: " + resp.getType());
        // This local type shadows the field, so routing here follows the kind of response, not the
        // stored mode.
        int type = resp.getType();
        if (type == 1) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = authResp.code;
                Logger.d("wx auth code: " + code);
                // The auth code is posted under NOTIFICATION_WX_AUTH for whichever observer
                // completes the login; any other error code only shows a toast.
                NotificationCenter.postNotification("NOTIFICATION_WX_AUTH", code);
            } else {
                ToastUtils.toast("未获得微信授权");
            }
        } else if (type == 2) {
            SLog.I("WXCallbackActivity 分享回调");
            if (mWxHandler != null) {
                try {
                    // Errors from Umeng's share handling are logged rather than thrown, so
                    // finish() below still runs.
                    mWxHandler.getWXEventHandler().onResp(resp);
                } catch (Exception e) {
                    SLog.error(e);
                }
            }
        }

        finish();
    }


    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WX_LOGIN, WX_SHARE})
    public @interface WxType {
    }
}
