/*
 * Keeps the WeChat app id given to setup and launches a WeChat mini program through the open SDK.
 * setup registers the app with WeChat only when WeChat sends its refresh broadcast. getWxApi and
 * openJingXuan build their API objects from the stored id, so setup has to run before either.
 */
package cn.prirenia.common.libs.wechat;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.prirenia.uikit.utils.StringUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXManager {

    /**
     * Stays null until setup runs.
     */
    private static String mWxAppId;

    public static void setup(Application app, final String wxAppId) {
        mWxAppId = wxAppId;
        // The third argument turns on the SDK's signature check for this instance only.
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(app, wxAppId, true);

        // 将该app注册到微信
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Registration happens only inside this receiver, each time the refresh action is
                // received, not when setup runs.
                iwxapi.registerApp(wxAppId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static IWXAPI getWxApi(Context context) {
        // Creates a new instance on every call, using the two-argument overload without the
        // signature flag.
        return WXAPIFactory.createWXAPI(context, mWxAppId);
    }

    public static void openMiniProgram(Context context, String value, String path) {
        // Only "jingxuan", in any letter case, is handled; other values do nothing.
        if ("jingxuan".equalsIgnoreCase(value)) {
            openJingXuan(context, path);
        }
    }

    public static void openJingXuan(Context context) {
        openJingXuan(context, null);
    }

    public static void openJingXuan(Context context, String path) {
        IWXAPI api = getWxApi(context);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 小程序的原始id
        req.userName = "gh_000000000000";
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        if(StringUtils.isNotBlank(path)) {
            req.path = path;
        }
        // 正式版:0，测试版:1，体验版:2
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // Sends the launch request through a freshly created API instance.
        api.sendReq(req);
    }
}
