package cn.prirenia.tools.videoremover.editor;

import android.content.Context;

import java.io.File;

/**
 * 文字抹除编辑器的缓存目录 external cache/videoremover
 */
public class VRFileManager {

    /**
     * ffmpeg 输出目录，不存在时创建
     */
    public static String getOutCacheDir(Context context) {
        File file = new File(context.getExternalCacheDir(), "videoremover/out");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 删除 ffmpeg 输出目录下的文件
     */
    public static void clearMergeCache(Context context) {
        File[] files = new File(getOutCacheDir(context)).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
