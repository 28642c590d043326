// Stand-in for Umeng share's SHARE_MEDIA (Umeng U-Share, not on Maven Central): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ,
    GENERIC
}
