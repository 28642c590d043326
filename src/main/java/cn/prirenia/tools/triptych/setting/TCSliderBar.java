/*
 * Builds a row of title, value text and SeekBar, and treats the progress as a percent from 0 to
 * 100. That percent maps linearly onto an integer range set by mMinValue and mMaxValue, which is 0
 * to 100 unless XML attributes change it. Every progress change, from code or from the user,
 * refreshes the value text, but the OnValueChangedListener hears only user changes. Subclasses
 * change the mapping by overriding init and onProgressChanged.
 */
package cn.prirenia.tools.triptych.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.prirenia.tools.R;

public class TCSliderBar extends LinearLayout {

    protected TextView mTitleTV;
    protected TextView mValueTV;
    protected SeekBar mSeekBar;

    protected int mMinValue = 0;
    protected int mMaxValue = 100;

    private OnValueChangedListener mOnValueChangedListener;

    public TCSliderBar(Context context) {
        super(context);
        // init runs inside the constructor, so a subclass override runs before the subclass's own
        // field initializers.
        init(context, null, 0);
    }

    public TCSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TCSliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.tc_setting_slider_bar, this);

        mTitleTV = findViewById(R.id.tc_slider_title_tv);
        mValueTV = findViewById(R.id.tc_slider_value_tv);
        mSeekBar = findViewById(R.id.tc_slider_seekbar);
        // Forwards to the overridable onProgressChanged, so subclasses can replace the mapping.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                TCSliderBar.this.onProgressChanged(seekBar, i, b);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TCSliderBar);
        if (typedArray.hasValue(R.styleable.TCSliderBar_tc_slider_title)) {
            setTitle(typedArray.getText(R.styleable.TCSliderBar_tc_slider_title));
        }
        // Attributes are read in this order: the percent is applied before min and max are read,
        // and current_value comes last. current_value is therefore clamped against the range from
        // XML and overrides an earlier percent.
        if (typedArray.hasValue(R.styleable.TCSliderBar_tc_slider_percent)) {
            setPercent(typedArray.getFloat(R.styleable.TCSliderBar_tc_slider_percent, 0f));
        }
        if (typedArray.hasValue(R.styleable.TCSliderBar_tc_slider_min_value)) {
            mMinValue = typedArray.getInt(R.styleable.TCSliderBar_tc_slider_min_value, mMinValue);
        }
        if (typedArray.hasValue(R.styleable.TCSliderBar_tc_slider_max_value)) {
            mMaxValue = typedArray.getInt(R.styleable.TCSliderBar_tc_slider_max_value, mMaxValue);
        }
        if (typedArray.hasValue(R.styleable.TCSliderBar_tc_slider_current_value)) {
            int currentVal = typedArray.getInt(R.styleable.TCSliderBar_tc_slider_current_value, mMinValue);
            currentVal = Math.max(mMinValue, Math.min(currentVal, mMaxValue));
            setCurrentValue(currentVal);
        }
        typedArray.recycle();
    }

    public void setTitle(CharSequence title) {
        mTitleTV.setText(title);
    }

    public void setValueText(CharSequence valueStr) {
        mValueTV.setText(valueStr);
    }

    public void setCurrentValue(int val) {
        setPercent((val - mMinValue) / (float) range());
        // Sets the text directly because setProgress with an unchanged progress raises no change
        // callback.
        setValueText(getCurrentValue() + "");
    }

    public float getPercent() {
        // Assumes a SeekBar maximum of 100, as setPercent also does.
        return mSeekBar.getProgress() / 100f;
    }

    public void setPercent(float percent) {
        // Clamps to 0..100 and truncates: 0.555 gives 55, 1.2 gives 100 and -0.1 gives 0.
        final int progress = (int) Math.max(0, Math.min(percent * 100f, 100f));
        mSeekBar.setProgress(progress);
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        mOnValueChangedListener = onValueChangedListener;
    }

    /**
     * When min equals max this is 0, and setCurrentValue then divides by zero. The resulting NaN
     * or infinity clamps to progress 0 or 100.
     */
    protected int range() {
        return this.mMaxValue - this.mMinValue;
    }

    public int getCurrentValue() {
        float value = getPercent() * range() + this.mMinValue;
        // Rounds half up before clamping. With a range of 10 to 50, progress 37 gives 0.37 * 40 +
        // 10 = 24.8, shown as 25.
        return Math.max(mMinValue, Math.min((int) (value + 0.5f), mMaxValue));
    }

    protected void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = getCurrentValue();
        setValueText(value + "");
        // fromUser is false for setProgress calls, so changes made from code update only the text.
        if (mOnValueChangedListener != null && fromUser) {
            mOnValueChangedListener.onValueChanged(this, value);
        }
    }

    public interface OnValueChangedListener {
        void onValueChanged(TCSliderBar slider, int currentValue);
    }
}
