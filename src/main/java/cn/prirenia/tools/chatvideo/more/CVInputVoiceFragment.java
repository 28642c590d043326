/*
 * Runs a press-and-hold voice recorder. Pressing starts CVRecorder and shows CVRecordingDialog,
 * and sliding more than 100 pixels above the press point switches to the cancel state. Lifting
 * stops the recorder. Its callback, recordComplete, then picks failure, cancel, too short, or
 * sends the path and duration to the listener. mAudioCancel is shared between the touch handler
 * and that callback.
 */
package cn.prirenia.tools.chatvideo.more;

import android.Manifest;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.widget.NPTextView;

import com.tencent.qcloud.tim.uikit.utils.PermissionUtils;

public class CVInputVoiceFragment extends BaseFragment {

    private NPTextView mRecordButton;
    /**
     * mAudioCancel is true on press until the first move, and true while the finger sits more than
     * 100 px above the press point. It is recomputed on release.
     */
    private boolean mAudioCancel = false;
    private float mStartRecordY;

    private CVRecorder mRecorder;
    private CVRecordingDialog mRecordingDialog;

    public interface OnSendVoiceMsgListener {
        void onSendVoiceMsg(String path, long duration);
    }

    public OnSendVoiceMsgListener mOnSendVoiceMsgListener;

    public void setOnSendVoiceMsgListener(OnSendVoiceMsgListener onSendVoiceMsgListener) {
        mOnSendVoiceMsgListener = onSendVoiceMsgListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_input_voice;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecorder = new CVRecorder(requireContext());

        mRecordButton = view.findViewById(R.id.cv_record_btn);
        mRecordButton.setOnTouchListener((v, event) -> {
            // Without all three permissions the touch is not consumed, so nothing records.
            if (!checkPermission()) {
                return false;
            }

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    mRecordButton.setSelected(true);
                    // Because of this, the first move inside the range calls onRecordStart again
                    // and resets the dialog to its recording look.
                    mAudioCancel = true;
                    mStartRecordY = event.getY();
                    onRecordStart();
                    mRecordButton.setText("松开发送");
                    mRecorder.startRecord(this::recordComplete);
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    mRecordButton.setSelected(false);
                    // Example: pressed at y=400, released at y=250 gives 250 - 400 = -150, which
                    // is below -100, so the recording is cancelled.
                    mAudioCancel = (event.getY() - mStartRecordY) < -100;
                    onRecordStop();
                    // stopRecord calls recordComplete synchronously, so mAudioCancel must be set
                    // before this line.
                    mRecorder.stopRecord();
                    mRecordButton.setText("按住发送语音");
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // sliding up far enough cancels the recording
                    if ((event.getY() - mStartRecordY) < -100) {
                        mAudioCancel = true;
                        onRecordCancel();
                    } else {
                        if (mAudioCancel) {
                            onRecordStart();
                        }
                        mAudioCancel = false;
                    }
                    mRecordButton.setText("松开结束");
                    break;
                }

                default:
                    break;
            }

            return true;
        });

    }

    /**
     * Checks each permission in turn and stops at the first one missing.
     */
    protected boolean checkPermission() {
        if (!PermissionUtils.checkPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        if (!PermissionUtils.checkPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }
        return PermissionUtils.checkPermission(requireActivity(), Manifest.permission.RECORD_AUDIO);
    }


    private void onRecordStart() {
        if (mRecordingDialog == null) {
            mRecordingDialog = new CVRecordingDialog(getContext());
        }
        mRecordingDialog.show();

        // Posted, so the dialog's animation and text are set after show() has returned.
        mRecordButton.post(() -> mRecordingDialog.onRecordStart());
    }

    private void onRecordStop() {
        // The dialog stops its animation and dismisses itself 500 ms later.
        mRecordButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecordingDialog.onRecordStop();
            }
        }, 500);
    }

    private void onRecordCancel() {
        mRecordButton.post(new Runnable() {
            @Override
            public void run() {
                mRecordingDialog.onRecordCancel();
            }
        });
    }

    /**
     * The failure message stays visible for one second before the dialog is dismissed.
     */
    private void onRecordFailed(boolean shortTime) {
        mRecordingDialog.onRecordFailed(shortTime);
        mRecordButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecordingDialog.dismiss();
            }
        }, 1000);
    }


    private void recordComplete(boolean success, String audioPath, long duration) {
        // With no dialog created yet, the result is dropped.
        if (mRecordingDialog == null) return;

        if (!success) {
            onRecordFailed(false);
            return;
        }

        if (mAudioCancel) {
            onRecordCancel();
            return;
        }

        // getDuration turns anything under 1000 ms into 0, and also gives 0 on a read error.
        // Example: an 800 ms clip reports 0 and is flagged as too short.
        if (duration < 1000) {
            onRecordFailed(true);
            return;
        }

        onRecordStop();

        if (mOnSendVoiceMsgListener != null) {
            mOnSendVoiceMsgListener.onSendVoiceMsg(audioPath, duration);
        }
    }
}
