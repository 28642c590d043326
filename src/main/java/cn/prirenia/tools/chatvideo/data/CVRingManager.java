/*
 * Fetches the ring config as JSON with Volley, parses it with Gson and wraps it into
 * CVRingItemData through wrapListFrom. It also checks whether a ring file already sits in the ring
 * cache directory and downloads ring files with OkHttp, either asynchronously through a listener
 * or blocking with a boolean result. Both download paths stream the body into savePath with Okio
 * and delete that file if writing throws.
 */
package cn.prirenia.tools.chatvideo.data;

import android.content.Context;

import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.chatvideo.edit.CVFileManager;
import cn.prirenia.tools.chatvideo.model.CVRingModel;
import cn.prirenia.uikit.logger.Logger;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class CVRingManager {

    /**
     * A fresh request queue is made per call and stopped in both the success and error handlers.
     * The callback gets null on a network error or a null parse result, and a possibly empty list
     * otherwise.
     */
    public static void pullFontConfig(Context context, OnEffectConfigCallback callback) {
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                NPApiService.standin("https://open.ringhost.example/apk/tools/ring/chat_ring_config.json"),
                response -> {
                    String json = response.toString();
                    CVRingModel ringModel = new Gson().fromJson(json, CVRingModel.class);
                    // Stopping the queue after its single request ends its dispatcher threads.
                    queue.stop();
                    if (ringModel != null) {
                        callback.onGetEffectConfig(CVRingItemData.wrapListFrom(ringModel));
                    } else {
                        callback.onGetEffectConfig(null);
                    }
                },
                error -> {
                    Logger.d("pullEffectConfig failed!! : " + error.getLocalizedMessage());
                    queue.stop();
                    callback.onGetEffectConfig(null);
                }
        );
        queue.add(jsonObjectRequest);
    }

    public interface OnEffectConfigCallback {
        void onGetEffectConfig(List<CVRingItemData> dataList);
    }

    /**
     * Returns false without touching the filesystem when external cache storage is unavailable;
     * otherwise it looks up filename inside CVFileManager.getRingCacheDir.
     */
    public static boolean isRingExits(Context context, String filename) {
        if (context.getExternalCacheDir() == null) {
            return false;
        }

        File ffmpegFile = new File(CVFileManager.getRingCacheDir(context), filename);
        return ffmpegFile.exists();
    }

    /**
     * Uses a new OkHttpClient per call; OkHttp runs the listener on its own background thread, not
     * the main thread.
     */
    public static void downloadRingAsync(String savePath, String fileUrl, OnDownloadListener downloadListener) {
        Request request = new Request.Builder()
                .url(fileUrl)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Logger.d("DOWNLOAD", "download failed");
                downloadListener.onDownload(false);
            }

            // Any exception while writing reports false and removes the partly written file.
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status closes the response and reports false without creating the
                // file.
                if (!response.isSuccessful()) {
                    response.close();
                    Logger.d("DOWNLOAD", "download failed");
                    downloadListener.onDownload(false);
                    return;
                }
                BufferedSink bufferedSink = null;
                try {
                    bufferedSink = Okio.buffer(Okio.sink(new File(savePath)));
                    bufferedSink.writeAll(response.body().source());
                    // Closing flushes buffered bytes to disk before success is reported; the
                    // second close in finally does nothing on a sink that is already closed.
                    bufferedSink.close();
                    Logger.d("DOWNLOAD", "download success");
                    downloadListener.onDownload(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d("DOWNLOAD", "download failed");
                    // Removing the partial file keeps isRingExits from later reporting a truncated
                    // ring as present.
                    new File(savePath).delete();
                    downloadListener.onDownload(false);
                } finally {
                    response.close();
                    if (bufferedSink != null) {
                        bufferedSink.close();
                    }
                }
            }
        });
    }

    /**
     * Blocks until the download ends, so on Android it must run off the main thread. Returns true
     * only after the whole body was written; any exception, including one from execute, gives
     * false.
     */
    public static boolean downloadRingSync(String savePath, String fileUrl) {
        Request request = new Request.Builder()
                .url(fileUrl)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }

            BufferedSink bufferedSink = null;
            try {
                bufferedSink = Okio.buffer(Okio.sink(new File(savePath)));
                bufferedSink.writeAll(response.body().source());
                bufferedSink.close();
                return true;
            } catch (Exception e) {
                new File(savePath).delete();
                // Rethrowing sends the error to the outer catch, which logs it and returns false
                // after finally has closed the sink and response.
                throw e;
            } finally {
                if (bufferedSink != null) {
                    bufferedSink.close();
                }
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public interface OnDownloadListener {
        void onDownload(boolean success);
    }

}
