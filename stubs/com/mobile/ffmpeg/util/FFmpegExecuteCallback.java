// Stand-in for MobileFFmpeg's async wrapper callback (com.mobile.ffmpeg, not on Maven Central).
package com.mobile.ffmpeg.util;

/**
 * Events of one FFmpegAsyncUtils2 run, all delivered on the main thread.
 */
public interface FFmpegExecuteCallback {

    void onFFmpegStart();

    /**
     * @param progress output time processed so far, in milliseconds
     */
    void onFFmpegProgress(Integer progress);

    void onFFmpegSucceed(String log);

    void onFFmpegFailed(String log);

    void onFFmpegCancel();
}
