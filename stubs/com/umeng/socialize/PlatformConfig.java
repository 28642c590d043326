// Stand-in for Umeng share's PlatformConfig (Umeng U-Share, not on Maven Central): keeps the WeChat app id, secret and FileProvider authority.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, Platform> sPlatforms = new EnumMap<>(SHARE_MEDIA.class);
    private static String sWXFileProvider;

    public static class Platform {
        public final SHARE_MEDIA media;
        public final String appId;
        public final String appKey;

        Platform(SHARE_MEDIA media, String appId, String appKey) {
            this.media = media;
            this.appId = appId;
            this.appKey = appKey;
        }
    }

    public static void setWeixin(String appId, String appSecret) {
        sPlatforms.put(SHARE_MEDIA.WEIXIN, new Platform(SHARE_MEDIA.WEIXIN, appId, appSecret));
        sPlatforms.put(SHARE_MEDIA.WEIXIN_CIRCLE, new Platform(SHARE_MEDIA.WEIXIN_CIRCLE, appId, appSecret));
    }

    public static void setWXFileProvider(String authority) {
        sWXFileProvider = authority;
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return sPlatforms.get(media);
    }
}
