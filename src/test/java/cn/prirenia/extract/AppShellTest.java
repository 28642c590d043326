package cn.prirenia.extract;

import static cn.prirenia.extract.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.ui.page.ACLoginActivity;
import cn.prirenia.auth.viewdata.ACAccountData;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.features.privacy.NPPrivacyDialog;
import cn.prirenia.common.features.privacy.NPPrivacyRequireDialog;
import cn.prirenia.common.features.web.NPCommonWebFragment;
import cn.prirenia.extract.business.home.HomeFragment;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.extract.business.mine.AboutFragment;
import cn.prirenia.extract.business.mine.MineFragment;
import cn.prirenia.extract.business.record.RecordFragment;
import cn.prirenia.tools.aiface.template.AFTemplatesFragment;
import cn.prirenia.tools.chatvideo.edit.CVEditFragment;
import cn.prirenia.tools.copywriting.home.CWHomeFragment;
import cn.prirenia.tools.copywriting.home2.CWHomeFragment2;
import cn.prirenia.tools.md5.MD5Fragment;
import cn.prirenia.tools.ocr.OCRHomeFragment;
import cn.prirenia.tools.smartsubtitles.SBUploadFragment;
import cn.prirenia.tools.teleprompter.page.script.TPScriptFragment;
import cn.prirenia.tools.triptych.templates.TCTemplatesFragment;
import cn.prirenia.tools.videoremover.home.VRHomeFragment;
import cn.prirenia.tools.videotranslate.ui.home.VTHomeFragment;
import cn.prirenia.tools.watermark.v2.WMHomeFragment;
import cn.prirenia.uikit.fragment.UINavigationFragment;
import cn.prirenia.uikit.widget.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app shell from its launcher activity: S1 start, S2 tabs, S3 the home tab's tool entries.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private static final String EXIT_TIP = "再按一次返回键退出应用";

    // region S1 start

    @Test
    public void firstLaunchAgreeReachesMain() {
        Activity splash = AppHost.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NPPrivacyDialog);

        dialog.findViewById(R.id.privacy_dialog_btn_agree).performClick();

        assertTrue(UserDefaults.isAgreePrivacy());
        assertTrue(splash.isFinishing());
        assertTrue(AppHost.follow() instanceof MainActivity);
    }

    @Test
    public void firstLaunchRefuseShowsSecondDialogThenMain() {
        AppHost.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_btn_disagree).performClick();
        AppHost.idle();

        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof NPPrivacyRequireDialog);
        assertNull(AppHost.follow());

        second.findViewById(R.id.privacy_dialog_btn_disagree).performClick();

        assertFalse(UserDefaults.isAgreePrivacy());
        assertTrue(AppHost.follow() instanceof MainActivity);
    }

    @Test
    public void laterLaunchCountsDownToMain() {
        UserDefaults.setAgreePrivacy(true);
        AppHost.launch();
        assertNull(ShadowDialog.getLatestDialog());

        AppHost.idleFor(500);
        assertNull(AppHost.follow());

        AppHost.idleFor(600);
        assertTrue(AppHost.follow() instanceof MainActivity);
    }

    // endregion

    // region S2 tabs

    @Test
    public void tabsSwitchAndDoubleBackLeaves() {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        ViewPager2 pager = main.findViewById(R.id.main_view_pager2);
        assertTrue(rootOf(main) instanceof HomeFragment);

        click(main, R.id.main_tab_record);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(rootOf(main) instanceof RecordFragment);
        // A root tab page's bar offers no back button.
        NavigationBar bar = ((RecordFragment) rootOf(main)).requireView().findViewById(R.id.common_navigation_bar);
        assertEquals(View.GONE, bar.getBackButton().getVisibility());

        click(main, R.id.main_tab_mine);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(rootOf(main) instanceof MineFragment);

        // A page pushed on the tab is popped by back before leaving is offered.
        click(main, R.id.settings_about_cell);
        assertTrue(topOf(main) instanceof AboutFragment);
        main.onBackPressed();
        AppHost.idle();
        assertTrue(topOf(main) instanceof MineFragment);
        assertNotEquals(EXIT_TIP, ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(EXIT_TIP, ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // endregion

    // region S3 home

    @Test
    public void eachHomeEntryOpensItsToolPage() {
        ACAccountData account = new ACAccountData();
        account.token = "token-1";
        account.userId = "1";
        AccountManager.onLoginSuccess(account);
        MainActivity main = (MainActivity) AppHost.launchToMain();

        Object[][] entries = {
                {R.id.home_copywriting_cell, CWHomeFragment2.class},
                {R.id.home_copywriting1_cell, CWHomeFragment.class},
                {R.id.home_ocr_cell, OCRHomeFragment.class},
                {R.id.home_watermark_cell, WMHomeFragment.class},
                {R.id.home_subtitles_cell, SBUploadFragment.class},
                {R.id.home_teleprompter_cell, TPScriptFragment.class},
                {R.id.home_ai_face_cell, AFTemplatesFragment.class},
                {R.id.home_chat_video_cell, CVEditFragment.class},
                {R.id.home_triptych_cell, TCTemplatesFragment.class},
                {R.id.home_video_remover_cell, VRHomeFragment.class},
                {R.id.home_video_translate_cell, VTHomeFragment.class},
                {R.id.home_video_md5_cell, MD5Fragment.class},
                {R.id.home_title_recommend_cell, NPCommonWebFragment.class},
                {R.id.home_content_check_cell, NPCommonWebFragment.class},
                {R.id.home_rewrite_cell, NPCommonWebFragment.class},
        };
        for (Object[] entry : entries) {
            click(main, (int) entry[0]);
            assertSame(entry[1], topOf(main).getClass());
            main.onBackPressed();
            AppHost.idle();
            assertTrue(topOf(main) instanceof HomeFragment);
        }
    }

    @Test
    public void loginGatedEntryOpensLoginWhenLoggedOut() {
        MainActivity main = (MainActivity) AppHost.launchToMain();

        click(main, R.id.home_copywriting_cell);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ACLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(topOf(main) instanceof HomeFragment);
    }

    // endregion

    private static Object rootOf(MainActivity main) {
        return ((UINavigationFragment) main.getCurrentPage()).getRootFragment();
    }

    private static Object topOf(MainActivity main) {
        return ((UINavigationFragment) main.getCurrentPage()).getTopChildFragment();
    }
}
