package cn.prirenia.tools.videoremover.editor;

import com.mobile.ffmpeg.util.FFmpegAsyncUtils2;

/**
 * 编辑器的 ffmpeg 异步执行：与 FFmpegAsyncUtils2 相同，回调在主线程，进度为已处理的毫秒数
 */
public class FFmpegAsync3 extends FFmpegAsyncUtils2 {
}
