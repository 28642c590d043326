/*
 * Downloads a queue of videos to the album one file at a time through a single DownloadController.
 * It reports the start, per-file progress, success and failure counts, and completion to a
 * listener. start resets the counts and calls processDownload, which takes the head task on the UI
 * thread. Each success or failure callback clears the in-flight flag and calls processDownload
 * again, until the queue is empty and completion is reported. cancel stops further tasks from
 * being taken.
 */
package cn.prirenia.tools.watermark.v2;

import android.app.Activity;

import cn.prirenia.common.features.download.DownloadController;
import cn.prirenia.common.features.download.NPDownloadManager;
import cn.prirenia.tools.watermark.data.WMTaskItemData;
import cn.prirenia.uikit.utils.NPAlbumUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import java.util.ArrayList;

public class WMMultiDownloadManager {

    private DownloadController mDownloadController;
    private ArrayList<WMTaskItemData> mTaskList = new ArrayList<>();
    private MultiDownloadListener mMultiDownloadListener;
    private Activity mActivity;
    /**
     * mDownloading marks a running batch, mInternalDownloading marks one file in flight, and
     * mCanceled stops the queue from advancing.
     */
    private boolean mDownloading = false;
    private boolean mInternalDownloading = false;
    private boolean mCanceled = false;

    private int mSuccessCount = 0;
    private int mFailedCount = 0;
    private int mTotalCount = 0;

    public void setMultiDownloadListener(MultiDownloadListener multiDownloadListener) {
        mMultiDownloadListener = multiDownloadListener;
    }

    public WMMultiDownloadManager(Activity activity) {
        mActivity = activity;
        mDownloadController = new DownloadController(activity);
        mDownloadController.setCustomDownloadListener(mDownloadListener);
    }

    public void addTask(WMTaskItemData taskItemData) {
        mTaskList.add(taskItemData);
    }

    public void clearTask() {
        mTaskList.clear();
    }

    public void start() {
        // Refuses to start while a batch runs or the queue is empty, and shows a toast instead.
        if (mDownloading || mTaskList.isEmpty()) {
            ToastUtils.toast("正在下载或下载列表为空");
            return;
        }
        mCanceled = false;
        // The total is fixed at the queue size at this point. Tasks added later are still
        // downloaded but don't raise the total.
        mTotalCount = mTaskList.size();
        mSuccessCount = 0;
        mFailedCount = 0;
        processDownload();
    }

    /**
     * Reports completion at once and stops later tasks. A file already in flight still finishes,
     * and its callback adds to the counts. Queued tasks stay, so a later start resumes them with a
     * new total.
     */
    public void cancel() {
        mCanceled = true;
        if (mDownloading) {
            mDownloading = false;
            notifyDownloadCompleted();
        }
    }

    private void notifyDownloading() {
        if (mMultiDownloadListener != null) {
            mMultiDownloadListener.onDownloadStart(mTotalCount);
        }
    }

    private void notifyDownloadCompleted() {
        if (mMultiDownloadListener != null) {
            mMultiDownloadListener.onDownloadCompleted();
        }
    }

    private void notifyCountChanged() {
        if (mMultiDownloadListener != null) {
            // The counts are read when the posted runnable runs, not when it is posted.
            mActivity.runOnUiThread(() -> mMultiDownloadListener.onDownloadCountChange(mTotalCount, mSuccessCount, mFailedCount));
        }
    }

    private void notifyDownloadProgress(int progress) {
        if (mMultiDownloadListener != null) {
            mActivity.runOnUiThread(() -> mMultiDownloadListener.onDownloadProgress(progress));
        }
    }

    private void processDownload() {
        // Posted to the UI thread, so the flags and the queue are checked and changed on one
        // thread.
        mActivity.runOnUiThread(() -> {
            if (mCanceled) {
                return;
            }
            // Starts a file only when none is in flight. The first file of a batch also sets
            // mDownloading and sends the start notice.
            if (!mInternalDownloading && mTaskList.size() > 0) {
                mInternalDownloading = true;
                if (!mDownloading) {
                    mDownloading = true;
                    notifyDownloading();
                }
                // Taking from the front keeps the order in which tasks were added.
                WMTaskItemData taskItemData = mTaskList.remove(0);
                mDownloadController.downloadToAlbum(taskItemData.getVideoUrl(), taskItemData.getSaveName());
            } else {
                // Ends the batch when the queue is empty. With 3 tasks, the third file's callback
                // lands here and reports completion.
                if (mDownloading && mTaskList.isEmpty()) {
                    mDownloading = false;
                    notifyDownloadCompleted();
                }
            }
        });
    }

    private NPDownloadManager.DownloadListener mDownloadListener = new NPDownloadManager.DownloadListener() {

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadCompleted(String filePath, String downloadLink) {
            // Counts and the in-flight flag are updated before processDownload is posted, so the
            // next task is free to start.
            mSuccessCount += 1;
            notifyCountChanged();
            mInternalDownloading = false;
            // Refreshes the album for the saved file so it shows up.
            mActivity.runOnUiThread(() -> NPAlbumUtils.refreshAlbum(mActivity, filePath));
            processDownload();
        }

        @Override
        public void onDownloadFailed(int status, String message) {
            // A failure still advances the queue, so one bad link doesn't stop the batch.
            mFailedCount += 1;
            notifyCountChanged();
            mInternalDownloading = false;
            processDownload();
        }

        @Override
        public void onProgress(int progress, long loaded, long total) {
            notifyDownloadProgress(progress);
        }
    };

    public interface MultiDownloadListener {
        void onDownloadStart(int totalCount);

        void onDownloadProgress(int progress);

        void onDownloadCountChange(int totalCount, int successCount, int failedCount);

        void onDownloadCompleted();
    }

}
