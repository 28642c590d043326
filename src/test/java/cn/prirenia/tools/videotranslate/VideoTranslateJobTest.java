package cn.prirenia.tools.videotranslate;

import static cn.prirenia.tools.ToolsSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.videoremover.vip.VRVipFragment;
import cn.prirenia.tools.videotranslate.ui.home.VTHomeFragment;
import cn.prirenia.tools.videotranslate.ui.task.VTTaskFragment;
import cn.prirenia.uikit.widget.NavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * T10 from the home tab, as far as the app goes without the dubbing pages: the target language
 * is picked from the server's list, commit is refused until a dub anchor is chosen, the task list
 * and the VIP page open.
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

        main.findViewById(R.id.vt_target_language_tv).performClick();
        AppHost.idle();
        Dialog sheet = ((DialogFragment) home.getParentFragmentManager().findFragmentByTag("VtLanguagePickFragment")).getDialog();
        RecyclerView languages = sheet.findViewById(R.id.vt_language_recycler_view);
        await(() -> languages.getAdapter().getItemCount() > 0 && withText(languages, "日语") != null);
        rowOf(withText(languages, "日语")).performClick();
        AppHost.idle();
        sheet.findViewById(R.id.commit_btn).performClick();
        AppHost.idle();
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
