/*
 * Downloads one URL to a file on a new background thread per request and reports start, progress,
 * completion and failure to a listener. downloadFile rejects empty arguments and otherwise starts
 * a DownloadRunnable, which creates the target directory, deletes any existing file, opens a
 * URLConnection and streams the body to disk in 1 KB chunks. The size comes from Content-Length
 * or, failing that, an accept-length header; a size of zero or less ends in failure with no file
 * opened. Listener calls all happen on the download thread, so listeners that touch views must
 * post to the UI thread themselves.
 */
package cn.prirenia.common.features.download;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.prirenia.common.network.NPApiService;
import cn.prirenia.uikit.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 基础下载管理器
 */
public class NPDownloadManager {
    private static final String TAG = "NPDownloadManager";

    private static class DownloadRunnable implements Runnable {
        String fileUrl;
        String fileSavePath;
        String fileSaveName;

        public DownloadRunnable(String fileUrl, String saveFilePath, String saveFileName) {
            this.fileUrl = fileUrl;
            this.fileSavePath = saveFilePath;
            this.fileSaveName = saveFileName;
        }

        /**
         * Assigned by downloadFile right after construction; every notify method calls through it,
         * so it has to be set before run starts.
         */
        DownloadListener mDownloadListener;

        public void notifyDownloadStart() {
            mDownloadListener.onDownloadStart();
        }

        public void notifyDownloadCompleted(String filePath) {
            mDownloadListener.onDownloadCompleted(filePath, fileUrl);
        }

        public void notifyDownloadFailed(int type, String msg) {
            mDownloadListener.onDownloadFailed(type, msg);
        }

        public void notifyDownloadProgress(int curPercent, long curProgress, long curTotal) {
            mDownloadListener.onProgress(curPercent, curProgress, curTotal);
        }

        @Override
        public void run() {
            // Sent before the try block, so start is reported even when directory creation fails
            // right after it.
            notifyDownloadStart();

            InputStream is = null;
            FileOutputStream fileOutputStream = null;

            try {
                File toSavePath = new File(fileSavePath);
                if (!toSavePath.exists()) {
                    if (!toSavePath.mkdirs()) {
                        notifyDownloadFailed(0, "创建存储目录失败");
                        Log.d(TAG, "Failed to mkdirs.");
                        return;
                    }
                }

                String toSaveAllPath = fileSavePath + File.separator + fileSaveName;
                File toSaveFile = new File(toSaveAllPath);
                // The old file is removed up front, so a failed download does not leave the
                // previous copy in place.
                if (toSaveFile.exists()) {
                    toSaveFile.delete();
                }

                URL url = new URL(NPApiService.standin(fileUrl));
                URLConnection conn = url.openConnection();
                is = conn.getInputStream();

                long totalSize = getContentLength(conn);

                if (totalSize > 0) {
                    long curSize = 0;
                    int len;
                    byte[] buffer = new byte[1024];
                    fileOutputStream = new FileOutputStream(toSaveFile);

                    // Reading stops at end of stream or once curSize reaches totalSize, so no
                    // further chunk is read after the reported size is met.
                    while ((len = is.read(buffer)) != -1 && curSize < totalSize) {
                        fileOutputStream.write(buffer, 0, len);
                        curSize += (long) len;
                        // Example: 51200 of 204800 bytes gives 0.25 * 100 = 25; float division
                        // keeps this from truncating to 0 as integer division would.
                        int progress = (int) (((float) curSize / (float) totalSize) * 100);
                        notifyDownloadProgress(progress, curSize, totalSize);
                    }

                    // A short stream is turned into an exception so the catch block deletes the
                    // partial file and reports failure instead of completion.
                    if (curSize < totalSize) {
                        throw new IOException("Stream ended before " + totalSize + " bytes, got " + curSize);
                    }

                    fileOutputStream.close();
                    is.close();

                    Logger.d("Download completed.");
                    notifyDownloadCompleted(toSaveAllPath);

                } else {
                    Logger.d("Content file length <= 0.");
                    notifyDownloadFailed(0, "待下载目标文件大小为0");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Rebuilds the same path as toSaveAllPath so a partial or empty file is removed on
                // any error.
                new File(fileSavePath + File.separator + fileSaveName).delete();
                notifyDownloadFailed(0, "下载失败");

            } finally {
                // Closes streams left open by the early return or by an exception; on success they
                // were already closed above.
                try {
                    if (is != null) is.close();

                    if (fileOutputStream != null) fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns Content-Length when it is positive; otherwise the accept-length header value, or
         * 0 when that header is missing or not a number. Example: no Content-Length plus
         * accept-length 5000 gives 5000.
         */
        private long getContentLength(URLConnection urlConnection) {
            // URLConnection.getContentLength gives -1 when the length is unknown or does not fit
            // in an int, which sends those cases to the header fallback.
            long contentLen = urlConnection.getContentLength();
            if (contentLen > 0) {
                return contentLen;
            }

            Logger.d("headers: " + urlConnection.getHeaderFields().toString());

            // 未返回 Content-Length 时，尝试从 accept-length 头读取文件大小
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getHeaderFieldLong is available only from API 24, so older devices parse the
                // header string by hand.
                return urlConnection.getHeaderFieldLong("accept-length", 0);
            } else {
                String length = urlConnection.getHeaderField("accept-length");
                try {
                    return Long.parseLong(length);
                } catch (Exception e) {
                    return 0;
                }
            }
        }

    }

    /**
     * Empty arguments return without any listener call, so callers see neither a start nor a
     * failure event in that case.
     */
    public void downloadFile(final String httpUrl, final String toSavePath, final String fileName, DownloadListener downloadListener) {
        if (TextUtils.isEmpty(httpUrl) || TextUtils.isEmpty(toSavePath) || TextUtils.isEmpty(fileName)) {
            Log.w(TAG, "IllegalArgument:the httpUrl or toSavePath or fileName is empty.");
            return;
        }

        DownloadRunnable downloadRunnable = new DownloadRunnable(httpUrl, toSavePath, fileName);
        downloadRunnable.mDownloadListener = downloadListener;
        // Each call starts its own unpooled thread, which runs until the transfer ends.
        Thread thread = new Thread(downloadRunnable);
        thread.start();
    }

    /**
     * Implementations receive every call on the download thread, not the UI thread.
     */
    public interface DownloadListener {
        void onDownloadStart();

        void onDownloadCompleted(String savePath, String downloadUrl);

        void onDownloadFailed(int type, String msg);

        void onProgress(int curPercent, long curProgress, long curTotal);
    }

}
