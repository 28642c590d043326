/*
 * Bottom sheet with three switches, one each for the username, the title bar and the input bar.
 * Callers set the three preset fields before the view is created to choose the starting states,
 * and a listener receives each change.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.os.Bundle;
import android.view.View;

import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.tools.R;

/**
 * 用户名、头部标题栏、底部输入框显示设置
 */
public class CVFuncSettingFragment extends BaseBottomSheetDialogFragment {

    /**
     * Read once in onViewCreated, so changing them later does not move the switches.
     */
    public boolean presetUsernameChecked = false;
    public boolean presetTitleBarChecked = true;
    public boolean presetInputBarChecked = true;
    private OnFuncSettingListener mOnFuncSettingListener;

    public void setOnFuncSettingListener(OnFuncSettingListener onFuncSettingListener) {
        this.mOnFuncSettingListener = onFuncSettingListener;
    }


    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_func_setting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.cv_dialog_close_btn).setOnClickListener(v -> dismiss());

        CVSwitcher usernameSwitcher = view.findViewById(R.id.cv_switcher_username);
        usernameSwitcher.setChecked(presetUsernameChecked);
        usernameSwitcher.setOnCheckedListener((compoundButton, b) -> {
            // Forwards only when the switch is pressed, so the setChecked just above and other
            // programmatic changes reach no listener. All three switches use this guard, and a
            // null listener drops the change.
            if (compoundButton.isPressed()) {
                if (mOnFuncSettingListener != null) {
                    mOnFuncSettingListener.onUsernameSwitch(b);
                }
            }
        });

        CVSwitcher titleSwitcher = view.findViewById(R.id.cv_switcher_title);
        titleSwitcher.setChecked(presetTitleBarChecked);
        titleSwitcher.setOnCheckedListener((compoundButton, b) -> {
            if (compoundButton.isPressed()) {
                if (mOnFuncSettingListener != null) {
                    mOnFuncSettingListener.onTitleBarSwitch(b);
                }
            }
        });

        CVSwitcher inputSwitcher = view.findViewById(R.id.cv_switcher_input);
        inputSwitcher.setChecked(presetInputBarChecked);
        inputSwitcher.setOnCheckedListener((compoundButton, b) -> {
            if (compoundButton.isPressed()) {
                if (mOnFuncSettingListener != null) {
                    mOnFuncSettingListener.onInputBarSwitch(b);
                }
            }
        });

    }

    public static interface OnFuncSettingListener {

        /**
         * Each method gets the switch's new checked state.
         */
        void onUsernameSwitch(boolean checked);

        void onTitleBarSwitch(boolean checked);

        void onInputBarSwitch(boolean checked);
    }

}
