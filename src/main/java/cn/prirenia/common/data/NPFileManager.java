package cn.prirenia.common.data;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import cn.prirenia.common.BuildConfig;
import cn.prirenia.common.base.NPApplicationBase;
import cn.prirenia.common.media.NPMediaUtil;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's file places. Saved pictures and videos go to DCIM/&lt;APP_FILE_ROOT&gt; and audio to
 * Music/&lt;APP_FILE_ROOT&gt;, where the album and music apps see them; working files go to the
 * app's cache, which the Mine page measures and clears. Every directory is created on request.
 */
public class NPFileManager {

    /**
     * The app's external cache directory (internal cache when no external storage is mounted).
     */
    public static String cacheDirectory() {
        Context context = NPApplicationBase.getInstance();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return makeDirs(dir);
    }

    public static String galleryPath() {
        return makeDirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), BuildConfig.APP_FILE_ROOT));
    }

    /**
     * The public music directory, where the audio picker starts browsing.
     */
    public static String musicPathRoot() {
        return makeDirs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
    }

    public static String musicPath() {
        return makeDirs(new File(musicPathRoot(), BuildConfig.APP_FILE_ROOT));
    }

    public static boolean isFileExist(String dir, String name) {
        return new File(dir, name).exists();
    }

    public static String joinFilePath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /**
     * The last path segment, e.g. "/a/b/clip.mp4" gives "clip.mp4".
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * A new unique name without extension.
     */
    public static String randomFileName() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Duration in milliseconds, or 0 when the file can't be read as a video.
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return NPMediaUtil.getVideoDuration(retriever);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Size of the internal and external caches, in megabytes with one decimal, e.g. "12.5M".
     */
    public static String showCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        if (size <= 0) {
            return "0M";
        }
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static String makeDirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
