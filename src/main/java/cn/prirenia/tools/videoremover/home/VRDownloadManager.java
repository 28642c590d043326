/*
 * Downloads a video into the app cache directory while a non-cancelable progress dialog is shown,
 * then hands the saved file path to a caller callback. download() stores the caller's listener and
 * starts the transfer with one shared inner listener. Each event of that listener returns early
 * when no activity is held, and otherwise posts its work to the activity's UI thread, because it
 * touches the dialog or the caller. The dialog is created on the first start and reused by later
 * downloads.
 */
package cn.prirenia.tools.videoremover.home;

import android.app.Activity;

import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.features.download.DownloadProgressDialog;
import cn.prirenia.common.features.download.NPDownloadManager;

public class VRDownloadManager {

    private Activity mActivity;
    private NPDownloadManager mDownloadManager;
    private DownloadProgressDialog mProgressDialog;
    private OnDownloadListener mOnDownloadListener;
    private final NPDownloadManager.DownloadListener mDownloadListener = new NPDownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart() {

            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                // The dialog is built once and kept, so later downloads show the same instance;
                // setCancelable(false) stops a back press from closing it mid-transfer.
                if (mProgressDialog == null) {
                    mProgressDialog = new DownloadProgressDialog(getActivity());
                    mProgressDialog.setCancelable(false);
                }

                mProgressDialog.show();
            });
        }

        @Override
        public void onDownloadCompleted(String filePath, String fileName) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (mOnDownloadListener != null) {
                    mOnDownloadListener.onDownloadSuccess(filePath);
                }
            });
        }

        @Override
        public void onDownloadFailed(int errorCode, String errorMessage) {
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
        public void onProgress(int progress, final long downSize, final long allSize) {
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

    public VRDownloadManager(Activity activity) {
        mActivity = activity;
        mDownloadManager = new NPDownloadManager();
    }

    private Activity getActivity() {
        return mActivity;
    }

    public String getCacheDir() {
        return NPFileManager.cacheDirectory();
    }

    /**
     * mOnDownloadListener is replaced on every call, so if two downloads overlap, whichever
     * completes reports to the most recently passed listener.
     */
    public void download(String filename, String downloadUrl_, OnDownloadListener downloadListener) {

        final String dirPath = getCacheDir();

        String downloadUrl = downloadUrl_;

        // The listener is stored before downloadFile starts, so a completion that arrives at once
        // still finds it.
        mOnDownloadListener = downloadListener;
        mDownloadManager.downloadFile(downloadUrl, dirPath, filename, mDownloadListener);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String filePath);
    }
}
