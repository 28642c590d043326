/*
 * Turns a still image and a source video into one clip. The image becomes a short h264 video at
 * the target size and gets a silent stereo track; the source video is scaled and padded to the
 * same size; then the two are concatenated with the poster first. mergePoster drives the chain:
 * each stage runs FFmpeg asynchronously and starts the next stage from its success callback, so
 * the stages run strictly in order. The intermediate files have fixed names in the cache
 * directory, so each run overwrites them. The first stage that fails reports a code from 0x01 to
 * 0x04 and ends the chain.
 */
package cn.prirenia.tools.triptych.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;

import com.mobile.ffmpeg.util.FFmpegAsyncUtils2;
import com.mobile.ffmpeg.util.FFmpegExecuteCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyVideoMerger3 {
    /**
     * Joins the arguments in iteration order, separated by single spaces, into the one string
     * handed to FFmpeg; an empty list yields an empty string.
     */
    private String cmdFrom(CmdList cmdList) {
        StringBuilder sb = new StringBuilder();
        for (String s : cmdList) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    //======================================
    //1， 将图片转成mp4（编码为h264），并且尺寸跟合成文件一致
    //2， 指定生成的静音音频
    //3， 尺寸调整
    //4， 合并两个mp4，并且将音轨一并合成（需要判断是否有音轨）
    //======================================

    private static int findTrackIndex(MediaExtractor extractor, String mimePrefix) {
        // Scans the tracks in index order and returns the first one whose MIME type starts with
        // the prefix, such as "video/" for any video codec, or -1 when none matches.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the file only to read the first video track's format. The extractor is released on
     * both the normal path and the exception path, and any exception from opening the file or
     * selecting the track yields null instead of propagating.
     */
    public static MediaFormat getVideoFormat(String videoPath) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(videoPath);
            int index = findTrackIndex(mediaExtractor, "video/");
            mediaExtractor.selectTrack(index);
            MediaFormat format = mediaExtractor.getTrackFormat(index);
            mediaExtractor.release();
            return format;
        } catch (Exception e) {
            e.printStackTrace();
            mediaExtractor.release();
            return null;
        }
    }

    /**
     * Fixed cache file for the image converted to video; tc_poster2.mp4 holds the same clip with
     * silent audio added, and tc_video1.mp4 holds the resized source video.
     */
    private String getPosterMp4Path1() {
        return NPFileManager.cacheDirectory() + StringUtils.format("/tc_poster1.mp4");
    }

    private String getPosterMp4Path2() {
        return NPFileManager.cacheDirectory() + StringUtils.format("/tc_poster2.mp4");
    }

    private String getVideoMp4Path1() {
        return NPFileManager.cacheDirectory() + StringUtils.format("/tc_video1.mp4");
    }

    /**
     * Starts the chain; the nested listeners run image to video, silent audio, source resize and
     * merge in that order, and pass any step's failure message straight to the caller's listener.
     * The method returns at once, before any FFmpeg work ends, so results arrive only through
     * listener.
     */
    public void mergePoster(final MyVideoMergeOption option, final ResultListener listener) {
        // Rounded up to even because h264 with the usual 4:2:0 sampling needs even dimensions;
        // resizeVideo and mergeVideo2 repeat the same rounding, so all three steps agree on the
        // size.
        int targetWidth = ensureDivisionBy2(option.getTargetWidth());
        int targetHeight = ensureDivisionBy2(option.getTargetHeight());
        final int frameRate = option.getFrameRate();
        final String imagePath = option.getImagePath();
        final String videoPath = option.getVideoPath();
        final String posterMp4Path1 = getPosterMp4Path1();

        // ========================= 图片转视频 ========================= //
        CmdList posterCommand = new CmdList();
        // The image2 demuxer reads the single image, while -r and -s set the clip's frame rate and
        // its even target size; -y overwrites the cached file from a previous run.
        posterCommand.append("-y")
                .append("-f")
                .append("image2")
                .append("-i")
                .append(imagePath)
                .append("-vcodec")
                .append("h264")
                .append("-r")
                .append(frameRate)
                .append("-s")
                .append(targetWidth + "x" + targetHeight)
                .append(posterMp4Path1);

        String cmd = cmdFrom(posterCommand);
        Logger.d("图片转视频: " + cmd);

        FFmpegAsyncUtils2 utils2 = new FFmpegAsyncUtils2();
        utils2.setCallback(new FFmpegCallbackAdapter() {
            @Override
            public void onFFmpegFailed(String data) {
                listener.onExecuteFailed("code = 0x01");
            }

            @Override
            public void onFFmpegSucceed(String data) {
                // The poster clip, path1, is captured for the merge so that it always comes first
                // in the output, ahead of the resized video path2.
                addAudioToPoster2(posterMp4Path1, new ResultListener() {
                    @Override
                    public void onExecuteSuccess(final String path1) {
                        resizeVideo(videoPath, option, new ResultListener() {
                            @Override
                            public void onExecuteSuccess(String path2) {
                                mergeVideo2(path1, path2, option, new ResultListener() {
                                    @Override
                                    public void onExecuteSuccess(String path3) {
                                        listener.onExecuteSuccess(path3);
                                    }

                                    @Override
                                    public void onExecuteFailed(String msg) {
                                        listener.onExecuteFailed(msg);
                                    }
                                });
                            }

                            @Override
                            public void onExecuteFailed(String msg) {
                                listener.onExecuteFailed(msg);
                            }
                        });
                    }

                    @Override
                    public void onExecuteFailed(String msg) {
                        listener.onExecuteFailed(msg);
                    }
                });
            }
        });
        utils2.execute(new String[]{cmd});
    }

    /**
     * Rounds an odd size up by one, for example 1081 to 1082, and returns even sizes unchanged; an
     * odd negative value such as -3 gives -2, because Java's remainder keeps the sign.
     */
    private int ensureDivisionBy2(int dimension) {
        if (dimension % 2 != 0) {
            return dimension + 1;
        }
        return dimension;
    }

    private void addAudioToPoster2(String posterMp4Path, ResultListener posterMp4Listener) {
        String savePath = getPosterMp4Path2();

        CmdList addAudioCmd = new CmdList();
        addAudioCmd.append("-i").append(posterMp4Path);
        addAudioCmd.append("-f").append("lavfi");
        // anullsrc is an endless silent stereo source at 24000 Hz, and -shortest stops the output
        // when the poster video ends, so the clip keeps the poster's length. The silent track lets
        // mergeVideo2 find audio in the poster clip, so the source video's sound can be
        // concatenated after it.
        addAudioCmd.append("-i").append("anullsrc=cl=stereo:r=24000");
        addAudioCmd.append("-shortest");
        addAudioCmd.append("-y").append(savePath);

        String cmd = cmdFrom(addAudioCmd);
        Logger.d("addAudioToPosterMp4:" + cmd);

        FFmpegAsyncUtils2 utils2 = new FFmpegAsyncUtils2();
        utils2.setCallback(new FFmpegCallbackAdapter() {
            @Override
            public void onFFmpegFailed(String data) {
                posterMp4Listener.onExecuteFailed("code = 0x02");
            }

            @Override
            public void onFFmpegSucceed(String data) {
                posterMp4Listener.onExecuteSuccess(savePath);
            }
        });
        utils2.execute(new String[]{cmd});
    }

    /**
     * Scales and pads the source video to the even target size in tc_video1.mp4, so the concat in
     * mergeVideo2 gets inputs the same size as the poster. No audio option is given, so FFmpeg's
     * default stream selection decides whether audio is carried over.
     */
    private void resizeVideo(final String videoPath, final MyVideoMergeOption property, final ResultListener resultListener) {
        int targetWidth = ensureDivisionBy2(property.getTargetWidth());
        int targetHeight = ensureDivisionBy2(property.getTargetHeight());

        final String outPath = getVideoMp4Path1();

        CmdList resizeCmd = new CmdList();
        resizeCmd.append("-i").append(videoPath);
        resizeCmd.append("-vcodec").append("h264");
        resizeCmd.append("-s").append(targetWidth + "x" + targetHeight);
        // Scales the frame, keeping its aspect, to the largest size that fits the target, so a
        // portrait video taller than the poster's 1.78 ratio shrinks to the target height. The
        // frame is then centred on black padding of the target size.
        String value = "scale=" + targetWidth + ":" + targetHeight + ":force_original_aspect_ratio=decrease"
                + ",pad=" + targetWidth + ":" + targetHeight + ":(ow-iw)/2:(oh-ih)/2:000000";
        resizeCmd.append("-vf").append(value);
        resizeCmd.append("-y").append(outPath);
        String cmd = cmdFrom(resizeCmd);
        Logger.d("重置目标视频: " + cmd);

        FFmpegAsyncUtils2 utils2 = new FFmpegAsyncUtils2();
        utils2.setCallback(new FFmpegCallbackAdapter() {
            @Override
            public void onFFmpegFailed(String data) {
                resultListener.onExecuteFailed("code = 0x03");
            }

            @Override
            public void onFFmpegSucceed(String data) {
                resultListener.onExecuteSuccess(outPath);
            }
        }).execute(new String[]{cmd});
    }

    /**
     * Concatenates the poster clip and the resized video, in that order, into the option's output
     * path. Audio is concatenated too only if the check below finds an audio track in each input;
     * otherwise the output has video alone.
     */
    private void mergeVideo2(
            String videoPath1, String videoPath2,
            final MyVideoMergeOption property, final ResultListener resultListener
    ) {
        final String outPath = property.getOutPath();

        int targetWidth = ensureDivisionBy2(property.getTargetWidth());
        int targetHeight = ensureDivisionBy2(property.getTargetHeight());

        boolean hasNoAudio = false;
        List<EpVideo> videos = new ArrayList<>();

        videos.add(new EpVideo(videoPath1));
        videos.add(new EpVideo(videoPath2));

        // audio is merged only when every input has an audio track
        for (EpVideo epVideo : videos) {
            MediaExtractor media = new MediaExtractor();
            try {
                media.setDataSource(epVideo.getVideoPath());
            } catch (IOException e) {
                e.printStackTrace();
                // On an unreadable input the method reports the merge step as failed and returns.
                media.release();
                resultListener.onExecuteFailed("code = 0x04");
                return;
            }
            int audio = selectAudioTrack(media);
            // The assignment stores the result of each check. The first input without audio sets
            // hasNoAudio and stops the loop, while an input with audio leaves the flag false for
            // the next one.
            if (hasNoAudio = (audio == -1)) {
                media.release();
                break;
            }
            media.release();
        }

        // Inputs are numbered from 0 in list order, and the filter graph refers to them as [0:v],
        // [1:a] and so on.
        CmdList composeCmdlist = new CmdList();
        composeCmdlist.append("-y");
        for (EpVideo video : videos) {
            composeCmdlist.append("-i").append(video.getVideoPath());
        }
        composeCmdlist.append("-filter_complex");
        StringBuilder filter = new StringBuilder();

        // scale
        for (int i = 0; i < videos.size(); i++) {
            filter.append("[");
            filter.append(i);
            filter.append(":v]");

            filter.append("scale=");
            filter.append(targetWidth);
            filter.append(":");
            filter.append(targetHeight);

            filter.append(",setdar=");
            filter.append("9/16");

            filter.append("[outv");
            filter.append(i);
            filter.append("];");
        }

        for (int i = 0; i < videos.size(); i++) {
            filter.append("[outv");
            filter.append(i);
            filter.append("]");
        }

        // concat
        filter.append("concat=n=");
        filter.append(videos.size());
        filter.append(":v=1:a=0[outv]");

        // Audio is joined in a separate concat, so the video part of the graph stays the same
        // whether or not audio is present. The [outa] label exists only when this branch runs,
        // which is why its -map is guarded by the same flag.
        if (!hasNoAudio) {
            filter.append(";");

            for (int i = 0; i < videos.size(); i++) {
                filter.append("[");
                filter.append(i);
                filter.append(":a]");
            }
            filter.append("concat=n=");
            filter.append(videos.size());
            filter.append(":v=0:a=1[outa]");
        }

        String filterStr = filter.toString();
        if (!filterStr.equals("")) {
            composeCmdlist.append(filterStr);
        }
        composeCmdlist.append("-map").append("[outv]");
        if (!hasNoAudio) {
            composeCmdlist.append("-map").append("[outa]");
        }
        // The superfast preset favours encoding speed over output size; the output path comes last
        // and is overwritten because of the -y at the start of the command.
        composeCmdlist.append("-preset").append("superfast").append(outPath);
        final String cmd = cmdFrom(composeCmdlist);

        Logger.d("合并视频: " + cmd);

        FFmpegAsyncUtils2 utils2 = new FFmpegAsyncUtils2();
        utils2.setCallback(new FFmpegCallbackAdapter() {
            @Override
            public void onFFmpegFailed(String data) {
                // A merge failure reports 0x04, the same code as an unreadable input in the audio
                // check above.
                resultListener.onExecuteFailed("code = 0x04");
            }

            @Override
            public void onFFmpegSucceed(String data) {
                resultListener.onExecuteSuccess(outPath);
            }
        });
        utils2.execute(new String[]{cmd});
    }

    /**
     * Runs the same scan as findTrackIndex with the "audio/" prefix and returns the first audio
     * track's index, or -1 when the file has none; mergeVideo2 uses this result to decide whether
     * to merge audio.
     */
    public static int selectAudioTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Gives empty implementations of the callbacks, so each stage overrides only success and
     * failure. Start and progress are ignored, and a cancelled run calls neither ResultListener
     * method.
     */
    private static class FFmpegCallbackAdapter implements FFmpegExecuteCallback {

        @Override
        public void onFFmpegStart() {

        }

        @Override
        public void onFFmpegProgress(Integer progress) {

        }

        @Override
        public void onFFmpegSucceed(String data) {

        }

        @Override
        public void onFFmpegFailed(String data) {

        }

        @Override
        public void onFFmpegCancel() {

        }
    }

    /**
     * Receives each stage's outcome: the written file's path on success, or a message such as
     * "code = 0x03" naming the failed stage. mergePoster's caller gets either the final output
     * path or the first failure.
     */
    public interface ResultListener {
        void onExecuteSuccess(String path);

        void onExecuteFailed(String msg);
    }
}
