/*
 * Scales a bitmap, without filtering, so its longer side is 40% of the screen width and its aspect
 * ratio is kept.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.graphics.Bitmap;

import cn.prirenia.uikit.utils.ResUtils;

public class CVUtil {

    public static Bitmap makeThumbImage(Bitmap source) {
        final float maxWidth = 0.4f * ResUtils.screenWidth();
        final float maxHeight = 0.4f * ResUtils.screenWidth();

        int newWidth;
        int newHeight;

        int width = source.getWidth();
        int height = source.getHeight();

        // Example on a 1080 px screen, where the limit is 432: a 2000×1000 source becomes 432×216.
        // Square and tall sources take the else branch, so a square becomes 432×432.
        if (width > height) {
            newWidth = (int) maxWidth;
            newHeight = (int) (height * maxWidth / width);
        } else {
            newHeight = (int) maxHeight;
            newWidth = (int) (width * maxHeight / height);
        }

        return Bitmap.createScaledBitmap(source, newWidth, newHeight, false);
    }

}
