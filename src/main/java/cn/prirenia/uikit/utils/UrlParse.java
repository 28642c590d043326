package cn.prirenia.uikit.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlParse {

    /**
     * The query parameters of a URL, decoded: "prirenia://share?url=https%3A%2F%2Fa.b" gives
     * {url=https://a.b}. A URL without a query gives an empty map.
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isBlank(url)) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(Uri.decode(key), Uri.decode(value));
        }
        return params;
    }
}
