package cn.prirenia.extract;

import static cn.prirenia.extract.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.auth.ui.page.ACAccountSecurityFragment;
import cn.prirenia.auth.ui.page.ACProfileEditFragment;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.universallink.NPUniversalLinkTestFragment;
import cn.prirenia.common.features.upgrade.NPDownloadService;
import cn.prirenia.common.features.upgrade.UpgradeDialog;
import cn.prirenia.common.features.web.NPCommonWebFragment;
import cn.prirenia.common.ui.fragment.NPRecommendManagerFragment;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.extract.business.mine.AboutFragment;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.copywriting.vip.CWVipFragment;
import cn.prirenia.uikit.tableview.NPTableViewCell;
import cn.prirenia.uikit.widget.NavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

/**
 * S5 the Mine tab, S6 its About page and S12 the upgrade offered by its version cell, from the
 * launcher activity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {
    private static final String PHONE = "13900003333";
    private static final String LATEST = "当前已是最新版本";

    private StandInServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = StandInServer.start(0);
        System.setProperty("prirenia.standin", mServer.getUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("prirenia.standin");
        System.clearProperty("prirenia.standin.release");
        mServer.stop();
    }

    /** S5: the account's name, the cache cleared, the version checked, each cell's page opened. */
    @Test
    public void mineShowsAccountClearsCacheAndOpensItsPages() throws IOException {
        AppHost.logIn(mServer.getUrl(), PHONE);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        Files.write(cached.toPath(), new byte[1024 * 1024]);
        MainActivity main = (MainActivity) AppHost.launchToMain();
        click(main, R.id.main_tab_mine);
        await(() -> mServer.nickname(PHONE).contentEquals(((TextView) main.findViewById(R.id.db_mine_username_tv)).getText()));

        NPTableViewCell cache = main.findViewById(R.id.settings_clear_cache_cell);
        assertNotEquals("0M", cache.getDetail());
        click(main, R.id.settings_clear_cache_cell);
        assertEquals("0M", cache.getDetail());
        assertFalse(cached.exists());

        click(main, R.id.settings_version_cell);
        await(() -> LATEST.equals(ShadowToast.getTextOfLatestToast()));

        Object[][] cells = {
                {R.id.settings_edit_info_cell, ACProfileEditFragment.class},
                {R.id.settings_security_cell, ACAccountSecurityFragment.class},
                {R.id.db_mine_vip_card_view, CWVipFragment.class},
                {R.id.settings_about_cell, AboutFragment.class},
        };
        for (Object[] cell : cells) {
            click(main, (int) cell[0]);
            assertSame(cell[1], AppHost.top(main).getClass());
            main.onBackPressed();
            AppHost.idle();
        }
    }

    /** S6: the three documents, online service, the personalised-push switch kept, and the debug pages. */
    @Test
    public void aboutOpensDocumentsPushSwitchAndDebugPages() throws IOException {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        click(main, R.id.main_tab_mine);
        click(main, R.id.settings_about_cell);

        Object[][] docs = {
                {R.id.about_protocol_cell, "用户协议", "/docs/xy.html"},
                {R.id.about_privacy_cell, "隐私政策", "/docs/ys.html"},
                {R.id.about_vip_protocol_cell, "会员协议", "/help/32/45.html"},
        };
        for (Object[] doc : docs) {
            click(main, (int) doc[0]);
            NPCommonWebFragment page = (NPCommonWebFragment) AppHost.top(main);
            NavigationBar bar = page.requireView().findViewById(R.id.common_navigation_bar);
            assertEquals(doc[1], bar.getCenterTitle().toString());
            String url = shadowOf((WebView) page.requireView().findViewById(R.id.common_web_view)).getLastLoadedUrl();
            assertEquals(mServer.getUrl() + doc[2], url);
            assertTrue(get(url).contains("<h1>" + doc[1] + "</h1>"));
            main.onBackPressed();
            AppHost.idle();
        }

        click(main, R.id.about_online_service);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        assertEquals("p.qiao.baidu.com", service.getData().getHost());

        click(main, R.id.about_personal_push_manager);
        assertSame(NPRecommendManagerFragment.class, AppHost.top(main).getClass());
        SwitchCompat push = AppHost.top(main).requireView().findViewById(R.id.np_tableview_cell_switch);
        assertFalse(push.isChecked());
        push.performClick();
        assertTrue(UserDefaults.boolValue("mine_recommend_setting"));
        main.onBackPressed();
        AppHost.idle();
        click(main, R.id.about_personal_push_manager);
        assertTrue(((SwitchCompat) AppHost.top(main).requireView().findViewById(R.id.np_tableview_cell_switch)).isChecked());
        main.onBackPressed();
        AppHost.idle();

        // Seven taps on the logo show the ids; seven on that text open the link test page.
        TextView debug = main.findViewById(R.id.about_debug_tv);
        for (int i = 0; i < 7; i++) {
            click(main, R.id.about_logo_img_view);
        }
        assertEquals(View.VISIBLE, debug.getVisibility());
        assertTrue(debug.getText().toString().startsWith("userId: "));
        for (int i = 0; i < 7; i++) {
            debug.performClick();
        }
        AppHost.idle();
        assertSame(NPUniversalLinkTestFragment.class, AppHost.top(main).getClass());
        RecyclerView links = AppHost.top(main).requireView().findViewById(R.id.universal_link_recycler_view);
        links.measure(0, 0);
        links.layout(0, 0, 1080, 1920);
        links.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof NPAlertDialog);
        assertEquals("弹框标题", ((TextView) alert.findViewById(R.id.alert_dialog_tv_title)).getText().toString());
    }

    /**
     * S12: a newer build on the server is offered once at start and again by the version cell;
     * its package is downloaded and handed to the installer.
     */
    @Test
    public void newerBuildIsOfferedAndDownloaded() throws IOException {
        mServer.stop();
        System.setProperty("prirenia.standin.release", "1.0.2,17");
        mServer = StandInServer.start(0);
        System.setProperty("prirenia.standin", mServer.getUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = (MainActivity) AppHost.launchToMain();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog offered = ShadowDialog.getLatestDialog();
        assertEquals("新版本 1.0.2（17）", ((TextView) offered.findViewById(R.id.upgrade_tv_message)).getText().toString());
        offered.findViewById(R.id.upgrade_tv_cancel).performClick();
        assertFalse(offered.isShowing());
        // The next start offers the same build no more.
        AppHost.launchToMain();
        assertSame(offered, ShadowDialog.getLatestDialog());

        click(main, R.id.main_tab_mine);
        assertEquals("发现新版本 1.0.2", ((NPTableViewCell) main.findViewById(R.id.settings_version_cell)).getDetail());
        click(main, R.id.settings_version_cell);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog && dialog != offered);
        dialog.findViewById(R.id.upgrade_tv_download).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppHost.followService() instanceof NPDownloadService);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(NPFileManager.cacheDirectory(), "app.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("release.txt"));
        }
    }

    /** S12: when the upgrade JSON can't be had, the version cell says the check failed. */
    @Test
    public void failedVersionCheckIsReported() {
        mServer.stop();
        MainActivity main = (MainActivity) AppHost.launchToMain();
        click(main, R.id.main_tab_mine);
        click(main, R.id.settings_version_cell);
        await(() -> ShadowToast.showedToast("版本更新检测失败，请稍后再试"));
    }

    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets the main looper run the replies the stand-in sends on other threads. */
    private static void await(BooleanSupplier condition) {
        AppHost.await(condition, 20, 0);
    }
}
