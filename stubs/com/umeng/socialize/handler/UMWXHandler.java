// Stand-in for Umeng share's UMWXHandler (Umeng U-Share, not on Maven Central): the WeChat side of a share, on the served WeChat OpenSDK.
package com.umeng.socialize.handler;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.SLog;

public class UMWXHandler {

    private IWXAPI wxApi;

    private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            SLog.I("WeChat share response: " + resp.errCode);
        }
    };

    public void onCreate(Context context, PlatformConfig.Platform platform) {
        String appId = platform != null ? platform.appId : null;
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return eventHandler;
    }
}
