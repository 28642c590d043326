/*
 * Slider for a speed from 1 to 10, mapped linearly onto the base slider's 0–1 percent. It labels
 * the position as a percent and passes the speed to OnSpeedUpdateListener only for changes the
 * user makes.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.uikit.utils.StringUtils;

public class TPSpeedSliderBar extends TPSliderBar {

    private final float mMinimumValue = 1f;
    private final float mMaximumValue = 10f;

    private OnSpeedUpdateListener mOnSpeedUpdateListener;

    public TPSpeedSliderBar(@NonNull Context context) {
        super(context);
    }

    public TPSpeedSliderBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TPSpeedSliderBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSpeedUpdateListener(OnSpeedUpdateListener onSpeedUpdateListener) {
        mOnSpeedUpdateListener = onSpeedUpdateListener;
    }

    public void setCurrentSpeed(float speed) {
        // Maps 1–10 onto 0–1: speed 5.5 gives (5.5 - 1) / 9 = 0.5, that is progress 50; setPercent
        // clamps values outside the range.
        setPercent((speed - mMinimumValue) / range());
    }

    public float getCurrentSpeed() {
        return mMinimumValue + range() * getPercent();
    }

    @Override
    protected void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float percent = getPercent();
        // The label shows the position, not the speed: progress 50 shows "50%", while
        // getCurrentSpeed returns 5.5.
        String label = StringUtils.format("%.0f%%", percent * 100);
        setValue(label);

        // Changes made through setCurrentSpeed update the label but are not reported to the
        // listener.
        if (fromUser) {
            if (mOnSpeedUpdateListener != null) {
                float speed = getCurrentSpeed();
                mOnSpeedUpdateListener.onSpeedUpdate(this, speed);
            }
        }
    }

    private float range() {
        return mMaximumValue - mMinimumValue;
    }

    public interface OnSpeedUpdateListener {
        void onSpeedUpdate(TPSpeedSliderBar slider, float speed);
    }
}
