/*
 * A tab page whose seek bar sets an interval in seconds. Progress maps linearly onto the range
 * from mMinValue to mMaxValue, the label shows the value with two decimals, and each change goes
 * to OnIntervalUpdateListener.
 */
package cn.prirenia.tools.chatvideo.more;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.StringUtils;

public class CVInputIntervalFragment extends BaseFragment {
    /**
     * Bounds of the interval in seconds. mCurrentValue holds the last value computed from the seek
     * bar.
     */
    private float mMinValue = 1, mMaxValue = 5, mCurrentValue = 1;
    private TextView mIntervalTV;
    private SeekBar mIntervalSeekbar;
    private OnIntervalUpdateListener mOnIntervalUpdateListener;

    public void setOnIntervalUpdateListener(OnIntervalUpdateListener listener) {
        mOnIntervalUpdateListener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_input_more_interval;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIntervalTV = view.findViewById(R.id.cv_interval_tv);
        mIntervalSeekbar = view.findViewById(R.id.cv_interval_seekbar);
        mIntervalSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is treated as a percentage. At 50 the value is 1 + (5 - 1) * 50 / 100 =
                // 3.0, shown as "3.00s"; 0 gives 1.00s and 100 gives 5.00s.
                mCurrentValue = mMinValue + (mMaxValue - mMinValue) * progress / 100.0f;
                mIntervalTV.setText(StringUtils.format("%.2fs", mCurrentValue));
                // Called on every progress change, whether it comes from the user or from code.
                if (mOnIntervalUpdateListener != null) {
                    mOnIntervalUpdateListener.onIntervalUpdate(mCurrentValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public interface OnIntervalUpdateListener {
        void onIntervalUpdate(float interval);
    }
}
