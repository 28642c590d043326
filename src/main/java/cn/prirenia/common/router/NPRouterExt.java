/*
 * Static helpers that open pages in the app's fragment navigation stack, open web pages inside the
 * app, or hand a URL to another app. Most route-based helpers follow one pattern: getFragmentPage
 * resolves a route path to a UIFragment through ARouter and gives null on any failure, the caller
 * returns early on null, writes arguments or a result target onto the new fragment, and only then
 * pushes it onto the navigation fragment hosting the source page. Web pages, including those in
 * the nested Question class, go through pushWebPage, which builds the web fragment directly
 * instead of by route.
 */
package cn.prirenia.common.router;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.features.universallink.NPUniversalLinkTestFragment;
import cn.prirenia.common.features.web.NPCommonWebFragment;
import cn.prirenia.common.ui.fragment.NPRecommendManagerFragment;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.fragment.UIFragment;
import cn.prirenia.uikit.fragment.UINavigationFragment;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 路由扩展.
 */
public class NPRouterExt {
    /**
     * 通过 RoutePath 获取一个页面（UIFragment）
     */
    @Nullable
    public static UIFragment getFragmentPage(String routePath) {
        // ARouter's navigation() with no context returns the created object for fragment routes;
        // any exception is printed and turned into a null result, so callers never see it.
        try {
            Logger.d("try get page with route path: " + routePath);
            Object target = ARouter.getInstance()
                    .build(routePath)
                    .navigation();
            // A route that resolves to anything other than a UIFragment, including a null result,
            // also gives null.
            if (target instanceof UIFragment) {
                return (UIFragment) target;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 跳转到一个 UIFragment 类型的页面（请求失败时不执行push）
     */
    public static void pushFragmentPage(UIFragment sourceFrag, String routePath) {
        // Unlike the other push helpers, this one logs an error when the route is missing and has
        // no fallback for a source that is itself a UINavigationFragment, so an unattached source
        // makes the call do nothing.
        UIFragment fragPage = getFragmentPage(routePath);
        if (fragPage == null) {
            Logger.e("can not find target for route path: " + routePath);
            return;
        }

        if (sourceFrag.isAttachedToNavigationFragment()) {
            sourceFrag.requireNavigationFragment().pushFragment(fragPage, true);
        }
    }

    /**
     * 跳转到一个UIFragment，携带参数
     */
    public static void pushFragmentPage(UIFragment sourceFrag, String routePath, @Nullable Bundle args) {
        UIFragment fragPage = getFragmentPage(routePath);
        if (fragPage == null) {
            return;
        }

        // Null args leaves the arguments as the route created them; non-null args are set before
        // the push, so the page has them when it starts.
        if (args != null) {
            fragPage.setArguments(args);
        }

        // Prefer the navigation fragment hosting the source; if the source is itself a navigation
        // fragment, push onto it; otherwise nothing is pushed and nothing is logged.
        if (sourceFrag.isAttachedToNavigationFragment()) {
            sourceFrag.requireNavigationFragment().pushFragment(fragPage, true);
        } else if (sourceFrag instanceof UINavigationFragment) {
            UINavigationFragment nf = (UINavigationFragment) sourceFrag;
            nf.pushFragment(fragPage, true);
        }
    }

    /**
     * 类似原 startActivityForResult 的功能。打开一个 UIFragment 后，返回当前页面时能收到目标页面数据。
     */
    public static void pushFragmentForResult(UIFragment sourceFrag, String routePath, int requestCode) {
        UIFragment fragPage = getFragmentPage(routePath);
        if (fragPage == null) {
            return;
        }

        // The target fragment and request code are set before the push so the opened page can send
        // its result back to sourceFrag under this code when it returns.
        fragPage.setTargetFragment(sourceFrag, requestCode);

        if (sourceFrag.isAttachedToNavigationFragment()) {
            sourceFrag.requireNavigationFragment().pushFragment(fragPage, true);
        } else if (sourceFrag instanceof UINavigationFragment) {
            UINavigationFragment nf = (UINavigationFragment) sourceFrag;
            nf.pushFragment(fragPage, true);
        }
    }

    /**
     * 带参数（Arguments）的类似原 startActivityForResult 的功能。
     * <p>
     * 打开一个 UIFragment 后，返回当前页面时能收到目标页面数据。
     */
    public static void pushFragmentForResult(UIFragment sourceFrag, String routePath,
                                             int requestCode, @Nullable Bundle args) {
        UIFragment fragPage = getFragmentPage(routePath);
        if (fragPage == null) {
            return;
        }

        if (args != null) {
            fragPage.setArguments(args);
        }

        // Arguments first, then the result target, both before pushing; results come back as in
        // the three-argument overload.
        fragPage.setTargetFragment(sourceFrag, requestCode);

        if (sourceFrag.isAttachedToNavigationFragment()) {
            sourceFrag.requireNavigationFragment().pushFragment(fragPage, true);
        } else if (sourceFrag instanceof UINavigationFragment) {
            UINavigationFragment nf = (UINavigationFragment) sourceFrag;
            nf.pushFragment(fragPage, true);
        }
    }

    /**
     * 调试页面
     */
    public static void pushUniversalLinkTestPage(UIFragment from) {
        // Built directly rather than by route, and pushed without the attachment check or
        // UINavigationFragment fallback the route-based helpers use.
        NPUniversalLinkTestFragment fragment = new NPUniversalLinkTestFragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    /**
     * 打开IM的聊天页面（私聊）。
     */
    public static void pushIMChatPage(UIFragment from, String aliasUserId, String aliasUserName) {
        // Private and group chat share this route; they differ only in the arguments written
        // below.
        UIFragment imPage = getFragmentPage("/im/chat");
        if (imPage == null) {
            return;
        }
        // Upper-case USER_ID and USER_NAME keys; no TYPE is set here, unlike pushIMGroupChatPage.
        FragmentUtils.setArg(imPage, "USER_ID", aliasUserId);
        FragmentUtils.setArg(imPage, "USER_NAME", aliasUserName);
        if (from.isAttachedToNavigationFragment()) {
            from.requireNavigationFragment().pushFragment(imPage, true);
        } else if (from instanceof UINavigationFragment) {
            ((UINavigationFragment) from).pushFragment(imPage, true);
        } else {
            Logger.w("pushIMChatPageFailed: the from page is not or attached to a UINavigationFragment.");
        }
    }

    /**
     * 打开IM的群聊天页面。
     *
     * @param from       当前的页面
     * @param targetId   目标群聊的 id
     * @param targetName 目标群聊的名称
     */
    public static void pushIMGroupChatPage(UIFragment from, String targetId, String targetName) {
        UIFragment frag = getFragmentPage("/im/chat");
        if (frag == null) {
            return;
        }
        // TYPE 2, with the group id and name in the USER_ID and USER_NAME slots, is what separates
        // this from the private chat.
        FragmentUtils.setArg(frag, "TYPE", 2);
        FragmentUtils.setArg(frag, "USER_ID", targetId);
        FragmentUtils.setArg(frag, "USER_NAME", targetName);
        if (from.isAttachedToNavigationFragment()) {
            from.requireNavigationFragment().pushFragment(frag, true);
        } else if (from instanceof UINavigationFragment) {
            ((UINavigationFragment) from).pushFragment(frag, true);
        } else {
            Logger.w("pushIMChatPageFailed: the from page is not or attached to a UINavigationFragment.");
        }
    }

    /**
     * 打开创作者主页
     *
     * @param from   当前页面
     * @param userId 该创作者的用户中心Id
     */
    public static void pushCreatorHomepage(UIFragment from, String userId) {
        // No fallback for a source that is a UINavigationFragment; an unattached source only logs
        // a warning.
        UIFragment page = getFragmentPage("/creator/homepage");
        if (page == null) {
            return;
        }

        // Lower-case userId key, not the USER_ID key the chat page uses.
        FragmentUtils.setArg(page, "userId", userId);

        if (from.isAttachedToNavigationFragment()) {
            from.requireNavigationFragment().pushFragment(page, true);
        } else {
            Logger.w("pushIMChatPageFailed: the from page is not attached to a UINavigationFragment.");
        }
    }

    /**
     * 打开VIP页面
     *
     * @param from   当前的页面
     */
    public static void pushPrireNiaVipPage(UIFragment from) {
        // Opened with no arguments, under the same attached-only push rule as pushCreatorHomepage.
        UIFragment page = getFragmentPage("/mine/vip");
        if (page == null) {
            return;
        }
        if (from.isAttachedToNavigationFragment()) {
            from.requireNavigationFragment().pushFragment(page, true);
        } else {
            Logger.w("pushIMChatPageFailed: the from page is not attached to a UINavigationFragment.");
        }
    }
    /**
     * 打开在线客服
     */
    public static void pushOnlineServerPage(UIFragment from) {
        // Goes through the three-argument pushWebPage, so swipe refresh is on.
        pushWebPage(from, "在线客服", "https://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID&siteToken=YOUR_SITE_TOKEN");
    }

    /**
     * 使用系统浏览器打开在线客服
     */
    public static void pushOnlineServerPageInSystem(UIFragment from) {
        // The context from requireContext is handed to openUrlOutside, which opens the URL in
        // another app instead of a web fragment.
        Context ctx = from.requireContext();
        openUrlOutside(ctx, "https://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID&siteToken=YOUR_SITE_TOKEN");
    }

    /**
     * 打开推荐内容管理页
     */
    public static void pushRecommendManagerPage(UIFragment from) {
        // Built directly instead of by route, with no attachment check or fallback.
        NPRecommendManagerFragment frag = new NPRecommendManagerFragment();
        from.requireNavigationFragment().pushFragment(frag, true);
    }

    /**
     * 打开一个Web页（默认支持刷新）
     */
    public static void pushWebPage(UIFragment from, String title, String urlPath) {
        // swipeRefreshEnable defaults to true.
        pushWebPage(from, title, urlPath, true);
    }

    /**
     * 打开一个Web页
     *
     * @param swipeRefreshEnable 支持刷新
     */
    public static void pushWebPage(UIFragment from, String title, String urlPath, boolean swipeRefreshEnable) {
        // Title, URL and refresh flag are written onto the new fragment before the push; a null
        // title, as the Question helpers pass, goes through unchanged.
        final NPCommonWebFragment frag = new NPCommonWebFragment();
        frag.setArgTitle(title);
        frag.setArgWebUrl(urlPath);
        frag.setArgSwipeRefreshEnable(swipeRefreshEnable);
        if (from.isAttachedToNavigationFragment()) {
            from.requireNavigationFragment().pushFragment(frag, true);
        } else if (from instanceof UINavigationFragment) {
            ((UINavigationFragment) from).pushFragment(frag, true);
        } else {
            Logger.w("the source page is not attached to a navigation fragment");
        }
    }

    /**
     * 使用外部应用打开一个URL
     */
    public static void openUrlOutside(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        // When no app can handle the URL, nothing is opened and the failure is logged.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("no app can open url: " + url);
        }
    }

    /**
     * 问答社区
     */
    public static class Question {

        /**
         * 跳转问答频道页
         */
        public static void pushQuestionPage(UIFragment from) {
            // ensureLogin(true) gates the page, and nothing is pushed when it returns false; the
            // current token replaces %s in the URL, and the page opens with no title and swipe
            // refresh off.
            if (NPAccountManager.ensureLogin(true)) {
                String url = StringUtils.format("https://m.video-app.example/static_file/quiz_community/#/?token=%s",
                        NPAccountManager.token());
                pushWebPage(from, null, url, false);
            }
        }

        /**
         * 跳转我发起的问答记录页
         */
        public static void pushMyQuestionPage(UIFragment from) {
            // Same login gate and token substitution as pushQuestionPage, for the my-list route.
            if (NPAccountManager.ensureLogin(true)) {
                String url = StringUtils.format("https://video-app.example/static_file/quiz_community/#/mylist?token=%s",
                        NPAccountManager.token());
                pushWebPage(from, null, url, false);
            }
        }

        /**
         * 跳转发起问答页
         */
        public static void pushPublishQuestionPage(UIFragment from) {
            // Same pattern, for the publish route.
            if (NPAccountManager.ensureLogin(true)) {
                String url = StringUtils.format("https://video-app.example/static_file/quiz_community/#/publish?token=%s",
                        NPAccountManager.token());
                pushWebPage(from, null, url, false);
            }
        }
    }
}
