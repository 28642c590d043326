package cn.prirenia.uikit.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

/**
 * Makes saved pictures and videos show up in the system gallery.
 */
public class NPAlbumUtils {

    /**
     * Asks the media scanner to add the saved file at path to the gallery.
     */
    public static void refreshAlbum(Context context, String path) {
        if (context == null || StringUtils.isBlank(path)) {
            return;
        }
        scanMedias(context, path);
    }

    public static void scanMedias(Context context, String... paths) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }

    /**
     * Opens the system gallery app.
     */
    public static void openSystemAlbum(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.toast("未找到相册应用");
        }
    }
}
