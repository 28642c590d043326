/*
 * Response payload of the image upload call, whose nested entry carries the stored path.
 */
package cn.prirenia.common.features.imageupload;

import cn.prirenia.uikit.utils.StringUtils;

import com.google.gson.annotations.SerializedName;

public class NPImageUploadRes {

    public UploadImgData list;

    public static class UploadImgData {

        @SerializedName("dir")
        public String path;

        /**
         * Prepends a fixed image host to a non-blank path; null or blank paths are returned
         * unchanged.
         */
        public String fullPath() {
            if (StringUtils.isNotBlank(path)) {
                return "https://img.example" + path;
            }
            return path;
        }
    }
}
