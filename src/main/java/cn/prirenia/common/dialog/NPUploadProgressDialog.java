/*
 * Dialog showing upload progress on an arc gauge with a title and a cancel button. The title may
 * be set before or after the view exists. setTitle stores it in the public field, which
 * onViewCreated applies, and also updates the TextView once that view exists. Cancel closes the
 * dialog first and then notifies cancelListener if one is set.
 */
package cn.prirenia.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.prirenia.common.R;

import com.github.lzyzsd.circleprogress.ArcProgress;

public class NPUploadProgressDialog extends NPBaseDialog implements View.OnClickListener {

	private ArcProgress mArcProgress;
	private TextView mTitleTextView;
	private Button mCancelButton;
	public View.OnClickListener cancelListener;

	public NPUploadProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected int layoutId() {
		return R.layout.common_dialog_upload_progress;
	}

	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		mArcProgress = view.findViewById(R.id.upload_dialog_progress);
		mTitleTextView = view.findViewById(R.id.upload_dialog_title_tv);
		mCancelButton = view.findViewById(R.id.upload_dialog_cancel_btn);
		mCancelButton.setOnClickListener(this);
		mTitleTextView.setText(title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.upload_dialog_cancel_btn) {
			dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
		}
	}

	public CharSequence title;

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}

	public void updateProgress(int progress) {
		// Only the upper bound is clamped, so 150 becomes 100, while lower values reach
		// ArcProgress as given.
		if (progress > 100) {
			progress = 100;
		}
		mArcProgress.setProgress(progress);
	}

}
