/*
 * Holds shared URLs and image-path helpers. The agreement and privacy URLs switch on
 * NPSdkConfig.appSource(), and image paths are converted between relative and full form by adding
 * or stripping a fixed host.
 */
package cn.prirenia.common.data;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.prirenia.uikit.utils.StringUtils;

public class NPCommonConfig {
    // 在线客服地址
    public static final String ONLINE_SERVICE_URL = "https://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID&siteToken=YOUR_SITE_TOKEN";

    private static final String imageHost = "https://img.app.example";

    public static String getUserProtocolURL() {
        if (NPSdkConfig.appSource() == NPAppSource.EXTRACTION) {
            return "https://m.app.example/docs/xy.html";
        }

        return "https://www.app.example/yx.html";
    }

    public static String getUserPrivacyURL() {

        if (NPSdkConfig.appSource() == NPAppSource.EXTRACTION) {
            return "https://m.app.example/docs/ys.html";
        }

        return "https://www.app.example/ys.html";
    }

    public static String getFileProvider(Context context) {
        // Builds the same authority as NPApplicationBase.fileProvider(), but from the given
        // context.
        return context.getApplicationInfo().packageName + ".fileProvider";
    }

    @NonNull
    public static String makeFullImgPath(String path) {

        // Blank input gives an empty string, never null.
        if (StringUtils.isBlank(path)) {
            return "";
        }

        // 网络地址
        if (path.startsWith("https://") || path.startsWith("http://")) {
            return path;
        }
        // Relative paths are appended unchanged, so "/a.png" becomes the host followed by
        // "/a.png".
        return imageHost + path;
    }

    public static String removeImageHost(String path) {
        // Only a leading host is tested, but replace removes every occurrence of it.
        if (path.startsWith(imageHost)) {
            return path.replace(imageHost, "");
        }
        return path;
    }
}
