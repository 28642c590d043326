package cn.prirenia.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import cn.prirenia.auth.ui.page.ACIntegralFragment;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.web.NPCommonWebFragment;
import cn.prirenia.extract.business.home.HomeFragment;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.extract.business.mine.AboutFragment;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.ToolsSteps;
import cn.prirenia.tools.ocr.OCRHomeFragment;
import cn.prirenia.uikit.fragment.UIFragment;
import cn.prirenia.uikit.widget.NavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * S8 prirenia:// links opening the app, A14 the points history its points link leads to, and S7 the
 * in-app web page with its JS bridge and "more" sheet, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkJobTest {

    private StandInServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = StandInServer.start(0);
        System.setProperty("prirenia.standin", mServer.getUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("prirenia.standin");
        mServer.stop();
    }

    /** S8: each kind of link, opened from outside the app, ends on its page or dialog. */
    @Test
    public void linksOpenRoutedPagesWebPagesAndAlerts() {
        UserDefaults.setAgreePrivacy(true);
        assertSame(OCRHomeFragment.class, AppHost.top(open("prirenia://tools/ocr")).getClass());
        // An old path is converted to the page's route.
        assertSame(ACIntegralFragment.class, AppHost.top(open("prirenia://account/points/exchange")).getClass());
        // A route no page has leaves the app on its home tab.
        assertSame(HomeFragment.class, AppHost.top(open("prirenia://im/chat")).getClass());

        NPCommonWebFragment web = (NPCommonWebFragment) AppHost.top(open("prirenia://web?title=邀请好友&url=https://www.app.example/pull_new.html"));
        assertEquals("邀请好友", ((NavigationBar) web.requireView().findViewById(R.id.common_navigation_bar)).getCenterTitle().toString());
        assertEquals(mServer.getUrl() + "/pull_new.html", shadowOf(webView(web)).getLastLoadedUrl());

        open("prirenia://alert?title=弹框标题&message=弹框消息内容");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof NPAlertDialog);
        assertEquals("弹框消息内容", ((TextView) alert.findViewById(R.id.alert_dialog_tv_message)).getText().toString());
    }

    /** A14, from its link: the points history shows the sign-up reward as a gain. */
    @Test
    public void pointsHistoryShowsGains() {
        UserDefaults.setAgreePrivacy(true);
        AppHost.logIn(mServer.getUrl(), "13900006666");
        MainActivity main = open("prirenia://account/points/exchange");
        ((NavigationBar) AppHost.top(main).requireView().findViewById(R.id.common_navigation_bar)).getRightButton().performClick();
        AppHost.idle();
        View history = AppHost.top(main).requireView();
        ToolsSteps.await(() -> ToolsSteps.withText(history, "注册奖励") != null);
        assertNotNull(ToolsSteps.withText(history, "+ 100"));
    }

    /** S7: the page's "more" sheet copies its link; its JS alerts toast, open links, and go back. */
    @Test
    public void webPageMoreSheetAndJsBridge() {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.main_tab_mine).performClick();
        AppHost.idle();
        main.findViewById(R.id.settings_about_cell).performClick();
        AppHost.idle();
        main.findViewById(R.id.about_protocol_cell).performClick();
        AppHost.idle();
        NPCommonWebFragment page = (NPCommonWebFragment) AppHost.top(main);
        WebView web = webView(page);

        ((NavigationBar) page.requireView().findViewById(R.id.common_navigation_bar)).getRightButton().performClick();
        AppHost.idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.app.example/docs/xy.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        WebChromeClient js = shadowOf(web).getWebChromeClient();
        js.onJsAlert(web, web.getUrl(), "已复制", new JsResult(r -> { }));
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        js.onJsAlert(web, web.getUrl(), "prirenia://alert?title=提示&message=已提交", new JsResult(r -> { }));
        AppHost.idle();
        assertEquals("已提交", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        js.onJsAlert(web, web.getUrl(), "prirenia://back", new JsResult(r -> { }));
        AppHost.idle();
        assertSame(AboutFragment.class, AppHost.top(main).getClass());
    }

    /** Opens the link as the system does (the splash takes it), then waits for the main screen to handle it. */
    private static MainActivity open(String link) {
        AppHost.open(link);
        AppHost.idleFor(1000);
        MainActivity main = (MainActivity) AppHost.follow();
        AppHost.idleFor(1500);
        return main;
    }

    private static WebView webView(UIFragment page) {
        return page.requireView().findViewById(R.id.common_web_view);
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
        AppHost.idle();
    }
}
