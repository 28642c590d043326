package cn.prirenia.tools.videoremover;

import static cn.prirenia.tools.ToolsSteps.ask;
import static cn.prirenia.tools.ToolsSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.videoremover.editor.VRBoxManager;
import cn.prirenia.tools.videoremover.editor.VREditorFragment;
import cn.prirenia.tools.videoremover.editor.VRFileManager;
import cn.prirenia.tools.videoremover.home.VRHomeFragment;
import cn.prirenia.tools.videoremover.task.VRPreviewFragment;
import cn.prirenia.tools.videoremover.vip.VRVipFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * T9 from the home tab: an album video opened in the manual editor and cropped, one box added and
 * committed; the task shows in the list as processing, then, when the user comes back to the app,
 * done, and its erased video plays. An album video sent for auto erase is uploaded and its task
 * added. A video past the free allowance is refused with the VIP prompt, which opens the VIP page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRemoverJobTest {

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
    public void manualEraseTaskIsDoneAndPlays() throws Exception {
        String token = AppHost.logIn(mServer.getUrl(), "13900003333");
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_video_remover_cell).performClick();
        AppHost.idle();
        Fragment home = AppHost.top(main);
        assertTrue(home instanceof VRHomeFragment);

        // a phone-like clip of a few hundred KB, its index (moov) at the end, as ffmpeg writes by default
        openEditor(main, video("subtitled.mp4", 4, "640x360"));
        crop(main);
        main.findViewById(R.id.vr_editor_menu_box).performClick();
        AppHost.idle();
        main.findViewById(R.id.vr_editor_commit_btn).performClick();
        await(() -> withText(ShadowDialog.getLatestDialog(), "任务添加成功") != null);
        withText(ShadowDialog.getLatestDialog(), "退出").performClick();
        AppHost.idle();
        assertTrue(AppHost.top(main) == home);

        // the list polls every 10 s: the task is processing; the user leaves the app while it is
        // erased and comes back to it done
        RecyclerView list = home.requireView().findViewById(R.id.cw_order_recycler_view);
        AppHost.idleFor(10_000);
        await(() -> "处理中".equals(status(list)) || "处理成功".equals(status(list)));
        AppHost.pause(main);
        AppHost.idleFor(10_000);
        await(() -> {
            try {
                return !ask(mServer.getUrl() + "/Small/WatermarkRemoval/order_list?p=1&kan_token=" + token, null)
                        .contains("\"success\":\"0\"");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        AppHost.resume(main);
        await(() -> "处理成功".equals(status(list)));

        // a tap while a poll's new list is not yet laid out (its rows have no position) is ignored
        View row = list.findViewHolderForAdapterPosition(lastRow(list)).itemView;
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        row.findViewById(R.id.cw_order_copy_tv).performClick();
        AppHost.idle();
        assertTrue(AppHost.top(main) == home);

        status(list);
        list.findViewHolderForAdapterPosition(lastRow(list)).itemView.performClick();
        AppHost.idle();
        assertTrue(AppHost.top(main) instanceof VRPreviewFragment);
        VideoView player = AppHost.top(main).requireView().findViewById(R.id.cv_result_video_view);
        assertTrue(shadowOf(player).getVideoPath().startsWith(mServer.getUrl() + "/standin/vr/result?id="));
    }

    @Test
    public void boxAddedAtTheEndOfTheVideoEndsWithIt() throws Exception {
        AppHost.logIn(mServer.getUrl(), "13900005555");
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_video_remover_cell).performClick();
        AppHost.idle();

        openEditor(main, video("clip.mp4", 4, "160x120"));
        RecyclerView frames = main.findViewById(R.id.vr_timeline_frames_recycler_view);
        await(() -> frames.getAdapter().getItemCount() == 4);
        // the timeline dragged to its end, then a box added there
        frames.scrollBy(frames.computeHorizontalScrollRange(), 0);
        AppHost.idle();
        main.findViewById(R.id.vr_editor_menu_box).performClick();
        AppHost.idle();

        VRBoxManager boxes = ReflectionHelpers.getField(AppHost.top(main), "mBoxManager");
        String sections = boxes.getResolveBoxes(160, 120, 160, 120);
        assertTrue(sections, sections.contains("\"end_time\":4"));
    }

    @Test
    public void autoEraseFromTheAlbumAddsTheTask() throws Exception {
        AppHost.logIn(mServer.getUrl(), "13900007777");
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_video_remover_cell).performClick();
        AppHost.idle();

        ViewGroup tabs = main.findViewById(R.id.cw_input_tab_layout);
        tabs.getChildAt(1).performClick();
        AppHost.idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the user takes a moment to choose: the page's upload setup has its answer by then
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        main.findViewById(R.id.vr_start_button).performClick();
        ShadowActivity shadow = shadowOf(main);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video("vlog.mp4", 3, "160x120"))));
        await(() -> withText(ShadowDialog.getLatestDialog(), "任务添加成功") != null);
    }

    @Test
    public void videoPastTheFreeAllowanceOpensTheVipPage() throws Exception {
        AppHost.logIn(mServer.getUrl(), "13900004444");
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_video_remover_cell).performClick();
        AppHost.idle();

        openEditor(main, video("long_talk.mp4", 70, "160x120"));
        main.findViewById(R.id.vr_editor_menu_box).performClick();
        AppHost.idle();
        main.findViewById(R.id.vr_editor_commit_btn).performClick();
        await(() -> withText(ShadowDialog.getLatestDialog(), "立即开通") != null);
        withText(ShadowDialog.getLatestDialog(), "立即开通").performClick();
        AppHost.idle();

        assertTrue(AppHost.top(main) instanceof VRVipFragment);
        View vip = AppHost.top(main).requireView();
        await(() -> "暂未购买会员".contentEquals(((TextView) vip.findViewById(R.id.vip_info_tv)).getText()));
        RecyclerView products = vip.findViewById(R.id.vip_product_recycler_view);
        await(() -> products.getAdapter().getItemCount() == 3);
    }

    /** The album tab's manual button with the picked video: the editor opens on it. */
    private static void openEditor(MainActivity main, File video) {
        ViewGroup tabs = main.findViewById(R.id.cw_input_tab_layout);
        tabs.getChildAt(1).performClick();
        AppHost.idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.vr_manual_button).performClick();
        ShadowActivity shadow = shadowOf(main);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        AppHost.idle();
        assertTrue(AppHost.top(main) instanceof VREditorFragment);
    }

    /** The crop frame as drawn, its bottom-right corner dragged in; the cropped video is opened. */
    private static void crop(MainActivity main) throws Exception {
        main.findViewById(R.id.vr_editor_menu_crop).performClick();
        AppHost.idle();
        View frame = main.findViewById(R.id.vr_editor_crop_layout);
        int x = frame.getWidth() - 16;
        int y = frame.getHeight() - 16;
        frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x - 40, y - 30, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x - 40, y - 30, 0));
        main.findViewById(R.id.vr_crop_done_btn).performClick();

        // the platform's retriever reads the cropped video's size once ffmpeg has written it
        File[] cropped = {null};
        long end = System.currentTimeMillis() + 15000;
        while (cropped[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            File[] files = new File(VRFileManager.getOutCacheDir(main)).listFiles((dir, name) -> name.endsWith(".mp4"));
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                    "stream=width,height", "-of", "csv=p=0", files.length > 0 ? files[0].getPath() : "none").start();
            String[] size = new String(p.getInputStream().readAllBytes()).trim().split(",");
            if (p.waitFor() == 0 && size.length == 2) {
                cropped[0] = files[0];
                metadata(files[0].getPath(), 4, size[0], size[1]);
            }
        }
        await(() -> cropped[0] != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A video the user has, made by ffmpeg, with what the platform's retriever reads from it. */
    private static File video(String name, int seconds, String size) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc2=size=" + size + ":rate=25:duration=" + seconds, "-pix_fmt", "yuv420p", video.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        metadata(video.getPath(), seconds, size.split("x")[0], size.split("x")[1]);
        return video;
    }

    private static void metadata(String path, int seconds, String width, String height) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
        for (int s = 0; s < seconds; s++) {
            ShadowMediaMetadataRetriever.addFrame(path, s * 1_000_000L, Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888));
        }
    }

    private static int lastRow(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    /** The status text of the newest task row, or null while the list is empty. */
    private static String status(RecyclerView list) {
        if (list.getAdapter().getItemCount() == 0) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(lastRow(list));
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.cw_order_status_tv)).getText().toString();
    }

    private static void await(BooleanSupplier condition) {
        AppHost.await(condition, 20, 0);
    }
}
