/*
 * Slider for a text size from 20 to 100 sp, mapped onto the base slider's 0–1 percent. It shows
 * the size as the value label and passes it to OnTextSizeUpdateListener only for changes the user
 * makes.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TPTextSizeSliderBar extends TPSliderBar {

    private final int mMinimumValue = 20;
    private final int mMaximumValue = 100;

    private OnTextSizeUpdateListener mOnTextSizeUpdateListener;

    public TPTextSizeSliderBar(@NonNull Context context) {
        super(context);
    }

    public TPTextSizeSliderBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TPTextSizeSliderBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
        // Set after super.init has applied the XML attributes, so this title replaces any
        // tp_slider_title given in the layout.
        setTitle("字体大小");
    }

    public void setCurrentTextSize(int textSizeSp) {
        // 60 sp gives (60 - 20) / 80 = 0.5, that is progress 50; sizes outside 20–100 are clamped
        // by setPercent.
        setPercent((textSizeSp - mMinimumValue) / (float) range());
    }

    public int getCurrentTextSize() {
        // The int cast truncates: progress 33 gives 20 + 80 × 0.33 = 46.4, returned as 46.
        return (int) (mMinimumValue + range() * getPercent());
    }

    @Override
    protected void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int textSize = getCurrentTextSize();
        String label = String.valueOf(textSize);
        setValue(label);

        // Sizes set through setCurrentTextSize update the label but are not reported to the
        // listener.
        if (fromUser) {
            if (mOnTextSizeUpdateListener != null) {
                mOnTextSizeUpdateListener.onTextSizeUpdate(this, textSize);
            }
        }
    }

    public void setOnTextSizeUpdateListener(OnTextSizeUpdateListener onTextSizeUpdateListener) {
        mOnTextSizeUpdateListener = onTextSizeUpdateListener;
    }

    private int range() {
        return mMaximumValue - mMinimumValue;
    }

    public interface OnTextSizeUpdateListener {
        void onTextSizeUpdate(TPTextSizeSliderBar slider, int textSize);
    }
}
