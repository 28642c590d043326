/*
 * Holds the inputs for merging one video with a background image: the source video path, a cached
 * background image scaled to the video's width, the output path, and the video's display size and
 * frame rate. setVideoPath drives everything. It reads the video's metadata through parseVideo,
 * then derives and saves the background image and the target size. The getters only read fields,
 * so they give derived values only after setVideoPath has run.
 */
package cn.prirenia.tools.triptych.util;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import cn.prirenia.common.data.BitmapHelper;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.uikit.utils.StringUtils;

public class MyVideoMergeOption {

    private int width;
    private int height;
    private int targetWidth;
    private int targetHeight;
    private String videoPath;
    private String imagePath;
    private String outPath;
    private int frameRate;

    public MyVideoMergeOption() {
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    /**
     * A blank path is stored and the method returns at once, leaving size, frame rate, image path
     * and targets as they were. The index picks the cache file name, so each slot writes its own
     * temp image instead of overwriting another's.
     */
    public void setVideoPath(int index, Bitmap backgroundBitmap, String videoPath) {
        this.videoPath = videoPath;

        if (StringUtils.isBlank(videoPath)) return;

        // 视频信息
        this.parseVideo(videoPath);

        // 背景图适配
        float scale = width/ (float) backgroundBitmap.getWidth();
        // Scale times the bitmap width gives back the video width, rounded, and the height is
        // fixed at 1.78 times that. Example: a 1080-wide video and a 540-wide bitmap give scale
        // 2.0, scaleWidth 1080 and scaleHeight (int)(1922.4 + 0.5) = 1922.
        int scaleWidth = (int) (scale * backgroundBitmap.getWidth() + 0.5f);
        int scaleHeight = (int) (scaleWidth * 1.78f + 0.5f);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(backgroundBitmap, scaleWidth, scaleHeight, false);
        String cacheImagePath = NPFileManager.cacheDirectory() + StringUtils.format("/tc_poster_merge_temp_%d.jpg", index);
        BitmapHelper.saveBitmap2Path(scaleBitmap, cacheImagePath);

        this.targetWidth = width;
        this.targetHeight = scaleHeight;
        this.imagePath = cacheImagePath;

        scaleBitmap.recycle();
    }

    private void parseVideo(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String videoRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            // Returns with width, height and frame rate unchanged when either dimension is
            // missing.
            if (StringUtils.isBlank(width) || StringUtils.isBlank(height)) return;

            MediaFormat videoFormat = MyVideoMerger3.getVideoFormat(videoPath);
            // Falls back to 30 frames per second when no video format is found.
            if (videoFormat == null) {
                this.frameRate = 30;
            } else {
                this.frameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }

            int rotationValue = Integer.parseInt(videoRotation);
            // At 90 or 270 degrees the stored frame is sideways, so width and height are swapped
            // to give the displayed size: 1920×1080 with rotation 90 becomes width 1080, height
            // 1920.
            if (rotationValue == 90 || rotationValue == 270) {
                this.width = Integer.parseInt(height);
                this.height = Integer.parseInt(width);
            } else {
                this.width = Integer.parseInt(width);
                this.height = Integer.parseInt(height);
            }
        } catch (Throwable thrown) {
            // Failures, checked ones included, reach the caller unwrapped.
            throw sneakyThrow(thrown);
        } finally {
            try {
                // Errors from release are swallowed so they cannot replace an exception that is
                // already propagating.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getOutPath() {
        return outPath;
    }

    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    public int getTargetWidth() {
        return targetWidth;
    }
    public int getTargetHeight() {
        return targetHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
