/*
 * Static helpers that write bitmaps as JPEG files, read them back, encode them as Base64 and clip
 * them to rounded corners. Cache and gallery paths are built from NPFileManager's directory plus
 * the given name and ".jpg", so save and load calls pair up by bare filename. Failures are printed
 * and not rethrown.
 */
package cn.prirenia.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.NPAlbumUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapHelper {

    /**
     * Writes cacheDirectory()/filename.jpg at quality 100; getBitmapFromNpCache reads the same
     * name back.
     */
    public static void saveBitmap2NpCache(Bitmap bmp, String filename) {

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        OutputStream stream = null;
        try {
            stream = new FileOutputStream(NPFileManager.cacheDirectory() + "/" + filename + ".jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the file cannot be opened, for example because the directory is missing, nothing
            // is written.
            return;
        }

        bmp.compress(format, 100, stream);
        try {
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveBitmap2Path(Bitmap bmp, String filePath) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        try {
            File f = new File(filePath);
            // Any existing file at the path is deleted before the new one is written.
            if (f.exists()) {
                f.delete();
            }
            OutputStream stream = new FileOutputStream(filePath);

            bmp.compress(format, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("saveBitmap2Path failed");
        }
    }

    public static String saveBitmap2ViewFinder(Bitmap bmp, String filename) {

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        // Writes into the gallery directory without refreshing the album. The path is returned in
        // both cases; when opening fails, no file exists at it.
        String path = NPFileManager.galleryPath() + "/" + filename + ".jpg";
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return path;
        }

        bmp.compress(format, 100, stream);
        try {
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Compared with saveBitmap2ViewFinder, this uses quality 90 and asks NPAlbumUtils to refresh
     * the album for the new path. It returns false only when the file cannot be opened; flush or
     * close errors still return true.
     */
    public static boolean saveBitmap2Album(Context context, Bitmap bmp, String fileNameWithoutExt) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String path = NPFileManager.galleryPath() + "/" + fileNameWithoutExt + ".jpg";

        OutputStream stream;
        try {
            stream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        bmp.compress(format, 90, stream);
        try {
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        NPAlbumUtils.refreshAlbum(context, path);
        return true;
    }

    public static Bitmap getBitmapFromNpCache(String filename) {
        Bitmap bitmap = null;
        try {
            // Reads the file that saveBitmap2NpCache writes for the same filename; a missing file
            // raises FileNotFoundException, which is caught, giving null.
            FileInputStream inputStream = new FileInputStream(NPFileManager.cacheDirectory() + "/" + filename + ".jpg");
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromFile(String fullFileName) {
        Bitmap bitmap = null;
        try {
            FileInputStream inputStream = new FileInputStream(fullFileName);
            // decodeStream itself returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Nullable
    public static String bitmapToBase64(@Nullable Bitmap bitmap) {
        String base64 = null;
        ByteArrayOutputStream out = null;
        try {
            // A null bitmap yields null without creating a stream.
            if (bitmap != null) {

                out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                out.flush();
                // toByteArray still works after close, because closing a ByteArrayOutputStream has
                // no effect.
                out.close();

                byte[] imgBytes = out.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks; every 3 bytes of JPEG data
                // become 4 characters.
                base64 = Base64.encodeToString(imgBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Repeats flush and close; on a ByteArrayOutputStream both do nothing.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64;
    }

    @NonNull
    public static Bitmap roundBitmap(String filepath, float corner) {
        // filepath must name a decodable image, since decodeFile returns null otherwise.
        Bitmap source = BitmapFactory.decodeFile(filepath);
        Bitmap dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        // The clamped shader paints the source pixels inside the rounded rectangle; outside the
        // corners the ARGB_8888 copy stays transparent.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // corner is the radius on both axes in bitmap pixels; e.g. 20 on a 200×100 image rounds
        // each corner by 20 px.
        canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), corner, corner, paint);
        // Detaches dest from the canvas before handing it back.
        canvas.setBitmap(null);
        return dest;
    }
}
