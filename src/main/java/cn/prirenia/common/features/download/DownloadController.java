/*
 * Drives a download from the UI side: it checks for an existing file, asks the user whether to
 * download again, and hands the job to NPDownloadManager, which calls back on a worker thread. The
 * default listener posts each callback to the UI thread to show, update and dismiss a progress
 * dialog, optionally refresh the album with the finished file, and show a completion notice. A
 * custom listener set beforehand replaces all of that. The activity is held weakly, so callbacks
 * do nothing once it is gone, and mNeedRefreshAlbum is shared state set by the music and album
 * helpers and read when a download completes.
 */
package cn.prirenia.common.features.download;

import android.app.Activity;

import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.NPAlbumUtils;
import cn.prirenia.uikit.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 下载控制层
 */
public class DownloadController {

    private WeakReference<Activity> mActivity;
    private DownloadProgressDialog mProgressDialog;
    private NPDownloadManager mDownloadManager;
    /**
     * Package-visible; when non-null it goes to the manager instead of mDownloadListener, so the
     * progress dialog and completion notice are skipped.
     */
    NPDownloadManager.DownloadListener mCustomDownloadListener;

    /**
     * Stays true after a music or album download until setNeedRefreshAlbum resets it, so a later
     * plain startDownload to another path also refreshes the album.
     */
    private boolean mNeedRefreshAlbum = false;

    public DownloadController(Activity activity) {
        mActivity = new WeakReference<>(activity);
        mDownloadManager = new NPDownloadManager();
    }

    public void setCustomDownloadListener(NPDownloadManager.DownloadListener customDownloadListener) {
        this.mCustomDownloadListener = customDownloadListener;
    }

    /**
     * Resolved when the job is actually handed to the manager, which for an existing file is the
     * moment the user taps continue, not when startDownload was called.
     */
    public NPDownloadManager.DownloadListener getDownloadListener() {
        if (mCustomDownloadListener != null) {
            return mCustomDownloadListener;
        } else {
            return mDownloadListener;
        }
    }

    public void downloadToMusic(String downloadLink, String saveName) {
        mNeedRefreshAlbum = true;
        startDownload(downloadLink, NPFileManager.musicPath(), saveName);
    }

    public void downloadToAlbum(String downloadLink, String saveName) {
        mNeedRefreshAlbum = true;
        startDownload(downloadLink, NPFileManager.galleryPath(), saveName);
    }

    public void startDownload(String downloadLink, final String savePath, final String saveName) {
        Logger.d("downloadLink: " + downloadLink);
        // An existing file triggers a confirmation dialog; only the continue action starts the
        // download, and the download thread then deletes the old file before writing.
        if (NPFileManager.isFileExist(savePath, saveName)) {
            NPAlertDialog notificationDialog = new NPAlertDialog(getActivity());
            notificationDialog.dialogTitle = "下载提示";
            notificationDialog.dialogMessage = String.format("文件【%s】已存在!\n是否重新下载",
                    saveName);
            NPAlertDialog.Action cancelAction = new NPAlertDialog.Action("取消", null);
            String finalDownloadLink = downloadLink;
            NPAlertDialog.Action goAction = new NPAlertDialog.Action("继续下载",
                    ignored -> mDownloadManager.downloadFile(finalDownloadLink, savePath, saveName,
                            getDownloadListener()));

            notificationDialog.addAction(cancelAction);
            notificationDialog.addAction(goAction);
            notificationDialog.show();
        } else {
            mDownloadManager.downloadFile(downloadLink, savePath, saveName, getDownloadListener());
        }
    }

    public void setNeedRefreshAlbum(boolean needRefreshAlbum) {
        this.mNeedRefreshAlbum = needRefreshAlbum;
    }

    /**
     * These callbacks arrive on the manager's download thread, so every view change is posted with
     * runOnUiThread.
     */
    private final NPDownloadManager.DownloadListener mDownloadListener = new NPDownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart() {
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(() -> {
                // Created lazily and kept on the controller, so later downloads reuse and reshow
                // the same dialog.
                if (mProgressDialog == null) {
                    mProgressDialog = new DownloadProgressDialog(getActivity());
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.show();
            });
        }

        @Override
        public void onDownloadCompleted(final String filePath, String downloadLink) {
            Logger.d("下载链接：" + downloadLink);
            Logger.d("下载结束：" + filePath);

            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(() -> {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                // Example: after downloadToAlbum(link, "a.jpg") the album is refreshed with the
                // gallery path joined to a.jpg; after startDownload with the flag false, no
                // refresh happens.
                if (mNeedRefreshAlbum) {
                    NPAlbumUtils.refreshAlbum(getActivity(), filePath);
                }

                NPAlertDialog alertDialog = new NPAlertDialog(getActivity());
                alertDialog.dialogTitle = "下载完成";
                alertDialog.dialogMessage = StringUtils.format("文件已下载至: %s", filePath);
                alertDialog.addAction(new NPAlertDialog.Action("好的", null));
                alertDialog.show();
            });
        }

        // A failure only dismisses the progress dialog; type and msg are not shown to the user.
        @Override
        public void onDownloadFailed(int type, String msg) {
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
        public void onProgress(int progress, long cur, long max) {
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

    /**
     * False once the weak reference has been cleared after the activity was garbage collected.
     */
    private boolean hasActivity() {
        return mActivity != null && mActivity.get() != null;
    }

    private Activity getActivity() {
        if (hasActivity()) {
            return mActivity.get();
        }
        return null;
    }

}
