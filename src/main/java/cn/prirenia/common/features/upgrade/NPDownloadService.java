package cn.prirenia.common.features.upgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.FileProvider;

import cn.prirenia.common.base.NPApplicationBase;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.features.download.NPDownloadManager;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.ToastUtils;

import java.io.File;

/**
 * Downloads the new APK in the background and hands it to the system installer. Must be declared
 * in the manifest.
 */
public class NPDownloadService extends Service {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_FILE_NAME = "fileName";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private int mRunning = 0;

    public static void startDownload(Context context, String url, String fileName) {
        Intent intent = new Intent(context, NPDownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra(EXTRA_URL);
        String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        mRunning++;
        ToastUtils.toast("开始下载新版本");

        new NPDownloadManager().downloadFile(url, NPFileManager.cacheDirectory(), fileName, new NPDownloadManager.DownloadListener() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadCompleted(String savePath, String downloadUrl) {
                mMainHandler.post(() -> {
                    install(savePath);
                    finishOne();
                });
            }

            @Override
            public void onDownloadFailed(int type, String msg) {
                Logger.w("更新包下载失败: " + msg);
                mMainHandler.post(() -> {
                    ToastUtils.toast("新版本下载失败，请稍后再试");
                    finishOne();
                });
            }

            @Override
            public void onProgress(int curPercent, long curProgress, long curTotal) {
            }
        });
        return START_NOT_STICKY;
    }

    private void install(String apkPath) {
        Uri uri = FileProvider.getUriForFile(this, NPApplicationBase.fileProvider(), new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void finishOne() {
        mRunning--;
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (mRunning <= 0) {
            stopSelf();
        }
    }
}
