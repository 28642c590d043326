package cn.prirenia.tools.watermark;

import static cn.prirenia.tools.ToolsSteps.clipboard;
import static cn.prirenia.tools.ToolsSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.watermark.v2.WMHomeFragment;
import cn.prirenia.tools.watermark.v2.WMMultiFragment;
import cn.prirenia.tools.watermark.v2.WMSingleFragment;
import cn.prirenia.uikit.fragment.UINavigationFragment;
import cn.prirenia.uikit.utils.NPEncodeUtils;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * T3 from the home tab against the stand-in server: a single link is refused until a reward video
 * is watched, then its video is shown, played, copied and saved, and an image post's pictures
 * listed and one saved; a profile link lists its works page by page, all selected, copied and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkJobTest {

    private StandInServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = StandInServer.start(0);
        System.setProperty("prirenia.standin", mServer.getUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        System.clearProperty("prirenia.standin");
        mServer.stop();
    }

    @Test
    public void singleLinkUnlockedByRewardAdGivesVideoAndImages() {
        Fragment single = open(WMSingleFragment.class, 0);
        TextView resultTv = (TextView) find(single, R.id.wm_deletion_result_tv);

        startWith(single, "分享视频 https://v.share.example/video/8812 复制链接");
        tapAction("观看广告");
        AppHost.idleFor(3500);
        // The reward is reported; the user starts again.
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.idle();
        startWith(single, "分享视频 https://v.share.example/video/8812 复制链接");
        await(() -> "移除水印成功".contentEquals(resultTv.getText()));
        assertEquals(View.VISIBLE, find(single, R.id.wm_video_result_layout).getVisibility());

        find(single, R.id.wm_deletion_play_btn).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, find(single, R.id.wm_deletion_video_controller).getVisibility());
        find(single, R.id.wm_deletion_copy_tv).performClick();
        String url = clipboard();
        assertTrue(url, url.startsWith(mServer.getUrl() + "/standin/wm/video.mp4?"));
        find(single, R.id.wm_deletion_save_btn).performClick();
        File saved = new File(NPFileManager.galleryPath(), "6pian_" + NPEncodeUtils.md5_16("v.share.example 的分享 8812") + ".mp4");
        await(() -> saved.length() > 0);

        // An image post: its pictures replace the video card.
        startWith(single, "https://v.share.example/note/77");
        RecyclerView images = (RecyclerView) find(single, R.id.wm_images_recycler_view);
        await(() -> images.getChildCount() == 3);
        assertEquals(View.GONE, find(single, R.id.wm_video_result_layout).getVisibility());
        images.getChildAt(0).findViewById(R.id.wm_image_download_btn).performClick();
        await(() -> new File(NPFileManager.galleryPath()).list((dir, name) -> name.endsWith(".jpeg")).length == 1);
    }

    @Test
    public void profileLinkListsWorksThatAreAllCopiedAndSaved() {
        Fragment multi = open(WMMultiFragment.class, 1);
        RecyclerView works = (RecyclerView) find(multi, R.id.wm_result_recycler_view);

        startWith(multi, "https://v.share.example/user/lin");
        await(() -> works.getAdapter().getItemCount() == 5);
        // The footer's load-more reads the next page from the cursor.
        ((SmartRefreshLayout) find(multi, R.id.wm_result_refresh_layout)).autoLoadMore();
        await(() -> works.getAdapter().getItemCount() == 8);

        tap(find(multi, R.id.wm_select_all_checkbox));
        find(multi, R.id.wm_bottom_copy_btn).performClick();
        AppHost.idle();
        // Without VIP a reward video comes first; closing it after the reward unlocks copy and save.
        tapAction("观看广告");
        AppHost.idleFor(3500);
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.idle();
        find(multi, R.id.wm_bottom_copy_btn).performClick();
        AppHost.idle();
        String[] urls = clipboard().split("\n");
        assertEquals(8, urls.length);

        find(multi, R.id.wm_bottom_save_btn).performClick();
        TextView progress = (TextView) find(multi, R.id.wm_downloading_tv);
        await(() -> progress.getText().toString().contains("8/8"));
        for (String u : urls) {
            assertTrue(new File(NPFileManager.galleryPath(), "6pian_" + NPEncodeUtils.md5_16(u) + ".mp4").length() > 0);
        }
    }

    /** Logs in, opens the tool from the home tab and shows the tab page of the type. */
    private Fragment open(Class<? extends Fragment> page, int tab) {
        AppHost.logIn(mServer.getUrl(), "13700000031");
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_watermark_cell).performClick();
        AppHost.idle();
        Fragment home = ((UINavigationFragment) main.getCurrentPage()).getTopChildFragment();
        assertTrue(home instanceof WMHomeFragment);
        ((TabLayout) find(home, R.id.wm_tab_layout)).getTabAt(tab).select();
        AppHost.idleFor(100);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f;
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** A finger's tap: the view is pressed while it clicks. */
    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    private static void startWith(Fragment page, String text) {
        ((EditText) find(page, R.id.wm_deletion_url_edit)).setText(text);
        find(page, R.id.wm_deletion_start_btn).performClick();
        AppHost.idle();
    }

    /** Waits for the alert offering the action, then taps it. */
    private static void tapAction(String title) {
        await(() -> action(title) != null);
        action(title).performClick();
        AppHost.idle();
    }

    private static View action(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup actions = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.alert_dialog_li_action);
        for (int i = 0; actions != null && i < actions.getChildCount(); i++) {
            if (title.contentEquals(((TextView) actions.getChildAt(i)).getText())) return actions.getChildAt(i);
        }
        return null;
    }

    private static void await(BooleanSupplier condition) {
        AppHost.await(condition, 50, 100);
    }
}
