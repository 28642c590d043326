/*
 * Builds FFmpeg command lines and runs them asynchronously, either to cut a clip from an audio
 * file or to render a chat video in four chained steps. merge turns numbered frame images into a
 * video. mergeStep2 then adds a silent audio track, mergeStep3 mixes in each frame's ring and
 * audio clips delayed to that frame's start time, and mergeStep4 loops background music under the
 * result. Each step starts the next one from its success callback and writes its own stepN.mp4 in
 * the out cache folder, and a failure ends the chain with a failed completion. The listeners given
 * to merge are kept in fields, so a second merge call on the same instance replaces the listeners
 * of one still running.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.content.Context;

import cn.prirenia.tools.chatvideo.data.CVFrameItemData;
import cn.prirenia.tools.chatvideo.data.CVSettingData;
import cn.prirenia.tools.triptych.util.CmdList;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;

import com.mobile.ffmpeg.util.FFmpegAsyncUtils2;
import com.mobile.ffmpeg.util.FFmpegExecuteCallback;

public class CVFFmpeg {

    // 合成流程总步骤
    private final int totalStep = 4;

    /**
     * Set by merge and read by the callbacks of all four steps, which run after merge has
     * returned.
     */
    private OnProgressListener mOnProgressListener;
    private OnCompletionListener mOnCompletionListener;

    /**
     * Joins the tokens in order with one space between them and no quoting, and an empty list
     * gives an empty string. The result is the single string passed to FFmpegAsyncUtils2.execute.
     */
    private String cmdFrom(CmdList cmdList) {
        final StringBuilder builder = new StringBuilder();
        for (String cmd : cmdList) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(cmd);
        }
        return builder.toString();
    }

    /**
     * Turns milliseconds into an HH:MM:SS.mmm string whose hour field is always zero. Minutes are
     * not folded into hours, so 65250 gives 00:01:05.250 and 3725000 gives 00:62:05.000.
     */
    public String formatMillis(long mill) {
        // TODO: 根据实际长度增加小时
        long ms = mill % 1000;
        mill /= 1000;
        long min = mill / 60;
        long sec = mill % 60;
        return StringUtils.format("00:%02d:%02d.%03d", min, sec, ms);
    }

    public void generateSampleImage(String path, String id) {
    }

    /**
     * 裁剪音频，保存到本地缓存
     *
     * @param context
     * @param filepath 源音频文件路径
     * @param filename
     * @param start    毫秒
     * @param length   毫秒
     * @param clipCallback
     */
    public void clipAudio(Context context, String filepath, String filename, long start, long length, OnClipListener clipCallback) {
        // Both values go through formatMillis, so start 65250 and length 10000 become -ss
        // 00:01:05.250 and -t 00:00:10.000.
        String sec = formatMillis(start);
        String dur = formatMillis(length);
        // The clip keeps the caller's filename in the bgmClip cache, and with -y a clip of the
        // same name from an earlier call is overwritten.
        String outPath = CVFileManager.getBgmClipCacheDir(context) +
                "/" + filename;

        CmdList cmd = new CmdList();
        cmd.append("-y") // 覆盖输出文件
                .append("-i").append(filepath)
                .append("-ss").append(sec)
                .append("-t").append(dur)
                .append(outPath);
        String exe = cmdFrom(cmd);
        Logger.d("裁剪音乐>> " + exe);

        // Progress events pass no value on to the caller. Success hands back outPath and failure
        // passes null.
        FFmpegExecuteCallback callback = new FFmpegCallbackAdapter() {

            @Override
            public void onFFmpegProgress(Integer integer) {
                clipCallback.onClipProgress();
            }

            @Override
            public void onFFmpegSucceed(String string) {
                Logger.d("裁剪音乐成功");
                clipCallback.onClipCompletion(true, outPath);
            }

            @Override
            public void onFFmpegFailed(String string) {
                Logger.d("裁剪音乐失败: " + string);
                clipCallback.onClipCompletion(false, null);
            }
        };

        new FFmpegAsyncUtils2()
                .setCallback(callback)
                .execute(exe);

    }

    /**
     * 合成 视频、第1框音乐、第2框音乐 ...
     *
     * @param context
     * @param data
     * @param progressCallback
     * @param completionCallback
     */
    public void merge(Context context, CVSettingData data, OnProgressListener progressCallback, OnCompletionListener completionCallback) {
        // The later steps report through these fields from async callbacks, not through
        // parameters.
        mOnProgressListener = progressCallback;
        mOnCompletionListener = completionCallback;

        String imagePath = data.frameImagePath;
        String videoPath = CVFileManager.getOutCacheDir(context) + "/step1.mp4";

        CmdList cmd = new CmdList();
        // Reads cvbmp001.jpg, cvbmp002.jpg and so on at one image per second, so each image stays
        // on screen for one second. They are written at 22 frames per second with H.264, so ten
        // images give about ten seconds.
        cmd.append("-f").append("image2")
                .append("-r").append(1)
                .append("-i").append(imagePath + "/cvbmp%03d.jpg")
                .append("-r").append(22)
                .append("-vcodec").append("libx264")
                .append("-color_primaries").append(1)
                .append("-colorspace").append(0)
                .append("-color_trc").append(1)
                .append(videoPath);
        String exe = cmdFrom(cmd);
        progressCallback.onProgress(1, totalStep);

        // 照片合并成视频
        FFmpegExecuteCallback callback = new FFmpegCallbackAdapter() {

            @Override
            public void onFFmpegStart() {
                mOnProgressListener.onProgress(1, totalStep);
            }

            @Override
            public void onFFmpegSucceed(String string) {
                Logger.d("合成帧视频成功");
                mergeStep2(context, data, videoPath);
            }

            @Override
            public void onFFmpegFailed(String string) {
                Logger.d("合成视频帧失败：" + string);
                mOnCompletionListener.onCompletion(false, null);
            }
        };

        new FFmpegAsyncUtils2()
                .setCallback(callback)
                .execute(exe);
    }

    /**
     * Adds a silent stereo track at 24 kHz from the lavfi anullsrc source, because the amix
     * filters in steps 3 and 4 take the video's audio as an input and a video made only from
     * images has none. -shortest stops the endless silent source at the video's length.
     */
    private void mergeStep2(Context context, CVSettingData data, String videoPath) {
        String outPath = CVFileManager.getOutCacheDir(context) + "/step2.mp4";

        CmdList cmd = new CmdList();
        cmd.append("-i").append(videoPath);

        // 添加音频轨道
        cmd.append("-f").append("lavfi")
                .append("-i").append("anullsrc=cl=stereo:r=24000")
                .append("-shortest")
                .append("-y").append(outPath);

        String exe = cmdFrom(cmd);
        Logger.d("视频添加音频轨道:" + exe);

        FFmpegExecuteCallback callback = new FFmpegCallbackAdapter() {

            @Override
            public void onFFmpegStart() {
                mOnProgressListener.onProgress(2, totalStep);
            }

            @Override
            public void onFFmpegSucceed(String string) {
                Logger.d("视频添加音频轨道成功");
                mergeStep3(context, data, outPath);
            }

            @Override
            public void onFFmpegFailed(String string) {
                Logger.d("视频添加音频轨道失败");
                mOnCompletionListener.onCompletion(false, null);
            }
        };

        new FFmpegAsyncUtils2()
                .setCallback(callback)
                .execute(exe);
    }

    /**
     * Adds one input per non-blank ringPath and audioPath, with the ring first within each item,
     * and delays each on both channels by that item's startTimeInMillis before mixing it with the
     * step-2 track. Example: item A with a ring at 0 ms and item B with audio at 3000 ms give
     * [1]adelay=0|0[s1];[2]adelay=3000|3000[s2];[0][s1][s2]amix=3.
     */
    private void mergeStep3(Context context, CVSettingData data, String videoPath) {
        String outPath = CVFileManager.getOutCacheDir(context) + "/step3.mp4";

        CmdList cmd = new CmdList();
        cmd.append("-i").append(videoPath);

        StringBuilder filter_complex_str = new StringBuilder();
        StringBuilder amix_input_str = new StringBuilder();
        amix_input_str.append("[0]"); // [0]是视频
        // Input numbers match this count because inputs are appended in the same order, with input
        // 0 being the video. Adding one for the video's own track gives the amix input count.
        int streamCount = 0; // 音频流数量

        for (CVFrameItemData item : data.frameList) {
            if (StringUtils.isNotBlank(item.ringPath)) {
                streamCount++;

                // 音频流序号 [1]...[2]...
                String input_index = StringUtils.format("[%d]", streamCount);
                // 音频流名称 [s1]...[s2]...
                String stream_index = StringUtils.format("[s%d]", streamCount);
                // 毫秒
                long total_len = item.startTimeInMillis;

                cmd.append("-i").append(item.ringPath);
                filter_complex_str.append(input_index);
                filter_complex_str.append(StringUtils.format("adelay=%d|%d", total_len, total_len));
                filter_complex_str.append(stream_index);
                filter_complex_str.append(";");
                amix_input_str.append(stream_index);
            }

            if (StringUtils.isNotBlank(item.audioPath)) {
                streamCount++;

                // 音频流序号 [1]...[2]...
                String input_index = StringUtils.format("[%d]", streamCount);
                // 音频流名称 [s1]...[s2]...
                String stream_index = StringUtils.format("[s%d]", streamCount);
                // 毫秒
                long total_len = item.startTimeInMillis;

                cmd.append("-i").append(item.audioPath);
                filter_complex_str.append(input_index);
                filter_complex_str.append(StringUtils.format("adelay=%d|%d", total_len, total_len));
                filter_complex_str.append(stream_index);
                filter_complex_str.append(";");
                amix_input_str.append(stream_index);
            }
        }

        if (streamCount > 0) {
            // 视频音轨加上所有延迟后的音频流一起混音
            filter_complex_str.append(amix_input_str.append(StringUtils.format("amix=%d", streamCount + 1)).toString());
            cmd.append("-filter_complex").append("\"" + filter_complex_str.toString() + "\"");
            // The video stream is copied without re-encoding, and only the audio is rebuilt.
            cmd.append("-c:v").append("copy")
                    .append(outPath);

            String exe = cmdFrom(cmd);
            Logger.d("合成铃声>> " + exe);

            FFmpegExecuteCallback callback = new FFmpegCallbackAdapter() {

                @Override
                public void onFFmpegProgress(Integer i) {
                    mOnProgressListener.onProgress(3, totalStep);
                }

                @Override
                public void onFFmpegSucceed(String string) {
                    Logger.d("合成铃声成功");
                    mergeStep4(context, data, outPath);
                }

                @Override
                public void onFFmpegFailed(String string) {
                    Logger.d("合成铃声失败: " + string);
                    mOnCompletionListener.onCompletion(false, null);
                }
            };

            new FFmpegAsyncUtils2()
                    .setCallback(callback)
                    .execute(exe);

        } else {
            Logger.d("没有消息提醒音效");
            // With no clips at all FFmpeg is not run, and step 4 gets the step-2 file.
            mergeStep4(context, data, videoPath);
        }

    }

    private void mergeStep4(Context context, CVSettingData data, String videoPath) {
        // Runs only when background music is enabled and bgmData is set. Otherwise the chain ends
        // successfully with the file it was given.
        if (data.bgmEnable && data.bgmData != null) {

            String bgmPath = data.bgmData.getBgmFilePath();

            String mergePath = CVFileManager.getOutCacheDir(context) +
                    "/step4.mp4";

            CmdList cmd = new CmdList();
            cmd.append("-i").append(videoPath);
            cmd.append("-i").append(bgmPath);
            // aloop=loop=-1 repeats the music without end, with a loop buffer of 2e+09 samples, so
            // a short track covers the whole video. amix mixes it with the video's audio, and
            // -shortest then ends the output with the video.
            cmd.append("-filter_complex").append("[1:a]aloop=loop=-1:size=2e+09[out];[out][0:a]amix");
            cmd.append("-shortest");
            cmd.append("-y").append(mergePath);

            String exe = cmdFrom(cmd);
            Logger.d("合成背景音乐>> " + exe);

            FFmpegExecuteCallback callback = new FFmpegCallbackAdapter() {

                @Override
                public void onFFmpegProgress(Integer i) {
                    mOnProgressListener.onProgress(4, totalStep);
                }

                @Override
                public void onFFmpegSucceed(String string) {
                    Logger.d("合成背景音乐成功");
                    mOnCompletionListener.onCompletion(true, mergePath);
                }

                @Override
                public void onFFmpegFailed(String string) {
                    Logger.d("合成背景音乐失败: " + string);
                    mOnCompletionListener.onCompletion(false, null);
                }
            };

            new FFmpegAsyncUtils2()
                    .setCallback(callback)
                    .execute(exe);

        } else {
            mOnCompletionListener.onCompletion(true, videoPath);
        }
    }

    /**
     * Gives every FFmpegExecuteCallback method an empty body, so each step overrides only what it
     * needs. No callback here overrides onFFmpegCancel, so a cancelled run reaches neither
     * listener.
     */
    private static class FFmpegCallbackAdapter implements FFmpegExecuteCallback {
        @Override
        public void onFFmpegStart() {
        }

        @Override
        public void onFFmpegProgress(Integer integer) {
        }

        @Override
        public void onFFmpegSucceed(String string) {
        }

        @Override
        public void onFFmpegFailed(String string) {
        }

        @Override
        public void onFFmpegCancel() {
        }
    }

    public interface OnCompletionListener {

        /**
         * path is the finished file on success and null on failure.
         */
        void onCompletion(boolean success, String path);

    }

    public interface OnProgressListener {

        /**
         * current runs from 1 to 4 against total 4, and a step may report its number many times.
         */
        void onProgress(int current, int total);

    }

    public interface OnClipListener {
        /**
         * onClipProgress is called on each FFmpeg progress event.
         */
        void onClipProgress();

        void onClipCompletion(boolean success, String path);
    }

}
