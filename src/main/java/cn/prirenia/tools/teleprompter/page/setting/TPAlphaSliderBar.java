/*
 * Shows and edits an opacity value as a slider whose percent label reads like "47%". The alpha is
 * handed to a listener only when the user drags the thumb, so values set from code never echo
 * back.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.prirenia.uikit.utils.StringUtils;

public class TPAlphaSliderBar extends TPSliderBar {
    private OnAlphaUpdateListener mOnAlphaUpdateListener;

    public TPAlphaSliderBar(Context context) {
        super(context);
    }

    public TPAlphaSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPAlphaSliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public float getCurrentAlpha()
    {
        return getPercent();
    }

    /**
     * Overrides View.setAlpha to move the slider's thumb to the given fraction instead of fading
     * this view, so callers passing a stored alpha only reposition the control.
     */
    @Override
    public void setAlpha(float alpha)
    {
        setPercent(alpha);
    }

    @Override
    protected void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Label rounds the fraction to a whole percent: 0.2 becomes "20%", 0.456 becomes "46%".
        String valueTxt = StringUtils.format("%.0f%%", getPercent() * 100);
        setValue(valueTxt);

        if (fromUser && mOnAlphaUpdateListener != null)
            mOnAlphaUpdateListener.onAlphaUpdate(this, getCurrentAlpha());
    }

    public void setOnAlphaUpdateListener(OnAlphaUpdateListener onAlphaUpdateListener) {
        mOnAlphaUpdateListener = onAlphaUpdateListener;
    }

    public interface OnAlphaUpdateListener {
        void onAlphaUpdate(TPAlphaSliderBar alphaSlider, float alpha);
    }
}
