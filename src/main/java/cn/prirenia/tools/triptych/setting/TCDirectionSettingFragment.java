/*
 * Inflates a layout holding one switch and reports its checked state to a listener as the text
 * direction. The listener is looked up at each change, so it can be set at any time; with none
 * set, changes are ignored.
 */
package cn.prirenia.tools.triptych.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;

public class TCDirectionSettingFragment extends BaseFragment {

    private OnDirectionSettingListener mOnDirectionSettingListener;

    public void setOnDirectionSettingListener(OnDirectionSettingListener onDirectionSettingListener) {
        mOnDirectionSettingListener = onDirectionSettingListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_style_direction;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TCSwitcher switcher = view.findViewById(R.id.tc_text_direction_switch);
        switcher.setOnCheckedListener((buttonView, isChecked) -> {
            if (mOnDirectionSettingListener != null) {
                mOnDirectionSettingListener.onTextDirectionUpdate(isChecked);
            }
        });
    }

    public interface OnDirectionSettingListener {
        /**
         * isVertical is true when the switch is checked.
         */
        void onTextDirectionUpdate(boolean isVertical);
    }

}
