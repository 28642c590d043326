package cn.prirenia.auth.ui.page;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.prirenia.auth.R;
import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.model.ACMemberOrderRes;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.web.WebViewUtils;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.utils.UrlParse;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class ACMemberFragment extends BaseFragment implements ACMemberPresenter.ACMemberView {

    /**
     * Base page address; loadSource appends further query parameters with a leading "&" because
     * this already carries one.
     */
    private static final String kVipPage = "https://www.vendor.example/vip.html?type=np_android";
    private static final int SDK_PAY_FLAG = 67;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WebView mWebView;
    private WebViewClient mWebViewClient = new WebViewClient();
    private ProgressBar mProgressBar;
    private ACMemberPresenter mPresenter;
    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
            // At 100 the load is finished, so the bar hides and any running swipe-refresh spinner
            // stops. Below that, for example at 40, the bar shows that progress and stays visible.
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.GONE);

                mSwipeRefreshLayout.setRefreshing(false);

            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Cancelling the JsResult releases the page's alert call, and returning true keeps the
            // WebView from showing its own dialog. Alerts without the prefix are simply swallowed.
            result.cancel();
            Logger.d("jsAlert: %s", message);

            String prefix = "prirenia://openVip";
            if (!message.startsWith(prefix)) {
                return true;
            }

            Map<?, ?> params = UrlParse.getUrlParams(message);
            String productId = (String) params.get("productId");
            // A blank product id stops here, before any order request is made.
            if (StringUtils.isBlank(productId)) {
                ToastUtils.toastLong("商品id为空，无法购买");
                return true;
            }

            mPresenter.makeMemberOrder(productId);

            return true;
        }
    };

    /**
     * Receives the result map posted by the payment thread and looks only at resultStatus. 9000
     * shows success, 4000 shows the hint to install the client, and any other value shows its
     * code. Returning true marks the message handled.
     */
    private Handler mHandler = new Handler(msg -> {
        Map<String, String> result = (Map<String, String>) msg.obj;
        Logger.d("result: " + result.toString());

        String resultStatus = result.get("resultStatus");
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            showMessage(null, "支付成功");
        } else {
            if (TextUtils.equals(resultStatus, "4000")) {
                showMessage("支付失败", "请确认您已安装了支付宝客户端");
            } else {
                //其它错误
                showMessage("支付失败", "错误码: " + resultStatus);
            }
        }

        return true;
    });


    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_member;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = (ProgressBar) view.findViewById(R.id.member_progress_bar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.member_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(() -> doRefresh());
        mWebView = (WebView) view.findViewById(R.id.member_web_view);
        setupWebView();

        mPresenter = new ACMemberPresenter(getActivity());
        mPresenter.attachView(this);
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();

        loadSource();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.detachView();
        }

    }

    private void doRefresh() {
        loadSource();
    }

    private void loadSource() {
        // The display name is URL-encoded, so a name "a b" becomes "a%20b", and the vip level is
        // appended as is.
        String url = kVipPage + "&username=" + Uri.encode(AccountManager.showName()) + "&vipLevel=" + AccountManager.vipLevel();

        Logger.d("vip url: %s", url);

        mWebView.loadUrl(NPApiService.standin(url));
    }

    private void setupWebView() {
        WebViewUtils.setupWebView(mWebView);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mChromeClient);
    }


    void alipay(final String payInfo) {
        final Activity activity = getActivity();
        // No payment starts without a live activity, because PayTask is built from it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(payInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The result map travels to mHandler as msg.obj, and the handler reads it back from
            // there.
            mHandler.sendMessage(msg);
        };

        // pay off the main thread, the result comes back through mHandler
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showMessage(String title, String message) {
        Activity activity = getActivity();
        // Without a live activity to host a dialog, only the message is toasted and the title is
        // dropped.
        if (activity == null || activity.isFinishing()) {
            ToastUtils.toastLong(message);
            return;
        }

        NPAlertDialog.alert(activity, title, message, null);
    }

    @Override
    public void onGetMemberOrder(ACMemberOrderRes.ACMemberOrderData data) {
        String orderInfo = data.signedCode;
        // The signed order string is what PayTask receives, so a blank one ends the flow with a
        // notice.
        if (StringUtils.isBlank(orderInfo)) {
            showMessage("温馨提示", "订单号为空，无法继续支付");
            return;
        }

        alipay(orderInfo);
    }
}
