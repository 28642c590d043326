/*
 * Helpers used by the link handler: a path getter that substitutes a default when the Uri has no
 * path, and a converter from query parameters to a Bundle.
 */
package cn.prirenia.common.features.universallink;

import android.net.Uri;
import android.os.Bundle;

import java.util.Set;

/**
 * Uri 相关操作工具
 */
public class NPUriUtils {

    /**
     * 获取 uri path，如果没有 path 则返回默认值
     */
    public static String getUriPath(Uri uri, String defaultPath) {
        String path = uri.getPath();
        if (null == path) {
            return defaultPath;
        }
        return path;
    }

    /**
     * 路由参数转 Bundle
     */
    public static Bundle parseQueryParams(Uri linkUrl) {
        // Returns null rather than an empty Bundle when the link has no query; for a repeated key
        // only its first value is kept, because getQueryParameter returns the first.
        Set<String> queryKeySet = linkUrl.getQueryParameterNames();
        if (null == queryKeySet || queryKeySet.isEmpty()) {
            return null;
        }

        Bundle bundle = new Bundle();
        for (String key : queryKeySet) {
            bundle.putString(key, linkUrl.getQueryParameter(key));
        }
        return bundle;
    }
}
