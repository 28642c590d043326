/*
 * Fetches the remote font list, checks for and downloads font files, and turns those files into
 * Typefaces. pullFontConfig reports through a callback, downloadFont reports through a listener
 * from a background call, and downloadFontSync blocks and returns a flag. getFontDir, isFontExits
 * and getTypeface(Context, …) all resolve names under the external cache directory, so a file
 * saved there under a name is found by that same name. When a file is absent, the typeface helpers
 * fall back to Typeface.DEFAULT.
 */
package cn.prirenia.tools.triptych.data;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.triptych.model.TCFontModel;
import cn.prirenia.uikit.logger.Logger;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class TCFontManager {

    public interface OnFontConfigCallback {
        void onGetFontConfig(TCFontData data);
    }

    public interface OnDownloadListener {
        void onDownload(boolean isSuccess);
    }

    public static String getFontDir(Context context) {
        return context.getExternalCacheDir().getPath();
    }

    public static void pullFontConfig(Context context, OnFontConfigCallback callback) {
        // A new queue is made per call and stopped in both the success and the error handler, so
        // it does not outlive its single request.
        final RequestQueue queue = Volley.newRequestQueue(context);
        final JsonObjectRequest jsonReq = new JsonObjectRequest(NPApiService.standin("https://cdn.example/font/font_config.json"),
                responseObj -> {
                    queue.stop();
                    final String jsonObj = responseObj.toString();
                    // A failed request and a null parse result both reach the callback as null, so
                    // callers must handle null data.
                    TCFontModel fontModel = new Gson().fromJson(jsonObj, TCFontModel.class);
                    if (fontModel != null) {
                        callback.onGetFontConfig(TCFontData.wrapFrom(fontModel));
                    } else {
                        callback.onGetFontConfig(null);
                    }
                },
                error -> {
                    queue.stop();
                    Logger.d("pullFontConfig failed!! : " + error.getLocalizedMessage());
                    callback.onGetFontConfig(null);
                });

        queue.add(jsonReq);
    }

    public static boolean isFontExits(Context context, String fileName) {
        // An unavailable external cache counts as the font being missing, not as an error.
        if (context.getExternalCacheDir() == null) {
            return false;
        }
        File file = new File(context.getExternalCacheDir().getPath(), fileName);
        return file.exists();
    }

    public static Typeface getTypeface(Context context, String fontName, boolean isItalic) {
        return getTypeface(context.getExternalCacheDir().getPath() + "/" + fontName, isItalic);
    }

    /**
     * 从文件中获取字体
     * @param filePath 字体文件的绝对路径
     */
    public static Typeface getTypeface(String filePath) {

        return getTypeface(filePath, false);
    }

    /**
     * 从文件中获取字体
     * @param filePath 字体文件的绝对路径
     * @param isItalic 是否是斜体
     */
    public static Typeface getTypeface(String filePath, boolean isItalic) {
        File fontFile = new File(filePath);
        // A missing file returns the default typeface at once, before any loading is tried.
        if (!fontFile.exists()) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = null;

        // Typeface.Builder exists only from API 26. Older versions load the file with
        // createFromFile, which takes no italic flag, so isItalic has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeface = createTypeface(fontFile, isItalic);
        } else {
            typeface = Typeface.createFromFile(fontFile);
        }

        return typeface;
    }

    public static Typeface createTypeface(File fontFile, boolean isItalic) {

        Typeface typeface = new Typeface.Builder(fontFile)
                .setItalic(isItalic)
                .build();

        //if could not load the font at given file path, then check if file exists or not at given path
        //please make sure the permissions for your file are correct and
        //file must be an otf or ttf file
        if (typeface != null) {
            return typeface;
        } else if (fontFile.exists()) {
            return Typeface.DEFAULT;
        }

        // This throw is reached only when build gives null and the file is absent, and getTypeface
        // checks that the file exists before calling here.
        throw new RuntimeException("Font asset not found " + fontFile.getAbsolutePath());
    }

    public static void downloadFont(String savePath, String fileUrl, OnDownloadListener downloadListener) {
        Request request = new Request.Builder()
                .url(NPApiService.standin(fileUrl))
                .build();
        final OkHttpClient client = new OkHttpClient();

        // enqueue runs the request on OkHttp's background threads, so the listener is called from
        // that thread, not the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Logger.d("DOWNLOAD", "download failed");

                downloadListener.onDownload(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink bufferedSink = null;
                try {
                    // A non-2xx status is turned into an exception so that it takes the same
                    // failure path as a write error.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    bufferedSink = Okio.buffer(Okio.sink(new File(savePath)));
                    //注意使用response.body().source()来获取数据
                    bufferedSink.writeAll(response.body().source());
                    // 关闭Sink
                    bufferedSink.close();

                    Logger.d("DOWNLOAD", "download success");
                    downloadListener.onDownload(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d("DOWNLOAD", "download failed");
                    // The file is deleted only if the sink was opened, so a failure before writing
                    // leaves any existing file at savePath in place.
                    if (bufferedSink != null) {
                        new File(savePath).delete();
                    }

                    downloadListener.onDownload(false);
                } finally {
                    // Closing the response in finally releases the connection whether or not the
                    // copy succeeded.
                    response.close();
                    if (bufferedSink != null) {
                        bufferedSink.close();
                    }
                }
            }
        });
    }

    /**
     * Blocks the calling thread until the body is written, so it must run off the main thread,
     * where Android forbids network calls. Returns true only after the whole body has been saved.
     */
    public static boolean downloadFontSync(String savePath, String fileUrl) {
        Request request = new Request.Builder()
                .url(NPApiService.standin(fileUrl))
                .build();
        final OkHttpClient client = new OkHttpClient();
        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            BufferedSink bufferedSink = null;
            try {
                bufferedSink = Okio.buffer(Okio.sink(new File(savePath)));
                //注意使用response.body().source()来获取数据
                bufferedSink.writeAll(response.body().source());
                // 关闭Sink
                bufferedSink.close();
            } catch (Exception e) {
                // Removes the partial file, then rethrows so that the outer catch turns the
                // failure into false.
                new File(savePath).delete();
                throw e;
            } finally {
                response.close();
                if (bufferedSink != null) {
                    bufferedSink.close();
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
