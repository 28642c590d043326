package cn.prirenia.tools.triptych.util;

/**
 * 参与合并的一段视频
 */
public class EpVideo {

    private final String mVideoPath;

    public EpVideo(String videoPath) {
        mVideoPath = videoPath;
    }

    public String getVideoPath() {
        return mVideoPath;
    }
}
