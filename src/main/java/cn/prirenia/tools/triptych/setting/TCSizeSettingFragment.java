/*
 * Exposes two sliders, text size and stroke width, and passes each new value to the
 * OnSizeSettingListener. Values reach the listener only for user drags, since TCSliderBar filters
 * out changes made from code.
 */
package cn.prirenia.tools.triptych.setting;

import android.os.Bundle;
import android.view.View;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;

public class TCSizeSettingFragment extends BaseFragment {

    private OnSizeSettingListener mOnSizeSettingListener;

    public void setOnSizeSettingListener(OnSizeSettingListener onSizeSettingListener) {
        mOnSizeSettingListener = onSizeSettingListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_style_size;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TCSliderBar textSizeSlider = view.findViewById(R.id.tc_text_size_slider);
        // Each slider keeps its own range, 0 to 100 unless its layout attributes set others, so
        // the value lies within that slider's min and max. With no listener set, the change is
        // dropped.
        textSizeSlider.setOnValueChangedListener((slider, value) -> {
            if (mOnSizeSettingListener != null) {
                mOnSizeSettingListener.onTextSizeUpdate(value);
            }
        });

        TCSliderBar strokeWidthSlider = view.findViewById(R.id.tc_stroke_width_slider);
        strokeWidthSlider.setOnValueChangedListener((slider, value) -> {
            if (mOnSizeSettingListener != null) {
                mOnSizeSettingListener.onStrokeWidthUpdate(value);
            }
        });
    }

    public interface OnSizeSettingListener {

        void onTextSizeUpdate(int textSize);

        void onStrokeWidthUpdate(int strokeWidth);

    }

}
