package cn.prirenia.common;

import static cn.prirenia.extract.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.features.share.NPShareDialogFragment;
import cn.prirenia.common.features.web.NPCommonWebFragment;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.WeChatCallbackJobTest;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.extract.wxapi.WXEntryActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.uikit.fragment.UINavigationFragment;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * S9 from a web page the app opens (Mine, About, the user agreement): the page asks through its
 * prirenia://share bridge, the share sheet lists the platforms; copy puts the link on the
 * clipboard, WeChat shares the link card and WeChat's answer comes back through WXEntryActivity
 * (S10 share).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private static final String LINK = "https://m.app.example/article/7";
    private static final String SHARE = "prirenia://share?title=%E6%96%87%E6%A1%88%E6%8F%90%E5%8F%96&url="
            + "https%3A%2F%2Fm.app.example%2Farticle%2F7";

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

    @Test
    public void webPageSharesLinkByCopy() {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        NPShareDialogFragment sheet = openShareSheet(main);

        RecyclerView grid = sheet.getDialog().findViewById(R.id.share_dialog_recycler_view);
        String[] names = {"微信", "朋友圈", "微博", "QQ", "复制", "系统"};
        assertEquals(names.length, grid.getAdapter().getItemCount());
        tap(grid, "复制");

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制分享内容到剪贴板", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void webPageSharesToWeChatAndWeChatAnswers() {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        NPShareDialogFragment sheet = openShareSheet(main);

        tap(sheet.getDialog().findViewById(R.id.share_dialog_recycler_view), "微信");
        assertEquals("正在分享...", ShadowToast.getTextOfLatestToast());
        assertEquals(WXEntryActivity.WX_SHARE, WXEntryActivity.getWxType());
        assertFalse(sheet.isAdded());

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Activity entry = WeChatCallbackJobTest.answerFromWeChat(WXEntryActivity.class, resp);
        assertTrue(entry.isFinishing());
    }

    /** Mine, About, the user agreement page; the page then alerts the share link to its bridge. */
    private static NPShareDialogFragment openShareSheet(MainActivity main) {
        click(main, R.id.main_tab_mine);
        click(main, R.id.settings_about_cell);
        click(main, R.id.about_protocol_cell);
        Fragment page = ((UINavigationFragment) main.getCurrentPage()).getTopChildFragment();
        assertTrue(page instanceof NPCommonWebFragment);

        WebView webView = page.requireView().findViewById(R.id.common_web_view);
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, webView.getUrl(), SHARE, new JsResult(r -> {
        }));
        AppHost.idle();
        NPShareDialogFragment sheet = (NPShareDialogFragment) page.getChildFragmentManager()
                .findFragmentByTag(NPShareDialogFragment.class.getSimpleName());
        assertNotNull(sheet);
        assertTrue(sheet.getDialog().isShowing());
        return sheet;
    }

    private static void tap(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.contentEquals(((TextView) cell).getText())) {
                cell.performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no share cell " + name);
    }
}
