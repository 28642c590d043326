/*
 * Base row of a title, a value label and a SeekBar, shared by the specific sliders. Progress is
 * read and written as a fraction from 0 to 1 through getPercent and setPercent. Every progress
 * change goes to the protected onProgressChanged hook, which subclasses override to update the
 * label and notify listeners. Title, value and starting percent can also come from XML attributes.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.tools.R;

public class TPSliderBar extends LinearLayout {

    protected TextView mTitleTV;
    protected TextView mValueTV;

    protected SeekBar mSeekBar;

    public TPSliderBar(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public TPSliderBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TPSliderBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    protected void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(context, R.layout.tp_slider_bar, this);

        mTitleTV = findViewById(R.id.tp_slider_title_tv);
        mValueTV = findViewById(R.id.tp_slider_value_tv);

        mSeekBar = findViewById(R.id.tp_slider_seekbar);
        // The listener is set before the XML attributes are applied, so a starting percent from
        // XML that changes the progress already reaches onProgressChanged, with fromUser false,
        // while the view is still being constructed.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TPSliderBar.this.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // set attributes
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TPSliderBar);
        if (ta.hasValue(R.styleable.TPSliderBar_tp_slider_title)) {
            CharSequence title = ta.getText(R.styleable.TPSliderBar_tp_slider_title);
            setTitle(title);
        }
        if (ta.hasValue(R.styleable.TPSliderBar_tp_slider_value)) {
            CharSequence value = ta.getText(R.styleable.TPSliderBar_tp_slider_value);
            setValue(value);
        }
        if (ta.hasValue(R.styleable.TPSliderBar_tp_slider_percent)) {
            float percent = ta.getFloat(R.styleable.TPSliderBar_tp_slider_percent, 0.0f);
            setPercent(percent);
        }
        // The TypedArray must be recycled once its values have been read.
        ta.recycle();
    }

    public void setTitle(CharSequence title) {
        mTitleTV.setText(title);
    }

    public void setValue(CharSequence value) {
        mValueTV.setText(value);
    }

    public float getPercent() {
        // Treats progress as whole percents, so progress 45 gives 0.45.
        return mSeekBar.getProgress() / 100f;
    }

    public void setPercent(float percent) {
        // Scales to 0–100, clamps, then truncates: 0.456 becomes 45, 1.3 becomes 100 and -0.2
        // becomes 0.
        int value = (int) Math.max(0, Math.min(percent * 100, 100));
        mSeekBar.setProgress(value);
    }

    /**
     * Does nothing here; subclasses override it to react to every progress change, whether it
     * comes from the user or from setPercent.
     */
    protected void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
}
