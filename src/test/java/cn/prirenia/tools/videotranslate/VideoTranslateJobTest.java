package cn.prirenia.tools.videotranslate;

import static cn.prirenia.tools.ToolsSteps.ask;
import static cn.prirenia.tools.ToolsSteps.dialogShowing;
import static cn.prirenia.tools.ToolsSteps.ffmpeg;
import static cn.prirenia.tools.ToolsSteps.tap;
import static cn.prirenia.tools.ToolsSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.videoremover.vip.VRVipFragment;
import cn.prirenia.tools.videotranslate.ui.home.VTAnchorPickerFragment;
import cn.prirenia.tools.videotranslate.ui.home.VTBgmPickerFragment;
import cn.prirenia.tools.videotranslate.ui.home.VTHomeFragment;
import cn.prirenia.tools.videotranslate.ui.home.VTHomeInputFragment;
import cn.prirenia.tools.videotranslate.ui.task.VTTaskFragment;
import cn.prirenia.uikit.widget.NavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * T10 from the home tab: the languages are picked from the server's list, commit is refused until
 * a dub anchor is chosen, the task list and the VIP page open. With an anchor and a music track
 * picked on their pages, a task from a link and one from the album are dubbed by the stand-in and
 * shown done when the user comes back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTranslateJobTest {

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
    public void pickLanguageCommitNeedsAnchorTaskListAndVipPage() {
        AppHost.logIn(mServer.getUrl(), "13900005555");
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_video_translate_cell).performClick();
        AppHost.idle();
        Fragment home = AppHost.top(main);
        assertTrue(home instanceof VTHomeFragment);

        pickLanguage(main, home, R.id.vt_target_language_tv, "日语");
        assertEquals("日语", text(main, R.id.vt_target_language_tv));
        assertEquals("日语", text(main, R.id.vt_anchor_language_tv));

        // no anchor: commit is refused before any upload
        main.findViewById(R.id.vt_home_commit_btn).performClick();
        AppHost.idle();
        assertEquals("请选择配音主播", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.vt_home_task_btn).performClick();
        AppHost.idle();
        assertTrue(AppHost.top(main) instanceof VTTaskFragment);
        main.onBackPressed();
        AppHost.idle();
        assertSame(home, AppHost.top(main));

        navigationBar(home.requireView()).getRightButton().performClick();
        AppHost.idle();
        assertTrue(AppHost.top(main) instanceof VRVipFragment);
        View vip = AppHost.top(main).requireView();
        await(() -> "暂未购买会员".contentEquals(((TextView) vip.findViewById(R.id.vip_info_tv)).getText()));
    }

    @Test
    public void pickedAnchorAndMusicDubTasksFromLinkAndAlbum() throws Exception {
        String token = AppHost.logIn(mServer.getUrl(), "13900006666");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_video_translate_cell).performClick();
        AppHost.idle();
        Fragment home = AppHost.top(main);
        pickLanguage(main, home, R.id.vt_origin_language_tv, "英语");
        pickLanguage(main, home, R.id.vt_target_language_tv, "日语");

        main.findViewById(R.id.vt_anchor_cell).performClick();
        AppHost.idle();
        assertTrue(AppHost.top(main) instanceof VTAnchorPickerFragment);
        pickRow(main, "云希（日语）");
        assertSame(home, AppHost.top(main));
        assertEquals("云希（日语）", text(main, R.id.vt_anchor_name_tv));
        main.findViewById(R.id.vt_bgn_cell).performClick();
        AppHost.idle();
        assertTrue(AppHost.top(main) instanceof VTBgmPickerFragment);
        pickRow(main, "温暖钢琴");
        assertEquals("温暖钢琴", text(main, R.id.vt_bgm_name_tv));

        ((EditText) main.findViewById(R.id.vt_home_input_link_et)).setText("看看这个视频 https://v.share.example/video/7301 复制打开");
        main.findViewById(R.id.vt_home_commit_btn).performClick();
        tap(dialogShowing("任务添加成功"), "好的");

        ((ViewGroup) main.findViewById(R.id.vt_input_tab_layout)).getChildAt(1).performClick();
        AppHost.idle();
        awaitUploader(home);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "talk.mp4");
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=5:duration=2", "-pix_fmt", "yuv420p", video.getPath());
        main.findViewById(R.id.vt_start_button).performClick();
        ShadowActivity shadow = shadowOf(main);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        AppHost.idle();
        main.findViewById(R.id.vt_home_commit_btn).performClick();
        tap(dialogShowing("任务添加成功"), "好的");

        // the list shows both tasks; the user leaves the app while they are dubbed, then comes back
        main.findViewById(R.id.vt_home_task_btn).performClick();
        AppHost.idle();
        RecyclerView tasks = AppHost.top(main).requireView().findViewById(R.id.vt_task_recycler_view);
        await(() -> tasks.getChildCount() == 2);
        AppHost.pause(main);
        AppHost.idleFor(10_000);
        await(() -> {
            try {
                return !ask(mServer.getUrl() + "/Small/VideoTranslate/order_list?p=1&kan_token=" + token, null).contains("\"success\":\"0\"");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        AppHost.resume(main);
        await(() -> "翻译完成".equals(row(tasks, 0, R.id.cw_order_status_tv))
                && "翻译完成".equals(row(tasks, 1, R.id.cw_order_status_tv)));
        for (int i = 0; i < 2; i++) {
            assertEquals("英语→日语 · 云希（日语） · 温暖钢琴", row(tasks, i, R.id.cw_order_title_tv));
        }
    }

    /** Opens the language sheet from the cell and picks the language. */
    private static void pickLanguage(MainActivity main, Fragment home, int cellId, String language) {
        main.findViewById(cellId).performClick();
        AppHost.idle();
        Dialog sheet = ((DialogFragment) home.getParentFragmentManager().findFragmentByTag("VtLanguagePickFragment")).getDialog();
        RecyclerView languages = sheet.findViewById(R.id.vt_language_recycler_view);
        await(() -> languages.getAdapter().getItemCount() > 0 && withText(languages, language) != null);
        rowOf(withText(languages, language)).performClick();
        AppHost.idle();
        sheet.findViewById(R.id.commit_btn).performClick();
        AppHost.idle();
    }

    /** Taps the row showing the name on the picker page on top, once its list has come. */
    private static void pickRow(MainActivity main, String name) {
        RecyclerView rows = AppHost.top(main).requireView().findViewById(R.id.vt_picker_recycler_view);
        await(() -> withText(rows, name) != null);
        rowOf(withText(rows, name)).performClick();
        AppHost.idle();
    }

    /** The user picks a while after the album tab shows: by then its uploader has its credentials. */
    private static void awaitUploader(Fragment home) {
        Fragment input = home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VTHomeInputFragment).findFirst().get();
        Fragment album = ReflectionHelpers.getField(input, "mAlbumFragment");
        Object uploader = ReflectionHelpers.getField(ReflectionHelpers.getField(album, "mUploadPresenter"), "mVideoUploader");
        await(() -> ReflectionHelpers.<Boolean>callInstanceMethod(uploader, "isInit"));
    }

    private static String row(RecyclerView list, int index, int id) {
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }

    private static NavigationBar navigationBar(View root) {
        if (root instanceof NavigationBar) return (NavigationBar) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                NavigationBar found = navigationBar(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row holding the view. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void await(BooleanSupplier condition) {
        AppHost.await(condition, 20, 0);
    }
}
