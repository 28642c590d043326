/*
 * Scrollable settings panel that inflates its layout and exposes the two colour pickers and the
 * sliders for text size, alpha, margin and speed as public fields. The owning screen reads and
 * sets their values and registers listeners on them directly.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.tools.R;

public class TPSettingSettingPage extends ScrollView {

    /**
     * Filled from the layout in init; findViewById leaves a field null if the layout has no
     * matching id.
     */
    public TPColorPickerBar mTextColorPickerBar;
    public TPColorPickerBar mBgColorPickerBar;
    public TPTextSizeSliderBar mTxtSizeSlider;
    public TPAlphaSliderBar mAlphaSlider;
    public TPMarginSliderBar mMarginSlider;
    public TPSpeedSliderBar mSpeedSlider;

    public TPSettingSettingPage(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public TPSettingSettingPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TPSettingSettingPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Always allows over-scroll, so the panel shows edge feedback even when its content fits
        // on screen.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        inflate(context, R.layout.tp_setting_setting_page, this);

        mTextColorPickerBar = findViewById(R.id.tp_setting_txt_color_picker);
        mBgColorPickerBar = findViewById(R.id.tp_setting_bg_color_picker);
        mTxtSizeSlider = findViewById(R.id.tp_setting_ts_slider);
        mAlphaSlider = findViewById(R.id.tp_setting_alpha_slider);
        mMarginSlider = findViewById(R.id.tp_setting_margin_slider);
        mSpeedSlider = findViewById(R.id.tp_setting_speed_slider);
    }

}
