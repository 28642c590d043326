package cn.prirenia.tools.triptych;

import static cn.prirenia.tools.ToolsSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.triptych.data.TCFontManager;
import cn.prirenia.tools.triptych.editor.TCEditorFragment;
import cn.prirenia.tools.triptych.editor.TCGeneratorFragment;
import cn.prirenia.tools.triptych.setting.TCFontSettingFragment;
import cn.prirenia.tools.triptych.templates.TCTemplatesFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * T8 from the home tab: a template opens in the editor with its texts (fonts fetched from the
 * CDN), a text box is added and typed in; next cuts the cover into three posters, which are saved
 * to the album; with a video picked for each, three videos are generated into the album.
 */
@RunWith(RobolectricTestRunner.class)
public class TriptychJobTest {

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
    public void editTemplateSavePostersAndGenerateVideos() throws Exception {
        Fragment editor = editNewText();
        MainActivity main = (MainActivity) editor.requireActivity();
        ViewGroup canvas = editor.requireView().findViewById(R.id.tc_editor_canvas_view);
        assertTrue(new File(TCFontManager.getFontDir(main) + "/kuheiti.ttf").length() > 0);
        EditText input = editor.requireView().findViewById(R.id.tc_input_edit_text);
        input.setText("我的三联封面");
        AppHost.idle();
        assertNotNull(withText(canvas, "我的三联封面"));

        main.findViewById(R.id.tc_editor_next_btn).performClick();
        await(() -> AppHost.top(main) instanceof TCGeneratorFragment);
        Fragment generator = AppHost.top(main);
        File cache = new File(NPFileManager.cacheDirectory());
        int coverWidth = BitmapFactory.decodeResource(main.getResources(), R.drawable.tc_cover_changjinbu).getWidth();
        for (int i = 0; i < 3; i++) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(cache, "tc_poster_temp" + i + ".jpg").getPath(), o);
            assertEquals(coverWidth / 3, o.outWidth);
        }

        generator.requireView().findViewById(R.id.tc_generator_save_btn).performClick();
        await(() -> withText(ShadowDialog.getLatestDialog(), "已保存至相册") != null);
        File gallery = new File(NPFileManager.galleryPath());
        assertEquals(3, gallery.listFiles((d, n) -> n.endsWith(".jpg")).length);

        // a video of the user's for each poster, the last a portrait one taller than the posters,
        // then generate
        int[] tiles = {R.id.tc_generator_item1, R.id.tc_generator_item2, R.id.tc_generator_item3};
        for (int i = 0; i < 3; i++) {
            File video = i < 2 ? video("clip" + i + ".mp4", 160, 120) : video("clip2.mp4", 90, 200);
            generator.requireView().findViewById(tiles[i]).performClick();
            ShadowActivity shadow = shadowOf(main);
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(video)));
            AppHost.idle();
            assertEquals(View.VISIBLE, generator.requireView().findViewById(tiles[i])
                    .findViewById(R.id.tc_generator_item_play_btn).getVisibility());
        }
        // what the platform's extractor reads from the merge's own clips: the poster clip has the
        // silent track it is given, the resized video has none (its source had no sound)
        String cacheDir = NPFileManager.cacheDirectory();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(cacheDir + "/tc_poster2.mp4"), videoFormat(), new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(cacheDir + "/tc_poster2.mp4"),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 24000, 2), new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(cacheDir + "/tc_video1.mp4"), videoFormat(), new byte[0]);
        generator.requireView().findViewById(R.id.tc_generator_generate_btn).performClick();
        long end = System.currentTimeMillis() + 60000;
        while (withText(ShadowDialog.getLatestDialog(), "合成结束并保存至相册") == null) {
            if (withText(ShadowDialog.getLatestDialog(), "合成失败") != null || System.currentTimeMillis() > end) {
                fail("videos not generated");
            }
            Thread.sleep(50);
            AppHost.idle();
        }
        File[] videos = gallery.listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(3, videos.length);
        for (File v : videos) {
            assertTrue(v.length() > 0);
        }
    }

    @Test
    public void rotateWhileFontListLoads() throws Exception {
        Fragment editor = editNewText();
        // the style tab's font page asks the CDN for its list as it shows, and the phone is
        // turned before the list comes
        TabLayout tabs = editor.requireView().findViewById(R.id.tc_setting_tab_layout);
        tabs.getTabAt(1).view.performClick();
        for (int i = 0; i < 1000 && !fontPageShown(editor); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(fontPageShown(editor));
        AppHost.recreate(editor.requireActivity());
        // the list then comes to the page the turn took away
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            AppHost.idleFor(100);
        }
    }

    /**
     * From the home tab, the first template in the editor with its texts laid on the cover (fonts
     * fetched from the CDN), and a text box added and tapped: the settings open on its keyboard
     * tab.
     */
    private Fragment editNewText() {
        AppHost.logIn(mServer.getUrl(), "13900006666");
        MainActivity main = (MainActivity) AppHost.launchToMain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.home_triptych_cell).performClick();
        AppHost.idle();
        assertTrue(AppHost.top(main) instanceof TCTemplatesFragment);

        RecyclerView templates = main.findViewById(R.id.tc_templates_recycler_view);
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.idle();
        Fragment editor = AppHost.top(main);
        assertTrue(editor instanceof TCEditorFragment);
        ViewGroup canvas = editor.requireView().findViewById(R.id.tc_editor_canvas_view);
        await(() -> withText(canvas, "长津湖") != null);

        editor.requireView().findViewById(R.id.tc_editor_add_text_btn).performClick();
        AppHost.idle();
        canvas.getChildAt(canvas.getChildCount() - 1).performClick();
        AppHost.idleFor(100);
        return editor;
    }

    private static boolean fontPageShown(Fragment parent) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f instanceof TCFontSettingFragment ? ((TCFontSettingFragment) f).isViewAppeared()
                    : f.isAdded() && fontPageShown(f)) {
                return true;
            }
        }
        return false;
    }

    /** A 2 s video the user has, made by ffmpeg, with what the platform's retriever reads from it. */
    private static File video(String name, int width, int height) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=10:duration=2", "-pix_fmt", "yuv420p", video.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        String path = video.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), videoFormat(), new byte[0]);
        return video;
    }

    private static MediaFormat videoFormat() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 160, 120);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        return format;
    }

    private static void await(BooleanSupplier condition) {
        AppHost.await(condition, 20, 0);
    }
}
