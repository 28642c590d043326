/*
 * Enumerates the ten share-panel choices and maps each to a display label, an icon loaded through
 * ResUtils, and the Umeng SHARE_MEDIA used for the share itself. The choices include poster
 * variants, copy, system and the collect/collected pair. The three methods each switch on the
 * constant on their own, so a new constant needs a case in each; otherwise it reaches that
 * method's fallback return.
 */
package cn.prirenia.common.features.share;

import android.graphics.drawable.Drawable;

import cn.prirenia.common.R;
import cn.prirenia.uikit.utils.ResUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享平台
 */
public enum SharePlatform {
    wx,
    wx_poster,
    wx_pyq,
    wx_pyq_poster,
    sina,
    qq,
    copy,
    system,
    collect,
    collected,
    ;

    /**
     * 第三方分享平台名称
     */
    public String showName() {
        switch (this) {
            case wx:
                return "微信";
            case wx_poster:
                return "微信海报";
            case wx_pyq:
                return "朋友圈";
            case wx_pyq_poster:
                return "朋友圈海报";
            case sina:
                return "微博";
            case qq:
                return "QQ";
            case copy:
                return "复制";
            case system:
                return "系统";
            case collect:
                return "收藏";
            case collected:
                return "已收藏";
        }
        // Reached only by a constant with no case above; all ten current constants have a case, so
        // this empty label only covers a constant added later.
        return "";
    }

    /**
     * 根据第三方平台类型获取对应的图标
     *
     * @return 对应的图标
     */
    public Drawable getDrawable() {
        switch (this) {
            case wx:
                return ResUtils.getDrawable(R.drawable.ic_share_wx);
            case wx_poster:
                return ResUtils.getDrawable(R.drawable.ic_share_wx_poster);
            case wx_pyq:
                return ResUtils.getDrawable(R.drawable.ic_share_wx_pyq);
            case wx_pyq_poster:
                return ResUtils.getDrawable(R.drawable.ic_share_wxpyq_poster);
            case sina:
                return ResUtils.getDrawable(R.drawable.ic_share_sina);
            case qq:
                return ResUtils.getDrawable(R.drawable.ic_share_qq);
            case copy:
                return ResUtils.getDrawable(R.drawable.ic_share_copy);
            case system:
                return ResUtils.getDrawable(R.drawable.ic_share_system);
            case collect:
                return ResUtils.getDrawable(R.drawable.ic_share_collect);
            case collected:
                return ResUtils.getDrawable(R.drawable.ic_share_collected);
        }
        // Same fallback as in showName: null comes back only for a constant missing from this
        // switch.
        return null;
    }

    /**
     * 获取友盟SDK分享平台的对应 SHARE_MEDIA
     */
    public SHARE_MEDIA getUMShareMedia() {
        switch (this) {
            case wx:
                return SHARE_MEDIA.WEIXIN;
            case wx_pyq:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case sina:
                return SHARE_MEDIA.SINA;
            case qq:
                return SHARE_MEDIA.QQ;
        }

        // Only wx, wx_pyq, sina and qq map to a specific platform; every other constant ends here,
        // so for example wx_poster yields GENERIC rather than WEIXIN, and copy or collect yield
        // GENERIC too.
        return SHARE_MEDIA.GENERIC;
    }
}
