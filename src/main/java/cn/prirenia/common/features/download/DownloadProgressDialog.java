/*
 * Shows an arc progress ring with an optional title and bottom label while a download runs. Title
 * and label may be set before the views exist: they are kept in fields and applied in
 * onViewCreated, which also sets the ring to 0, while setters called later update the views
 * directly. Progress updates are dropped until the views have been created.
 */
package cn.prirenia.common.features.download;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.prirenia.common.R;
import cn.prirenia.common.dialog.NPBaseDialog;

import com.github.lzyzsd.circleprogress.ArcProgress;

/**
 * 简单的下载进度框
 */
public class DownloadProgressDialog extends NPBaseDialog {
    private ArcProgress mArcProgress;
    private TextView mTitleTextView;

    private String mTitle;
    private String mArcLabel;

    public DownloadProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_download_progress;
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        mArcProgress = view.findViewById(R.id.dialog_arc_progress);
        mTitleTextView = view.findViewById(R.id.dialog_progress_title_tv);

        mArcProgress.setProgress(0);

        if (mTitle != null) {
            mTitleTextView.setText(mTitle);
        }

        if (mArcLabel != null) {
            mArcProgress.setBottomText(mArcLabel);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    public void setArcLabel(String arcLabel) {
        mArcLabel = arcLabel;
        if (mArcProgress != null) {
            mArcProgress.setBottomText(arcLabel);
        }
    }

    /**
     * Receives the percentage computed in NPDownloadManager, which runs from 0 to 100 as bytes
     * arrive.
     */
    public void setProgress(int progress) {
        if (mArcProgress == null) {
            return;
        }

        mArcProgress.setProgress(progress);
    }
}
