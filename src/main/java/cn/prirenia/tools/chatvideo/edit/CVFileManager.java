/*
 * Creates and returns per-purpose cache folders under a chatvideo folder in the app's external
 * cache directory, making each folder on first use. It also clears, copies out and writes files in
 * them. The static methods take a Context on each call, while the instance methods use the
 * constructor's Context to build the same root and image paths. CVFFmpeg takes its output paths
 * from getOutCacheDir and getBgmClipCacheDir.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.content.Context;
import android.graphics.Bitmap;

import cn.prirenia.common.data.NPFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CVFileManager {

    private final Context mContext;

    public CVFileManager(Context context) {
        this.mContext = context;
    }

    /**
     * This folder is the root of every other folder here. mkdirs runs only when it is missing, and
     * the absolute path is returned either way.
     */
    public static String getCacheDir(Context context) {
        File file = new File(context.getExternalCacheDir(), "chatvideo");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getRingCacheDir(Context context) {
        // Each sub-folder getter follows this pattern and calls getCacheDir first, so the root
        // exists before its child is made.
        String filePath = getCacheDir(context) + "/ring";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getImageCacheDir(Context context) {
        String filePath = getCacheDir(context) + "/image";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getAudioCacheDir(Context context) {
        String filePath = getCacheDir(context) + "/audio";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getAvatarCacheDir(Context context) {
        String filePath = getCacheDir(context) + "/avatar";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getOutCacheDir(Context context) {
        String filePath = getCacheDir(context) + "/out";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getBgmCacheDir(Context context) {
        String filePath = getCacheDir(context) + "/bgm";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getBgmClipCacheDir(Context context) {
        String filePath = getCacheDir(context) + "/bgmClip";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static void clearMergeCache(Context context) {
        // Clears only the frame images and step outputs of a merge, and keeps the ring, audio,
        // avatar and music folders.
        clearDir(getImageCacheDir(context));
        clearDir(getOutCacheDir(context));
    }

    public static void clearAllCache(Context context) {
        // image avatar audio out bgm bgmClip
        clearDir(getImageCacheDir(context));
        clearDir(getAvatarCacheDir(context));
        clearDir(getAudioCacheDir(context));
        clearDir(getOutCacheDir(context));
        clearDir(getBgmCacheDir(context));
        clearDir(getBgmClipCacheDir(context));
    }


    public static void clearDir(String path) {
        // Deletes only the folder's direct entries. A sub-folder that still holds files stays,
        // since File.delete removes only empty folders.
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a folder, and nothing is done then.
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /// 保存本地相冊
    public static String moveFileToGallery(String path) {
        // Copies rather than moves, so the source stays. The copy's name is the current
        // millisecond count followed by the source name, and any exception returns null.
        try {
            File file = new File(path);
            String name = System.currentTimeMillis() + file.getName();
            String newPath = NPFileManager.galleryPath() + "/" + name;
            try (FileInputStream inStream = new FileInputStream(path);
                 FileOutputStream fs = new FileOutputStream(newPath)) {
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int byteread = 0;
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.flush();//刷新
                fs.close();//关闭
            }
            return newPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    //==============================================================================================

    // 应用cache目录 chatvideo
    public String getCacheDir() {
        // Same location as the static getCacheDir, built from the stored Context.
        File file = new File(mContext.getExternalCacheDir(), "chatvideo");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public String getImageCacheDir() {
        String filePath = getCacheDir() + "/image";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 保存截取的图片
     *
     * @param bitmap
     * @param id
     * @return 图片路径，失败返回 null
     */
    public String saveBitmap(Bitmap bitmap, String id) {

        // Writes a JPEG at quality 100 to image/<id>.jpg. The same id overwrites the earlier file,
        // and an IOException returns null.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        try {
            String filepath = getImageCacheDir() + "/" + id + ".jpg";
            OutputStream stream = new FileOutputStream(filepath);
            bitmap.compress(format, 100, stream);
            stream.flush();
            stream.close();
            return filepath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String saveImageMessage(Bitmap bitmap, String id) {

        // Same as saveBitmap, but the file goes into the chatvideo root instead of its image
        // folder.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        try {
            String filepath = getCacheDir() + "/" + id + ".jpg";
            OutputStream stream = new FileOutputStream(filepath);
            bitmap.compress(format, 100, stream);
            stream.flush();
            stream.close();
            return filepath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
