// Stand-in for Umeng share's UMImage (Umeng U-Share, not on Maven Central): an image to share, from a bitmap, a URL or a file.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    private final Bitmap bitmap;
    private final String url;
    private final File file;
    private UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        this(bitmap, null, null);
    }

    public UMImage(Context context, String url) {
        this(null, url, null);
    }

    public UMImage(Context context, File file) {
        this(null, null, file);
    }

    private UMImage(Bitmap bitmap, String url, File file) {
        this.bitmap = bitmap;
        this.url = url;
        this.file = file;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

}
