package cn.prirenia.common.features.universallink;

import android.net.Uri;
import android.os.Bundle;

import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.libs.wechat.WXManager;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.uikit.fragment.UIFragment;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;

/**
 * 通用链接处理
 * 链接格式：
 * 1. prirenia://alert?title=弹框标题&message=弹框消息内容
 * 2. prirenia://account/points/detail
 * 3. prirenia://account/points/exchange
 * 4. prirenia://account/authorize
 * 5. prirenia://tools/copywriting
 * 6. prirenia://tools/ocr
 * 7. prirenia://tools/teleprompter
 * 8. prirenia://tools/dubbing
 */
public class NPUniversalLinkHandler {

    private static final String SCHEME = "prirenia";

    /**
     * 处理通用链接
     */
    public static void handleUniversalLink(UIFragment fragment, String universalLink) {
        Uri uri = Uri.parse(universalLink);
        if (null == uri) {
            return;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();

        // Links with another scheme or without a host, such as https links, are logged and
        // ignored.
        if (!SCHEME.equals(scheme) || StringUtils.isBlank(host)) {
            Logger.e("unknow scheme: " + scheme + ", or host is blank: " + host);
            return;
        }

        // 通用链接（无路径）
        if (handleOpenUrlCommon(fragment, uri)) {
            return;
        }

        // old url handler
        if (handleOpenUrlOld(fragment, uri)) {
            return;
        }

        // new url handler
        handleOpenUrlNew(fragment, uri);
    }

    // 处理只有域名、没有路径的通用链接
    private static boolean handleOpenUrlCommon(UIFragment from, Uri linkUri) {
        String host = linkUri.getHost();
        String path = NPUriUtils.getUriPath(linkUri, "");
        if (StringUtils.isBlank(host) || StringUtils.isNotBlank(path)) {
            return false;
        }

        switch (host) {
            case "alert": // 弹框消息提示
                String title = linkUri.getQueryParameter("title");
                String message = linkUri.getQueryParameter("message");
                // A missing title or message query value is passed on as null.
                NPAlertDialog.alert(from.getContext(), title, message, null);
                return true;

            // Both host names open the in-app web page with the link's title and url query values.
            case "weburl":  // 打开应用内置网页
            case "web":
                NPRouterExt.pushWebPage(from, linkUri.getQueryParameter("title"), linkUri.getQueryParameter("url"));
                return true;

            case "miniprogram": // 打开小程序
                String target = linkUri.getQueryParameter("target");
                String pathValue = linkUri.getQueryParameter("path");
                WXManager.openMiniProgram(from.getContext(), target, pathValue);
                return true;
        }

        return false;
    }

    // 兼容旧的链接方式
    private static boolean handleOpenUrlOld(UIFragment from, Uri linkUri) {
        String host = linkUri.getHost();
        if (StringUtils.isBlank(host)) {
            return false;
        }

        switch (host) {
            case "user":    // 打开用户空间
                NPRouterExt.pushFragmentPage(from, "/creator/homepage", NPUriUtils.parseQueryParams(linkUri));
                return true;

            case "parttime":    // 打开兼职信息
                // 兼容旧格式: prirenia://parttime?parttime_id=9343&brand_id=394
                Bundle bundle = new Bundle();
                // The legacy query names are renamed to the keys id and brand passed to the
                // recruitment detail route.
                bundle.putString("id", linkUri.getQueryParameter("parttime_id"));
                bundle.putString("brand", linkUri.getQueryParameter("brand_id"));
                NPRouterExt.pushFragmentPage(from, "/recruitment/detail", bundle);
                return true;

            case "article":     // 打开图文详情
                NPRouterExt.pushFragmentPage(from, "/media/article/detail", NPUriUtils.parseQueryParams(linkUri));
                return true;

            case "video":   // 打开视频详情
                NPRouterExt.pushFragmentPage(from, "/media/video/detail", NPUriUtils.parseQueryParams(linkUri));
                return true;
        }

        return false;
    }

    // 新格式的处理，新格式：prirenia://account/points/exchange，按域名拼接路由地址
    private static void handleOpenUrlNew(UIFragment from, Uri linkUri) {
        String host = linkUri.getHost();
        String path = linkUri.getPath();

        // 路由示例：/account/points/exchange，域名：account，路径：/points/exchange
        String routeUri = StringUtils.format("/%s%s", host, path == null ? "" : path);
        // The built route first goes through oldUriConvert, and the query string becomes the
        // page's Bundle, which is null when there is no query.
        NPRouterExt.pushFragmentPage(from, oldUriConvert(routeUri), NPUriUtils.parseQueryParams(linkUri));
    }

    // 旧通用链接格式转为新格式
    private static String oldUriConvert(String path) {
        // Only these exact routes are rewritten; anything else, including '/tools/dubbing/' with a
        // trailing slash, is returned unchanged.
        if ("/tools/dubbing".equals(path)) {
            // 配音工具
            return "/dubbing/home";
        } else if ("/account/points/exchange".equals(path)) {
            // 积分兑换路径兼容
            return "/account/points";
        }
        return path;
    }
}
