package cn.prirenia.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.copywriting.result.CWResultFragment2;
import cn.prirenia.uikit.fragment.UINavigationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * S4: the Record tab lists the account's extraction tasks (made here through the stand-in's task
 * endpoint, as the copywriting pages make them); a done task's text is copied and its result
 * page opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {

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
    public void doneTaskIsListedCopiedAndOpened() throws IOException {
        String token = AppHost.logIn(mServer.getUrl(), "13700000011");
        addTask(token, "发布会");
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.main_tab_record).performClick();
        AppHost.idle();

        RecyclerView records = main.findViewById(R.id.record_recycler_view);
        // The tab reloads each time it appears: the test switches away and back until the task is done.
        await(() -> {
            if (records.getChildCount() == 1 && "成功".contentEquals(text(records, R.id.cw_order_status_tv))) return true;
            main.findViewById(R.id.main_tab_home).performClick();
            main.findViewById(R.id.main_tab_record).performClick();
            return false;
        });
        assertEquals("语音文案：发布会时长 2 秒", text(records, R.id.cw_order_title_tv));

        records.getChildAt(0).findViewById(R.id.cw_order_copy_tv).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("语音文案：发布会\n时长 2 秒", cm.getPrimaryClip().getItemAt(0).getText().toString());

        records.getChildAt(0).performClick();
        AppHost.idle();
        Fragment top = ((UINavigationFragment) main.getCurrentPage()).getTopChildFragment();
        assertTrue(top instanceof CWResultFragment2);
        assertEquals("语音文案：发布会\n时长 2 秒",
                ((EditText) top.requireView().findViewById(R.id.cw_result_content_edit)).getText().toString());
    }

    @Test
    public void loggedOutTabAsksForLogin() {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.main_tab_record).performClick();
        AppHost.idle();

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.record_recycler_view)).getChildCount());
    }

    /** A link extraction task (audio) of the stand-in's own two-second clip. */
    private void addTask(String token, String title) throws IOException {
        String video = mServer.getUrl() + "/standin/wm/video.mp4?k=record";
        String form = "kan_token=" + token + "&title=" + URLEncoder.encode(title, StandardCharsets.UTF_8)
                + "&video_url=" + URLEncoder.encode(video, StandardCharsets.UTF_8)
                + "&duration=2&method=1&video_copy_extraction=0&token=t";
        HttpURLConnection conn = (HttpURLConnection) new URL(mServer.getUrl() + "/Small/TextExtraction/video_extraction").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
        conn.getInputStream().close();
    }

    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static void await(BooleanSupplier condition) {
        AppHost.await(condition, 50, 100);
    }
}
