/*
 * Maps the slider's 0 to 100 progress onto a fixed font size of 10 to 50 and shows the size as the
 * value text. User changes are reported to its own OnSizeUpdateListener instead of the base
 * OnValueChangedListener.
 */
package cn.prirenia.tools.triptych.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TCSizeSlider extends TCSliderBar {

    private OnSizeUpdateListener mOnSizeUpdateListener;
    /**
     * init runs from the superclass constructor, before this class's field initializers. It still
     * sees 10 and 50 only because these final fields hold compile-time constants.
     */
    private final int mMinimumValue = 10;
    private final int mMaximumValue = 50;

    public TCSizeSlider(Context context) {
        super(context);
    }

    public TCSizeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCSizeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        setTitle("字体大小");
        setValueText(getCurrentSize() + "");
    }

    public void setCurrentTextSize(int textSizeSp) {
        // This is the inverse of getCurrentSize. With a span of 40, a size of 30 gives (30 - 10) /
        // 40 = 0.5.
        setPercent((textSizeSp - mMinimumValue) / (float) (mMaximumValue - mMinimumValue));
    }

    public int getCurrentSize() {
        // Offset by mMinimumValue, scaled by the span up to mMaximumValue, and truncated. With
        // span 40 and percent 0.25, this gives 10 + 10 = 20.
        return (int) (mMinimumValue + (mMaximumValue - mMinimumValue) * getPercent());
    }

    @Override
    protected void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Overrides the base handler without calling it, so the base min, max and listener play no
        // part. Progress 37 gives 10 + 14.8, truncated to 24.
        int value = getCurrentSize();
        setValueText(value + "");
        if (fromUser && mOnSizeUpdateListener != null) {
            mOnSizeUpdateListener.onSizeUpdate(this, value);
        }
    }


    public interface OnSizeUpdateListener {

        void onSizeUpdate(TCSizeSlider sizeBar, int sizeInSp);

    }

}
