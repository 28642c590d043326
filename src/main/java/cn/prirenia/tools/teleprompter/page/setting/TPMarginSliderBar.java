/*
 * Slider for the teleprompter's side margin, mapping the slider fraction linearly onto margins
 * from 15 to 150. setCurrentMargin converts a margin to a fraction, and getCurrentMargin converts
 * back. The listener gets only changes the user drags.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.prirenia.uikit.utils.StringUtils;

public class TPMarginSliderBar extends TPSliderBar {

    /**
     * The bounds give range() = 135. A fraction of 0 is a margin of 15 and a fraction of 1 is a
     * margin of 150.
     */
    private final int mMinimumValue = 15;
    private final int mMaximumValue = 150;
    private OnMarginUpdateListener mOnMarginUpdateListener;

    public TPMarginSliderBar(Context context) {
        super(context);
    }

    public TPMarginSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPMarginSliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnMarginUpdateListener(OnMarginUpdateListener onMarginUpdateListener) {
        mOnMarginUpdateListener = onMarginUpdateListener;
    }

    public void setCurrentMargin(int marginSize) {
        // Example: a margin of 60 gives (60 - 15) / 135 ≈ 0.333. Margins outside 15..150 give
        // fractions below 0 or above 1.
        float currentPercent = (marginSize - mMinimumValue) / (float) range();
        setPercent(currentPercent);
    }

    public int getCurrentMargin() {
        // The cast truncates: fraction 0.5 gives 135 * 0.5 + 15 = 82.5, which becomes 82. A
        // set-then-get round trip can therefore come back one lower.
        return (int) (range() * getPercent() + mMinimumValue);
    }

    @Override
    protected void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the slider's percent, not the margin itself. A margin of 60 reads as
        // "33%".
        String valueTxt = StringUtils.format("%.0f%%", getPercent() * 100);
        setValue(valueTxt);

        if (fromUser && mOnMarginUpdateListener != null)
            mOnMarginUpdateListener.onMarginUpdate(this, getCurrentMargin());
    }

    private int range() {
        return mMaximumValue - mMinimumValue;
    }

    public interface OnMarginUpdateListener {
        void onMarginUpdate(TPMarginSliderBar marginSlider, int margin);
    }
}
