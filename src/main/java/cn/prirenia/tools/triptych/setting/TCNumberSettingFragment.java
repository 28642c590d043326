/*
 * Wires the numbering page's four controls to one OnNumberSettingListener and forwards each value
 * as it changes: an on/off switch, a color picker, and two sliders for text size and margin. No
 * value is stored here. The listener is the only receiver, and with none set, changes are dropped.
 */
package cn.prirenia.tools.triptych.setting;

import android.os.Bundle;
import android.view.View;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;

public class TCNumberSettingFragment extends BaseFragment {

    private TCSwitcher mOpenSwitch;
    private TCColorPicker mColorPicker;
    private TCSliderBar mTextSizeSlider;
    private TCSliderBar mMarginSlider;

    private OnNumberSettingListener mOnNumberSettingListener;

    public void setOnNumberSettingListener(OnNumberSettingListener onNumberSettingListener) {
        mOnNumberSettingListener = onNumberSettingListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_setting_number;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOpenSwitch = view.findViewById(R.id.tc_number_open_switcher);
        mOpenSwitch.setOnCheckedListener((compoundButton, isChecked) -> {
            // Forwards only while the button is pressed, so checked changes made from code are not
            // reported.
            if (mOnNumberSettingListener != null && compoundButton.isPressed()) {
                mOnNumberSettingListener.onNumberOpenUpdate(isChecked);
            }
        });

        mColorPicker = view.findViewById(R.id.tc_number_color_picker);
        // Every selection is forwarded; there is no pressed check like the switch has.
        mColorPicker.setOnColorSelectedListener((colorPickerBar, color) -> {
            if (mOnNumberSettingListener != null) {
                mOnNumberSettingListener.onNumberColorUpdate(color);
            }
        });

        mTextSizeSlider = view.findViewById(R.id.tc_number_textsize_slider);
        // TCSliderBar calls this only for user drags, so values set from code do not come back
        // through the listener. The value lies within the slider's min and max.
        mTextSizeSlider.setOnValueChangedListener((slider, value) -> {
            if (mOnNumberSettingListener != null) {
                mOnNumberSettingListener.onNumberTextSizeUpdate(value);
            }
        });

        mMarginSlider = view.findViewById(R.id.tc_number_margin_slider);
        mMarginSlider.setOnValueChangedListener((slider, value) -> {
            if (mOnNumberSettingListener != null) {
                mOnNumberSettingListener.onNumberMarginUpdate(value);
            }
        });
    }

    public interface OnNumberSettingListener {

        void onNumberOpenUpdate(boolean isChecked);

        void onNumberColorUpdate(int color);

        void onNumberTextSizeUpdate(int textSize);

        void onNumberMarginUpdate(int margin);

    }

}
