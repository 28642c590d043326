package cn.prirenia.common;

import static cn.prirenia.extract.AppHost.click;
import static cn.prirenia.extract.AppHost.findVideoView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.viewdata.ACAccountData;
import cn.prirenia.common.media.NPVideoPlayer;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.WeChatCallbackJobTest;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.md5.MD5Fragment;
import cn.prirenia.uikit.fragment.UINavigationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * S14 where the app plays a video: the MD5 tool (home tab) takes a video from the system picker
 * (the test plays the picker) and its player plays the changed copy; the chat video's background
 * music list previews its tunes through the audio player.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobTest {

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
    public void md5PagePlaysPickedVideo() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) AppHost.launchToMain();
        click(main, R.id.home_video_md5_cell);
        UINavigationFragment tab = (UINavigationFragment) main.getCurrentPage();
        assertTrue(tab.getTopChildFragment() instanceof MD5Fragment);

        click(main, R.id.select_video_tv);
        ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(main).getNextStartedActivityForResult();
        } while (!Intent.ACTION_OPEN_DOCUMENT.equals(pick.intent.getAction()));
        File video = new File(main.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        AppHost.idleFor(1000);

        click(main, R.id.md5_play_btn);
        NPVideoPlayer player = main.findViewById(R.id.md5_video_player);
        VideoView videoView = findVideoView(player);
        ShadowVideoView shadow = shadowOf(videoView);
        assertTrue(shadow.getVideoPath(), shadow.getVideoPath().endsWith("md5_temp_clip.mp4"));
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void bgmPreviewPlaysOneTuneAfterAnother() {
        ACAccountData account = new ACAccountData();
        account.token = "token-1";
        account.userId = "1";
        AccountManager.onLoginSuccess(account);
        MainActivity main = (MainActivity) AppHost.launchToMain();
        click(main, R.id.home_chat_video_cell);
        click(main, R.id.cv_edit_menu_bgm);
        click(main, R.id.music_select_btn);
        Fragment page = ((UINavigationFragment) main.getCurrentPage()).getTopChildFragment();
        RecyclerView list = page.requireView().findViewById(R.id.music_select_rv);
        WeChatCallbackJobTest.await(() -> list.getChildCount() >= 2);
        // The device's player: every tune is one second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        View first = list.getChildAt(0);
        first.findViewById(R.id.cv_music_play_btn).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, first.findViewById(R.id.cv_music_pause_btn).getVisibility());
        AppHost.idleFor(1500);
        assertEquals(View.VISIBLE, first.findViewById(R.id.cv_music_play_btn).getVisibility());

        // After the first tune played to its end, the next one plays.
        View second = list.getChildAt(1);
        second.findViewById(R.id.cv_music_play_btn).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, second.findViewById(R.id.cv_music_pause_btn).getVisibility());
    }
}
