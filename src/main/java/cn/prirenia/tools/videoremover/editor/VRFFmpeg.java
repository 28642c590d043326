/*
 * Runs two FFmpeg jobs for the editor: re-encoding a video with short key-frame intervals, and
 * cropping its picture. Each job builds its arguments in a CmdList, joins them with spaces into
 * one command and writes to a random .mp4 name in the output cache directory. It then runs the
 * command with FFmpegAsync3. Progress in milliseconds is divided by the source duration and
 * clamped to 0..1. The completion listener receives the output path on success or null on failure,
 * called directly from the FFmpeg callbacks on whatever thread FFmpegAsync3 uses.
 */
package cn.prirenia.tools.videoremover.editor;

import android.content.Context;
import android.graphics.Rect;

import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.tools.triptych.util.CmdList;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;

import com.mobile.ffmpeg.util.FFmpegExecuteCallback;

public class VRFFmpeg {

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public interface OnCompletionListener {
        // 处理完之后的输出路径
        void onCompletion(boolean ok, String outPath);
    }

    /**
     * Puts one space between items with none at either end, e.g. [-i, a.mp4] gives "-i a.mp4"; an
     * empty list gives "".
     */
    private String cmdFrom(CmdList list) {
        StringBuilder sb = new StringBuilder();
        for (String item: list) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * For example, 83456 gives "00:01:23.456". The hour field is fixed at 00, so 3723000 gives
     * "00:62:03.000".
     */
    public String formatMillis(long millis) {
        long milli = millis % 1000;
        long seconds = millis / 1000;
        long minute = seconds / 60;
        seconds = seconds % 60;
        return StringUtils.format("00:%02d:%02d.%03d", minute, seconds, milli);
    }

    /**
     * Re-encodes the video as x264 with the superfast preset and copies the audio stream
     * unchanged.
     */
    public void resetKeyFrames(Context context, String srcPath, OnProgressListener onProgressListener, OnCompletionListener onCompletionListener) {
        String outFileName = NPFileManager.randomFileName() + ".mp4";
        String outFilePath = VRFileManager.getOutCacheDir(context) + "/" + outFileName;

        CmdList cmdList = new CmdList();
        cmdList.append("-i").append(srcPath);
        cmdList.append("-c:v").append("libx264");
        // 按关键帧编码 10帧一个关键帧
        cmdList.append("-preset").append("superfast");
        cmdList.append("-x264opts");
        cmdList.append("keyint=10");
        cmdList.append("-acodec").append("copy");
        cmdList.append("-f").append("mp4").append(outFilePath);

        String cmd = cmdFrom(cmdList);

        Logger.d("重制关键帧>> " + cmd);

        long startTime = System.currentTimeMillis();

        // Read once before the job starts; if it is zero or less, no progress is ever reported.
        long duration = NPFileManager.getVideoDuration(srcPath);
        new FFmpegAsync3().setCallback(new FFmpegCallbackAdapter() {

            @Override
            public void onFFmpegProgress(Integer progressMs) {
                if (onProgressListener != null && duration > 0) {
                    // For example, 2500 ms of a 10000 ms video gives 0.25; any value past the
                    // duration is clamped to 1.
                    float progress = Math.max(0, Math.min(1f * progressMs / duration, 1));
                    onProgressListener.onProgress(progress);
                }
            }

            @Override
            public void onFFmpegSucceed(String log) {
                long costTime = System.currentTimeMillis() - startTime;
                Logger.d("设置关键帧成功, 耗时: " + costTime/1000 + "秒");
                // The completion listener is called without a null check, so it must be non-null;
                // the progress listener may be null.
                onCompletionListener.onCompletion(true, outFilePath);
            }

            @Override
            public void onFFmpegFailed(String log) {
                Logger.d("设置关键帧失败: " + log);
                onCompletionListener.onCompletion(false, null);
            }
        }).execute(cmd);
    }

    // 按 cropRect 的宽高和左上角位置裁切视频画面
    public void cropVideo(Context context, String srcPath, Rect cropRect, OnProgressListener onProgressListener, OnCompletionListener onCompletionListener) {
        // Rect values pass through as pixels: Rect(100,50,500,350) gives
        // crop=w=400:h=300:x=100:y=50. Codecs are left to FFmpeg's defaults for an .mp4 output.
        int w = cropRect.width();
        int h = cropRect.height();
        int x = cropRect.left;
        int y = cropRect.top;
        String vf = StringUtils.format("crop=w=%d:h=%d:x=%d:y=%d", w, h, x, y);

        String outFileName = NPFileManager.randomFileName() + ".mp4";
        String outFilePath = VRFileManager.getOutCacheDir(context) + "/" + outFileName;

        CmdList cmdList = new CmdList();
        cmdList.append("-i").append(srcPath);
        cmdList.append("-vf").append(vf);
        cmdList.append(outFilePath);

        String cmd = cmdFrom(cmdList);

        Logger.d("视频裁切>> " + cmd);

        long startTime = System.currentTimeMillis();

        long duration = NPFileManager.getVideoDuration(srcPath);
        new FFmpegAsync3().setCallback(new FFmpegCallbackAdapter() {

            @Override
            public void onFFmpegProgress(Integer progressMs) {
                if (onProgressListener != null && duration > 0) {
                    float progress = Math.max(0, Math.min(1f * progressMs / duration, 1));
                    onProgressListener.onProgress(progress);
                }
            }

            @Override
            public void onFFmpegSucceed(String log) {
                long costTime = System.currentTimeMillis() - startTime;
                Logger.d("视频裁切成功, 耗时: " + costTime/1000 + "秒");
                onCompletionListener.onCompletion(true, outFilePath);
            }

            @Override
            public void onFFmpegFailed(String log) {
                Logger.d("视频裁切失败: " + log);
                onCompletionListener.onCompletion(false, null);
            }
        }).execute(cmd);
    }

    /**
     * Empty bodies let each anonymous callback override only progress, success and failure. Start
     * and cancel are ignored, so a cancelled job calls neither completion branch.
     */
    private static class FFmpegCallbackAdapter implements FFmpegExecuteCallback {

        @Override
        public void onFFmpegStart() {

        }

        @Override
        public void onFFmpegCancel() {

        }

        @Override
        public void onFFmpegSucceed(String s) {

        }

        @Override
        public void onFFmpegFailed(String s) {

        }

        @Override
        public void onFFmpegProgress(Integer i) {

        }
    }
}
