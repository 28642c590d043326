/*
 * Keeps cookies in memory keyed by host name. Because OkHttp clients that share this jar read from
 * the same map, each request to a host gets the cookies the last stored response from that host
 * set.
 */
package cn.prirenia.common.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie 管理
 */
public class CookieManager implements CookieJar {

    private final HashMap<String, List<Cookie>> sCookieStore = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // This replaces the host's whole list rather than merging into it. Port and path are not
        // part of the key.
        sCookieStore.put(url.host(), cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = sCookieStore.get(url.host());
        return cookies != null ? cookies : new ArrayList<>();
    }
}
