package cn.prirenia.common.features.web;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.prirenia.common.R;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.share.NPShareDialogFragment;
import cn.prirenia.common.features.share.NPShareUrlContent;
import cn.prirenia.common.features.universallink.NPUniversalLinkHandler;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.uikit.actionsheet.ActionSheet;
import cn.prirenia.uikit.actionsheet.ActionSheetAction;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.utils.UrlParse;
import cn.prirenia.uikit.widget.NavigationBar;

import java.util.Map;

public class NPCommonWebFragment extends BaseFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_WEB_URL = "webUrl";
    private static final String ARG_SWIPE_REFRESH_ENABLE = "swipeRefreshEnable";

    protected String mTitle;
    protected String mWebUrl;
    /**
     * Stays true when the argument was never set, since onCreate reads it with true as default.
     */
    protected boolean mSwipeRefreshEnable = true;
    /**
     * The setters must run before onCreate, which copies the arguments into fields once; this
     * class never reads them back later.
     */
    public void setArgTitle(String title) {
        FragmentUtils.setArg(this, ARG_TITLE, title);
    }

    public void setArgWebUrl(String webUrl) {
        FragmentUtils.setArg(this, ARG_WEB_URL, webUrl);
    }

    public void setArgSwipeRefreshEnable(boolean enable) {
        FragmentUtils.setArg(this, ARG_SWIPE_REFRESH_ENABLE, enable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mTitle = FragmentUtils.getStringArg(this, ARG_TITLE, null);
        this.mWebUrl = FragmentUtils.getStringArg(this, ARG_WEB_URL, null);
        this.mSwipeRefreshEnable = FragmentUtils.getBooleanArg(this, ARG_SWIPE_REFRESH_ENABLE, true);
    }

    @Override
    protected int layoutId() {
        return R.layout.common_fragment_web_h5;
    }

    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WebView mWebView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.common_web_progress_bar);

        mSwipeRefreshLayout = view.findViewById(R.id.common_web_refresh_layout);
        // A pull starts a full reload of mWebUrl; the gesture is disabled entirely when the
        // argument is false.
        mSwipeRefreshLayout.setOnRefreshListener(this::doRefresh);
        mSwipeRefreshLayout.setEnabled(mSwipeRefreshEnable);

        mWebView = view.findViewById(R.id.common_web_view);

        setupWebView();
    }

    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);

        // A null title hides the whole navigation bar, and with it the close and more buttons.
        navigationBar.setCenterTitle(mTitle);
        if (mTitle == null) {
            navigationBar.setVisibility(View.GONE);
        }
        // The left button becomes a close control that starts hidden; onPageFinished shows it once
        // the WebView has history to go back over.
        navigationBar.setLeftButtonTitle("关闭");
        navigationBar.setLeftButtonTextColor(R.color.color_333);
        navigationBar.setLeftButtonOnClickListener(this::onCloseClick);
        setCloseButtonVisible(false);

        // The right button opens the copy and browser action sheet.
        navigationBar.setRightButtonOnClickListener(v -> showMoreAction());
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed while there is page history, and the base class handles it
        // only on the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void onNavigationBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onNavigationBackPressed();
        }
    }

    /**
     * Loading waits for the first appearance rather than onViewCreated, so the page loads once the
     * fragment is actually shown.
     */
    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();

        loadSource();
    }

    /**
     * Calls the base implementation directly, skipping this class's history walk, so close always
     * leaves the fragment.
     */
    private void onCloseClick(View view) {
        super.onNavigationBackPressed();
    }
    
    private void setCloseButtonVisible(boolean visible) {
        // mNavigationBar is inherited; when it has no left button there is nothing to toggle.
        if (mNavigationBar.getLeftButton() == null) {
            return;
        }
        if (visible) {
            mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
        } else {
            mNavigationBar.getLeftButton().setVisibility(View.GONE);
        }
    }

    private void doRefresh() {
        loadSource();
    }

    private void loadSource() {
        // A blank or null URL loads nothing. Otherwise the URL passes through
        // NPApiService.standin, the same transform isTrustedOrigin applies when comparing hosts.
        if (StringUtils.isNotBlank(mWebUrl)) {
            mWebView.loadUrl(NPApiService.standin(mWebUrl));
        }
    }

    private void setupWebView() {
        WebViewUtils.setupWebView(mWebView);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mChromeClient);

        String userAgentString = mWebView.getSettings().getUserAgentString();
        // Appends "; PrireNiaAndroid" to the existing user agent, so every request from this
        // WebView carries that marker.
        mWebView.getSettings().setUserAgentString(userAgentString + "; PrireNiaAndroid");
    }

    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL 证书错误时取消加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 配置关闭按钮
            setCloseButtonVisible(view.canGoBack());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request) {
            Logger.d("shouldOverrideUrlLoading: " + request.getUrl());
            // Puts the account token into the intercepted request's header map when that map is
            // present.
            if (request.getRequestHeaders() != null) {
                request.getRequestHeaders().put("nptoken", NPAccountManager.token());
            }
            // Matching scheme URLs open through an ACTION_VIEW intent and return true, so the
            // WebView does not try to load them. When no app can handle one, startActivity throws
            // and an alert reports the app as missing.
            if (request.getUrl().toString().startsWith("alipays:") || request.getUrl().toString().startsWith("alipay")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (Exception e) {
                    NPAlertDialog.alert(getContext(), "温馨提示", "未安装支付宝", null);
                }
                return true;
            }
            if (request.getUrl().toString().startsWith("weixin://")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (Exception e) {
                    NPAlertDialog.alert(getContext(), "温馨提示", "未安装微信", null);
                }
                return true;
            }
            // Any other URL gets the default handling, which lets this WebView load it.
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    private final WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs 0 to 100: at 40 the bar is visible at 40%, and at 100 it hides and any
            // pull-to-refresh spinner stops.
            mProgressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Cancelling closes the JS alert without the WebView's own dialog; returning true
            // marks the alert as handled, so no system dialog appears.
            result.cancel();

            if (StringUtils.isNotBlank(message) && message.startsWith("prirenia://") && isTrustedOrigin(url)) {
                handleUrlLink(message);
            } else {
                ToastUtils.toast(message);
            }
            return true;
        }
    };

    /**
     * 展示更多操作框
     */
    private void showMoreAction() {
        ActionSheet actionSheet = new ActionSheet(getContext());
        // Copies mWebUrl, the argument URL, not the page shown after any in-page navigation.
        actionSheet.addAlertAction(new ActionSheetAction(0, "复制链接", (sheet, action) -> {
            if (StringUtils.isBlank(mWebUrl)) {
                ToastUtils.toast("网页链接为空");
            } else {
                NPPasteBoard.copyToPasteBoard(sheet.getContext(), mWebUrl);
            }
        }));
        // Likewise opens the argument URL, not the current page, outside the app.
        actionSheet.addAlertAction(new ActionSheetAction(0, "系统浏览器", (sheet, action) -> {
            if (StringUtils.isNotBlank(mWebUrl)) {
                NPRouterExt.openUrlOutside(getContext(), mWebUrl);
            } else {
                ToastUtils.toast("网页链接为空");
            }
        }));
        // Cancel has no handler, so choosing it does nothing besides what ActionSheet does for any
        // choice.
        actionSheet.addAlertAction(new ActionSheetAction(1, "取消", null));
        actionSheet.show(true);
    }

    /**
     * Host names are compared case-insensitively, so hosts differing only in letter case match
     * while a subdomain does not. The configured URL gets the same standin transform as
     * loadSource, and a configured URL without a host never matches.
     */
    private boolean isTrustedOrigin(String pageUrl) {
        if (StringUtils.isBlank(mWebUrl) || StringUtils.isBlank(pageUrl)) {
            return false;
        }
        String host = Uri.parse(NPApiService.standin(mWebUrl)).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    protected void handleUrlLink(String url) {
        if ("prirenia://back".equals(url)) {
            onNavigationBackPressed();
        } else if (url.startsWith("prirenia://share")) {
            // 分享内容
            onAlertToShare(url);
        } else {
            // 其他情况，分发给系统page router
            NPUniversalLinkHandler.handleUniversalLink(self(), url);
        }
    }

    /**
     * Takes the url and title query parameters from the link; a missing one leaves that field
     * null, and no thumbnail is ever sent.
     */
    private void onAlertToShare(String url) {
        Map<String, String> params = UrlParse.getUrlParams(url);
        String shareUrl = params.get("url");

        NPShareUrlContent content = new NPShareUrlContent();
        content.title = params.get("title");
        content.shareUrl = shareUrl;
        content.thumbUrl = null;
        NPShareDialogFragment.startShare(content, self());
    }
}
