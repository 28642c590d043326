package cn.prirenia.tools.md5;

import static cn.prirenia.extract.AppHost.findVideoView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.uikit.fragment.UINavigationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * T11 from the home tab: pick a video, its MD5 is changed on a copy, the copy plays and is saved
 * to the album with the new MD5 shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Md5JobTest {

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
    public void changeMd5PlayAndSave() throws Exception {
        Activity main = AppHost.launchToMain();
        main.findViewById(R.id.home_video_md5_cell).performClick();
        AppHost.idle();

        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.mp4");
        byte[] bytes = new byte[4096];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(video.toPath(), bytes);
        pick(main, video);
        assertEquals("修改前：" + md5(bytes), text(main, R.id.md5_before_tv));

        // the result shows after the page's wait
        AppHost.idleFor(10_000);
        String after = text(main, R.id.md5_after_tv);
        assertTrue(after, after.startsWith("修改后："));
        assertNotEquals(md5(bytes), after.substring(4));
        assertEquals(View.VISIBLE, main.findViewById(R.id.md5_video_fl).getVisibility());

        main.findViewById(R.id.md5_play_btn).performClick();
        AppHost.idle();
        VideoView player = findVideoView(main.findViewById(R.id.md5_video_player));
        String playing = shadowOf(player).getVideoPath();
        assertTrue(playing, playing.endsWith("md5_temp_holiday.mp4"));

        main.findViewById(R.id.md5_save_btn).performClick();
        AppHost.idle();
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(NPFileManager.galleryPath()).listFiles((dir, name) -> name.endsWith("md5_temp_holiday.mp4"));
        assertEquals(1, saved.length);
        assertEquals(after.substring(4), md5(Files.readAllBytes(saved[0].toPath())));
    }

    @Test
    public void firstPickAsksTheSystemForPermission() {
        Activity main = AppHost.launchToMain();
        main.findViewById(R.id.home_video_md5_cell).performClick();
        AppHost.idle();

        // Never asked before: the system permission dialog is requested, not the settings sheet.
        main.findViewById(R.id.select_video_tv).performClick();
        AppHost.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void leavingDuringTheWaitDropsTheResult() throws Exception {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_video_md5_cell).performClick();
        AppHost.idle();
        TextView after = main.findViewById(R.id.md5_after_tv);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4");
        Files.write(video.toPath(), new byte[4096]);
        pick(main, video);

        // The user leaves during the wait: the result no longer comes.
        ((UINavigationFragment) main.getCurrentPage()).popFragment(false);
        AppHost.idleFor(11_000);
        assertEquals("", after.getText().toString());
    }

    /** Picks the video from the album; the copy and the hashes run off the main thread. */
    private static void pick(Activity main, File video) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.select_video_tv).performClick();
        ShadowActivity shadow = shadowOf(main);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        AppHost.await(() -> text(main, R.id.md5_before_tv).length() > 0, 20, 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
