/*
 * Base share payload that carries a title and an optional thumbnail. It travels as a Serializable
 * in fragment arguments and is subclassed for text, URL and image shares. getThumb turns the
 * thumbnail into a UMImage.
 */
package cn.prirenia.common.features.share;

import android.content.Context;
import android.graphics.Bitmap;

import cn.prirenia.uikit.utils.StringUtils;

import com.umeng.socialize.media.UMImage;

import java.io.Serializable;

public class NPShareContent implements Serializable {

    // 标题
    public String title;

    // 缩略图
    public String thumbUrl;
    /**
     * This field is transient, so it is dropped when the object goes through Java serialization
     * and only thumbUrl survives.
     */
    public transient Bitmap thumbBmp;

    // true 收藏、false 取消收藏
    public boolean isCollected;

    // 是否启用 海报
    public boolean posterEnable = false;

    // 是否启用 收藏
    public boolean collectEnable = false;

    /**
     * A bitmap takes precedence over the URL. With neither present, null is returned and callers
     * skip the thumbnail.
     */
    public UMImage getThumb(Context context) {
        if (thumbBmp != null) {
            return new UMImage(context, thumbBmp);
        } else if (StringUtils.isNotBlank(thumbUrl)) {
            return new UMImage(context, thumbUrl);
        }
        return null;
    }
}
