package cn.prirenia.tools.videoremover.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The manual eraser's timeline: dragging the frame strip seeks the video in proportion, with frame
 * 0 starting at the centre line.
 */
@RunWith(RobolectricTestRunner.class)
public class VRVideoTimeLineViewTest {
    private static final String VIDEO = "/sdcard/vr_timeline.mp4";

    @Test
    public void scrollingTheFramesSeeksInProportion() {
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "90");
        for (int second = 0; second < 10; second++) {
            ShadowMediaMetadataRetriever.addFrame(VIDEO, second * 1_000_000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRVideoTimeLineView timeLine = new VRVideoTimeLineView(activity);
        activity.setContentView(timeLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        long[] seek = {-1};
        timeLine.setOnSeekListener((position, duration, percent) -> seek[0] = position);
        timeLine.setVideoPath(VIDEO);

        RecyclerView frames = timeLine.findViewById(R.id.vr_timeline_frames_recycler_view);
        long deadline = System.currentTimeMillis() + 5000;
        while (frames.getAdapter().getItemCount() < 10 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(10, frames.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();

        // the strip is ten frames wide; half of it is the middle of the video
        int contentWidth = frames.getChildAt(0).getWidth() * 10;
        frames.scrollBy(contentWidth / 2, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(seek[0] >= 0);
        assertEquals(5000, seek[0], 10000 / contentWidth + 1);
    }

    @Test
    public void aNewVideoShowsOnlyItsOwnFrames() throws Exception {
        String first = "/sdcard/vr_long.mp4", second = "/sdcard/vr_cropped.mp4";
        register(first, 30);
        register(second, 3);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRVideoTimeLineView timeLine = new VRVideoTimeLineView(activity);
        activity.setContentView(timeLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // a long video, then its cropped copy before the first strip has come in
        timeLine.setVideoPath(first);
        timeLine.setVideoPath(second);

        RecyclerView frames = timeLine.findViewById(R.id.vr_timeline_frames_recycler_view);
        long deadline = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, frames.getAdapter().getItemCount());
    }

    private static void register(String path, int seconds) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "90");
        for (int second = 0; second < seconds; second++) {
            ShadowMediaMetadataRetriever.addFrame(path, second * 1_000_000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        }
    }
}
