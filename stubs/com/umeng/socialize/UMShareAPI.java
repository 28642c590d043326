// Stand-in for Umeng share's UMShareAPI (Umeng U-Share, not on Maven Central): hands out the WeChat handler; no other platform starts an activity, so results need no handling.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private final UMWXHandler wxHandler = new UMWXHandler();

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public UMWXHandler getHandler(SHARE_MEDIA media) {
        return (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) ? wxHandler : null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
