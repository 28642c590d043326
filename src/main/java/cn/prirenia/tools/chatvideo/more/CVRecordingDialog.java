/*
 * Shows the state of a voice recording. While recording it plays an animated volume icon with a
 * swipe-up hint. In the cancel state it shows a cancel icon. On failure it shows a failure icon,
 * with either a too-short or a general failure message. Views are bound in onViewCreated, and
 * onRecordStart must run before onRecordStop or onRecordFailed, because those two stop the
 * animation it creates.
 */
package cn.prirenia.tools.chatvideo.more;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.prirenia.common.dialog.NPBaseDialog;
import cn.prirenia.tools.R;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class CVRecordingDialog extends NPBaseDialog {

    private AnimationDrawable mVolumeAnim;
    private ImageView mRecordingIcon;
    private TextView mRecordingTips;

    public CVRecordingDialog(Context context) {
        super(context);
    }

    public CVRecordingDialog(Context context, int style) {
        super(context, style);
    }

    protected CVRecordingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
    }

    @Override
    protected int layoutId() {
        return R.layout.cv_dialog_recording;
    }

    @Override
    protected void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        mRecordingIcon = contentView.findViewById(R.id.recording_icon);
        mRecordingTips = contentView.findViewById(R.id.recording_tips);
    }

    public void onRecordStart() {
        mRecordingIcon.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.recording_volume);
        // The cast needs the recording_volume drawable to be an AnimationDrawable. It is read
        // after setImageResource so that it is the drawable now shown.
        mVolumeAnim= (AnimationDrawable) mRecordingIcon.getDrawable();
        mVolumeAnim.start();


        mRecordingTips.setTextColor(Color.WHITE);
        mRecordingTips.setText("上滑取消发送");
    }

    public void onRecordStop() {
        // mVolumeAnim is null until onRecordStart has run.
        mVolumeAnim.stop();
        dismiss();
    }

    /**
     * Swaps only the icon and the hint, leaving the text colour and the dialog as they are.
     */
    public void onRecordCancel() {
        mRecordingIcon.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.ic_volume_dialog_cancel);
        mRecordingTips.setText("松开取消");
    }

    public void onRecordFailed(boolean shortTime) {
        mVolumeAnim.stop();
        mRecordingIcon.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.ic_volume_dialog_length_short);
        mRecordingTips.setTextColor(Color.WHITE);
        // shortTime chooses the too-short message; otherwise the general recording failure message
        // is used.
        if (shortTime) {
            mRecordingTips.setText(TUIKit.getAppContext().getString(com.tencent.qcloud.tim.uikit.R.string.say_time_short));
        } else {
            mRecordingTips.setText(TUIKit.getAppContext().getString(com.tencent.qcloud.tim.uikit.R.string.record_fail));
        }
    }
}
