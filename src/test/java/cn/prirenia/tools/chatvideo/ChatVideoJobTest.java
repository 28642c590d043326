package cn.prirenia.tools.chatvideo;

import static cn.prirenia.tools.ToolsSteps.await;
import static cn.prirenia.tools.ToolsSteps.dialogShowing;
import static cn.prirenia.tools.ToolsSteps.tap;
import static cn.prirenia.tools.ToolsSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.chatvideo.edit.CVFileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * T7 from the home tab: a chat of incoming and outgoing texts, a tip, a red packet and a transfer;
 * a ring for sent messages and background music, each picked from the server's list (downloaded);
 * a square ratio; exported through ffmpeg (its ring step included) to a video with its sound,
 * previewed and saved to the album.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoJobTest {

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
    public void composeChatAddMusicAndExport() throws Exception {
        AppHost.logIn(mServer.getUrl(), "13900004444");
        Activity main = AppHost.launchToMain();
        main.findViewById(R.id.home_chat_video_cell).performClick();
        AppHost.idle();

        say(main, R.id.cv_message_insert_left_fl, "在吗");
        say(main, R.id.cv_message_insert_right_fl, "在的，什么事");
        say(main, R.id.cv_message_insert_tips_tv, "以下是聊天记录");
        View root = main.getWindow().getDecorView();

        // A ring for sent messages from the input bar's "more" panel, downloaded from the server's
        // list; then a red packet and a transfer from the same panel.
        main.findViewById(R.id.cv_message_insert_right_fl).performClick();
        main.findViewById(R.id.cv_input_bar_more_btn).performClick();
        AppHost.idleFor(100);
        // the device's player: a ring lasts 0.4 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        tap(root, "音效");
        await(() -> withText(morePage(main), "叮咚") != null);
        withText(morePage(main), "叮咚").performClick();
        await(() -> "已下载".equals(ShadowToast.getTextOfLatestToast()));
        tap(root, "红包");
        morePage(main).findViewById(R.id.cv_send_hongbao_btn).performClick();
        AppHost.idle();
        ((EditText) main.findViewById(R.id.cv_title_et)).setText("恭喜发财");
        main.findViewById(R.id.cv_send_btn).performClick();
        AppHost.idleFor(300);
        tap(root, "转账");
        morePage(main).findViewById(R.id.cv_send_hongbao_btn).performClick();
        AppHost.idle();
        ((EditText) main.findViewById(R.id.cv_username_et)).setText("小王");
        // An amount that is no number is refused on the page instead of crashing it.
        ((EditText) main.findViewById(R.id.cv_amount_et)).setText(".");
        main.findViewById(R.id.cv_send_transfer_btn).performClick();
        AppHost.idle();
        assertEquals("请输入转账金额", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.cv_amount_et)).setText("88");
        ((EditText) main.findViewById(R.id.cv_subtitle_et)).setText("饭钱");
        main.findViewById(R.id.cv_send_transfer_btn).performClick();
        AppHost.idleFor(300);
        assertTrue(withText(root, "恭喜发财") != null && withText(root, "¥88.00") != null);
        assertTrue(withText(root, "在吗") != null && withText(root, "在的，什么事") != null
                && withText(root, "以下是聊天记录") != null);

        // Tapping above the input bar closes it and shows the bottom menu; music is picked there.
        View content = main.findViewById(R.id.cv_edit_layout);
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppHost.idle();
        main.findViewById(R.id.cv_edit_menu_bgm).performClick();
        AppHost.idle();
        main.findViewById(R.id.music_select_btn).performClick();
        AppHost.idle();
        await(() -> {
            RecyclerView list = main.findViewById(R.id.music_select_rv);
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = main.findViewById(R.id.music_select_rv);
        assertEquals("轻快午后", ((TextView) list.getChildAt(0).findViewById(R.id.cv_music_name_tv)).getText().toString());
        list.getChildAt(0).findViewById(R.id.cv_music_apply_btn).performClick();
        await(() -> main.findViewById(R.id.music_name_tv) != null
                && "轻快午后".contentEquals(((TextView) main.findViewById(R.id.music_name_tv)).getText()));
        main.findViewById(R.id.music_switch).performClick();
        main.findViewById(R.id.cv_dialog_done_btn).performClick();
        AppHost.idle();

        // A square video.
        main.findViewById(R.id.cv_edit_menu_scale).performClick();
        AppHost.idle();
        View scales = dialogShowing("1:1");
        tap(scales, "1:1");
        scales.findViewById(R.id.cv_submit_btn).performClick();
        AppHost.idle();

        // Export: the frames, the silent track and the music go through ffmpeg to the preview.
        main.findViewById(R.id.cv_edit_preview_btn).performClick();
        AppHost.idle();
        await(() -> main.findViewById(R.id.cv_save_btn) != null);
        main.findViewById(R.id.cv_save_btn).performClick();
        AppHost.idle();
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(CVFileManager.getOutCacheDir(main), "step3.mp4").exists());
        File[] saved = new File(NPFileManager.galleryPath()).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        String streams = probe(saved[0]);
        assertTrue(streams, streams.contains("video") && streams.contains("audio"));
        String[] size = streams.replaceAll("(?s).*video,(\\d+),(\\d+).*", "$1 $2").split(" ");
        assertEquals(streams, size[0], size[1]);
    }

    @Test
    public void inputBarStaysOpenWhenNextMessageStartsAtOnce() {
        AppHost.logIn(mServer.getUrl(), "13900004444");
        Activity main = AppHost.launchToMain();
        main.findViewById(R.id.home_chat_video_cell).performClick();
        AppHost.idle();

        main.findViewById(R.id.cv_message_insert_left_fl).performClick();
        AppHost.idle();
        ((EditText) main.findViewById(R.id.cv_input_bar_et)).setText("在吗");
        main.findViewById(R.id.cv_input_bar_send_btn).performClick();
        // The next message is started before the bar's 300 ms close has run.
        main.findViewById(R.id.cv_message_insert_right_fl).performClick();
        AppHost.idleFor(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_input_input_layout).getVisibility());
    }

    /** The page the input bar's "more" panel shows. */
    private static View morePage(Activity main) {
        ViewPager2 pager = main.findViewById(R.id.cv_more_view_pager2);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        await(() -> pages.findViewHolderForAdapterPosition(pager.getCurrentItem()) != null);
        return pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
    }

    /** Opens the input bar from the insert row's button, types the text and sends it. */
    private static void say(Activity main, int insertButton, String text) {
        main.findViewById(insertButton).performClick();
        AppHost.idle();
        ((EditText) main.findViewById(R.id.cv_input_bar_et)).setText(text);
        main.findViewById(R.id.cv_input_bar_send_btn).performClick();
        AppHost.idleFor(300);
    }

    private static String probe(File video) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "csv=p=0", video.getPath()).redirectErrorStream(true).start();
        try (InputStream in = p.getInputStream()) {
            String out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            return out;
        }
    }
}
