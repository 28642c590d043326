/*
 * Screen section holding two colour pickers, one for text colour and one for stroke colour, that
 * forwards each selection to a single listener as a text or stroke update. The listener is read
 * when a colour is picked, so it may be registered before or after the view exists. With none
 * registered, picks are dropped.
 */
package cn.prirenia.tools.triptych.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;

public class TCColorSettingFragment extends BaseFragment {

    private TCColorPicker mTextColorPicker;
    private TCColorPicker mStrokeColorPicker;
    private OnColorSettingListener mOnColorSettingListener;

    public void setOnColorSettingListener(OnColorSettingListener onColorSettingListener) {
        mOnColorSettingListener = onColorSettingListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_setting_style_color;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTextColorPicker = view.findViewById(R.id.tc_text_color_picker);
        // The picker argument is ignored; which callback is used tells the two pickers apart.
        mTextColorPicker.setOnColorSelectedListener((colorPickerBar, color) -> {
            if (mOnColorSettingListener != null) {
                mOnColorSettingListener.onTextColorUpdate(color);
            }
        });

        mStrokeColorPicker = view.findViewById(R.id.tc_stroke_color_picker);
        mStrokeColorPicker.setOnColorSelectedListener((colorPickerBar, color) -> {
            if (mOnColorSettingListener != null) {
                mOnColorSettingListener.onStrokeColorUpdate(color);
            }
        });
    }

    public interface OnColorSettingListener {
        void onTextColorUpdate(int color);
        void onStrokeColorUpdate(int color);
    }

}
