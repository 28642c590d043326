/*
 * Stores face images as PNG files in a "face" folder under the app's external cache directory and
 * lists them back. newFaceUri and saveImageToFaceCache each create the folder when needed and name
 * every file from the current time in milliseconds. readFaceCache returns the stored paths in the
 * reverse of the order the file system lists them, and deleteFace removes a single file.
 */
package cn.prirenia.tools.aiface.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.prirenia.common.data.NPCommonConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AFFaceCacheManager {

    /**
     * mkdir creates only the last folder level, so this depends on the external cache directory
     * already existing.
     */
    private static boolean ensureFaceCacheDir(Context context) {
        String faceCacheFileName = context.getExternalCacheDir() + "/" + CACHE_DIR;
        File dir = new File(faceCacheFileName);
        if (!dir.exists()) {
            return dir.mkdir();
        } else {
            return true;
        }
    }

    private static String faceCacheDir(Context context) {
        return context.getExternalCacheDir() + "/" + CACHE_DIR;
    }

    /**
     * Names take the form face_<millis>.png, built from System.currentTimeMillis at the moment of
     * the call.
     */
    private static String newFaceFileName(Context context) {
        return faceCacheDir(context) + "/" + "face_" + System.currentTimeMillis() + ".png";
    }

    public static Uri newFaceUri(Context context) {
        ensureFaceCacheDir(context);

        String faceCacheFileName = newFaceFileName(context);
        File tmpCaptureFile = new File(faceCacheFileName);

        if (tmpCaptureFile.exists()) {
            try {
                tmpCaptureFile.deleteOnExit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!tmpCaptureFile.exists()) {
            try {
                tmpCaptureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // On API 24 (N) and above, a file Uri shared with another app is rejected, so a content
        // Uri from the configured FileProvider is returned instead. Older versions get a plain
        // file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, NPCommonConfig.getFileProvider(context), tmpCaptureFile);
        } else {
            return Uri.fromFile(tmpCaptureFile);
        }
    }

    /**
     * Writes the bitmap as a PNG and returns the new path, or null if writing fails. The quality
     * value of 100 has no effect for PNG. The bitmap is recycled in every case, so callers must
     * not use it afterwards.
     */
    public static String saveImageToFaceCache(Context context, Bitmap image) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        ensureFaceCacheDir(context);
        String faceCacheFileName = newFaceFileName(context);

        try {
            FileOutputStream out = new FileOutputStream(faceCacheFileName);
            image.compress(format, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            faceCacheFileName = null;
        } finally {
            image.recycle();
        }

        return faceCacheFileName;
    }

    public static ArrayList<String> readFaceCache(Context context) {
        String faceCacheDirFullPath = faceCacheDir(context);
        File dir = new File(faceCacheDirFullPath);
        ArrayList<String> list = new ArrayList<>();
        // A missing folder, or a path that is not a folder, yields an empty list rather than null.
        if (!dir.exists() || !dir.isDirectory()) {
            return list;
        }

        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Inserting each path at index 0 reverses the listing order; for example, a
                // listing of a, b, c becomes c, b, a.
                list.add(0, f.getAbsolutePath());
            }
        }
        return list;
    }

    /**
     * A missing file is skipped.
     */
    public static void deleteFace(String faceFilePath) {
        File f = new File(faceFilePath);
        if (f.exists()) {
            f.delete();
        }
    }

    private static final String CACHE_DIR = "face";

}
