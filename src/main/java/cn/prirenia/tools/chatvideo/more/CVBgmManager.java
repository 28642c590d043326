/*
 * Downloads background-music tracks into a cache directory as "<name>.mp3" and reports the saved
 * path back to the caller. download works out the target file from the name and, if that file
 * already exists, asks the user through an alert dialog before downloading again. It then hands
 * the URL to the download manager together with one shared listener. That listener moves every
 * callback onto the UI thread, drives a single progress dialog and passes success to whichever
 * OnDownloadListener the latest download call stored; a failure only closes the dialog.
 */
package cn.prirenia.tools.chatvideo.more;

import android.app.Activity;

import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.download.DownloadProgressDialog;
import cn.prirenia.common.features.download.NPDownloadManager;
import cn.prirenia.tools.chatvideo.edit.CVFileManager;

import java.io.File;

public class CVBgmManager {
    private NPDownloadManager mDownloadManager;
    private Activity mActivity;
    private OnDownloadListener mOnDownloadListener;
    private DownloadProgressDialog mProgressDialog;

    public CVBgmManager(Activity activity) {
        mActivity = activity;
        mDownloadManager = new NPDownloadManager();
    }

    private Activity getActivity() {
        return mActivity;
    }

    public String getBgmDir() {
        return CVFileManager.getBgmCacheDir(getActivity());
    }

    /**
     * The extension is always ".mp3", whatever the URL serves, so "rain" becomes "rain.mp3".
     */
    public String mkBgmFilename(String bgmName) {
        String ext = ".mp3";
        return bgmName + ext;
    }

    public String mkBgmFilePath(String bgmName) {
        String filename = mkBgmFilename(bgmName);
        return NPFileManager.joinFilePath(getBgmDir(), filename);
    }

    /**
     * Builds the same directory and filename pair that download writes to, so this check and
     * mkBgmFilePath agree on which file is meant.
     */
    public boolean isFileExits(String bgmName) {
        String filename = mkBgmFilename(bgmName);
        String directory = getBgmDir();
        File file = new File(directory, filename);
        return file.exists();
    }

    public void download(String bgmName, String bgmUrl, OnDownloadListener onDownloadListener) {
        final String filename = mkBgmFilename(bgmName);
        final String directory = getBgmDir();
        // Stored before any prompt or download starts; a later call replaces it, so completions of
        // an earlier download go to the newest listener.
        mOnDownloadListener = onDownloadListener;
        // When the file exists, nothing is fetched unless the user picks the continue action; the
        // cancel action carries no handler.
        if (isFileExits(bgmName)) {
            NPAlertDialog alertDialog = new NPAlertDialog(getActivity());
            alertDialog.dialogTitle = "下载提示";
            alertDialog.dialogMessage = "文件已存在!\n是否重新下载";
            NPAlertDialog.Action cancel = new NPAlertDialog.Action("放弃", null);
            NPAlertDialog.Action ok = new NPAlertDialog.Action("继续下载", clickedAction -> {
                mDownloadManager.downloadFile(bgmUrl, directory, filename, mDownloadListener);
            });
            alertDialog.addAction(cancel);
            alertDialog.addAction(ok);
            alertDialog.show();
        } else {
            mDownloadManager.downloadFile(bgmUrl, directory, filename, mDownloadListener);
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String filePath);
    }

    /**
     * One listener instance serves every download, so all downloads share the same progress dialog
     * and result callback.
     */
    private final NPDownloadManager.DownloadListener mDownloadListener = new NPDownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart() {
            // Callbacks may arrive off the UI thread, so each one hops onto it through the
            // activity before touching dialogs.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                // The dialog is created lazily on the first start and reused afterwards; it is not
                // cancelable, so the user cannot dismiss it while a download runs.
                if (mProgressDialog == null) {
                    mProgressDialog = new DownloadProgressDialog(getActivity());
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.show();
            });
        }

        @Override
        public void onDownloadCompleted(String filePath, String downloadLink) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                // The null check covers a completion that arrives when no start callback ever
                // created the dialog.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (mOnDownloadListener != null) {
                    mOnDownloadListener.onDownloadSuccess(filePath);
                }
            });
        }

        @Override
        public void onDownloadFailed(int code, String msg) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            });
        }

        @Override
        public void onProgress(int progress, long loadedLength, long totalLength) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(progress);
                }
            });
        }
    };
}
