package cn.prirenia.tools.smartsubtitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.prirenia.tools.ToolsSteps.ask;
import static cn.prirenia.tools.ToolsSteps.await;
import static cn.prirenia.tools.ToolsSteps.dialogShowing;
import static cn.prirenia.tools.ToolsSteps.ffmpeg;
import static cn.prirenia.tools.ToolsSteps.tap;
import static cn.prirenia.tools.ToolsSteps.withText;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.uikit.tableview.NPTableViewCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * T4 from the home tab: pick a video, choose the engine (its first language follows), commit; the
 * video goes to OSS, the order is added, the minutes balance drops by the video's minutes, and the
 * order list shows the order done; its sheet shares the subtitled video's link.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitlesJobTest {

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
    public void uploadVideoAndOrderSubtitles() throws Exception {
        String token = AppHost.logIn(mServer.getUrl(), "13900001111");
        Activity main = AppHost.launchToMain();
        main.findViewById(R.id.home_subtitles_cell).performClick();
        AppHost.idle();
        NPTableViewCell balance = main.findViewById(R.id.sb_upload_balance_cell);
        await(() -> balance.getTitle() != null && balance.getTitle().toString().contains("剩余10分钟"));

        // The album pick: a 70 s video the user has.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "my_talk.mp4");
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=5:duration=70", "-pix_fmt", "yuv420p", video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "70000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.sb_upload_upload_cell).performClick();
        ShadowActivity shadow = shadowOf(main);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        AppHost.idle();
        assertEquals("my_talk", ((NPTableViewCell) main.findViewById(R.id.sb_upload_title_cell)).getDetail());
        assertEquals("2分钟", ((NPTableViewCell) main.findViewById(R.id.sb_upload_balance_cell)).getDetail());

        main.findViewById(R.id.sb_upload_engine_cell).performClick();
        AppHost.idle();
        tap(dialogShowing("高精度引擎"), "高精度引擎");
        assertEquals("中文普通话", ((NPTableViewCell) main.findViewById(R.id.sb_upload_origin_language_cell)).getDetail());

        View commit = main.findViewById(R.id.sb_upload_commit_btn);
        assertTrue(commit.isEnabled());
        commit.performClick();
        View done = dialogShowing("文件已上传成功");

        // The server holds the order (made with the chosen engine) and took 2 of the 10 minutes.
        String orders = ask(mServer.getUrl() + "/Small/subtitle/get_user_order?p=1&kan_token=" + token, null);
        assertTrue(orders, orders.contains("\"name\":\"my_talk\"") && orders.contains("\"v_type\":\"2\""));
        assertTrue(ask(mServer.getUrl() + "/Small/Subtitle/get_time?kan_token=" + token, null).contains("\"minute\":8"));

        // Once the subtitles are made, "查看订单" shows the order as done.
        await(() -> {
            try {
                return ask(mServer.getUrl() + "/Small/subtitle/get_user_order?p=1&kan_token=" + token, null)
                        .contains("\"v_str_sus\":\"4\"");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        tap(done, "查看订单");
        await(() -> withText(main.getWindow().getDecorView(), "已合成") != null);
        assertNotNull(withText(main.getWindow().getDecorView(), "my_talk"));

        // The order's sheet shares its subtitled video's link: copying it from the share sheet.
        main.findViewById(R.id.sb_order_more_btn).performClick();
        tap(dialogShowing("分享"), "分享");
        tap(dialogShowing("复制"), "复制");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(".mp4"));
    }
}
