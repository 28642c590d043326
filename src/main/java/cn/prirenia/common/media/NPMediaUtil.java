/*
 * Reads video size and duration from a MediaMetadataRetriever the caller has already given a data
 * source; the caller also releases it.
 */
package cn.prirenia.common.media;

import android.media.MediaMetadataRetriever;

import cn.prirenia.uikit.utils.StringUtils;

/**************************************************************
 * Description: 视频工具
 * ***********************************************************/
public class NPMediaUtil {

    public static NPVideoSize getVideoSize(MediaMetadataRetriever retriever) {
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        NPVideoSize size = new NPVideoSize();
        // A blank value leaves that dimension unset on the new size. Non-numeric text makes
        // parseInt throw to the caller.
        if (StringUtils.isNotBlank(width)) {
            size.setWidth(Integer.parseInt(width));
        }
        if (StringUtils.isNotBlank(height)) {
            size.setHeight(Integer.parseInt(height));
        }
        return size;
    }

    public static long getVideoDuration(MediaMetadataRetriever retriever) {
        // Nothing is caught, so a missing duration makes parseLong throw NumberFormatException to
        // the caller.
        return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }
}
