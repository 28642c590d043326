/*
 * Image share payload whose picture can come from a bitmap, a URL or a local file path, resolved
 * by getShareImage.
 */
package cn.prirenia.common.features.share;

import android.content.Context;
import android.graphics.Bitmap;

import cn.prirenia.uikit.utils.StringUtils;

import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.Serializable;

public class NPShareImageContent extends NPShareContent implements Serializable {
    /**
     * This field is transient, so after serialization only imageUrl or imageFilepath can supply
     * the picture.
     */
    public transient Bitmap image;
    public String imageUrl;
    public String imageFilepath;

    /**
     * Sources are tried in the order bitmap, URL, file path. Blank strings count as absent, and
     * null means nothing usable was found.
     */
    public UMImage getShareImage(Context context) {
        if (image != null) {
            return new UMImage(context, image);
        } else if (StringUtils.isNotBlank(imageUrl)) {
            return new UMImage(context, imageUrl);
        } else if (StringUtils.isNotBlank(imageFilepath)) {
            File src = new File(imageFilepath);
            return new UMImage(context, src);
        }
        return null;
    }
}
