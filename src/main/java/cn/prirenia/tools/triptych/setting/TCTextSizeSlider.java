/*
 * Thin subclass of TCSliderBar that forwards each of the three standard view constructors
 * unchanged and adds no behaviour of its own.
 */
package cn.prirenia.tools.triptych.setting;

import android.content.Context;
import android.util.AttributeSet;

public class TCTextSizeSlider extends TCSliderBar {

    public TCTextSizeSlider(Context context) {
        super(context);
    }

    public TCTextSizeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCTextSizeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
