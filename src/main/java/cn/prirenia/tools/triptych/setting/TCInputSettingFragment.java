/*
 * Hosts a single text field and passes its whole current text to the OnInputListener after every
 * change.
 */
package cn.prirenia.tools.triptych.setting;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.view.TextWatcherAdapter;
import cn.prirenia.uikit.widget.NPEditText;

public class TCInputSettingFragment extends BaseFragment {

    private NPEditText mEditText;

    private OnInputListener mOnInputListener;

    public void setOnInputListener(OnInputListener onInputListener) {
        mOnInputListener = onInputListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_setting_input;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditText = (NPEditText) view.findViewById(R.id.tc_input_edit_text);
        // The listener field is read on each change rather than captured, so a listener set after
        // the view exists still receives later edits. With none set, edits are dropped.
        mEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mOnInputListener != null) {
                    mOnInputListener.onInputChange(mEditText.getText());
                }
            }
        });
    }

    @Override
    protected boolean preferredPageLogEnable() {
        return false;
    }

    public interface OnInputListener {

        /**
         * The text arrives as the field's own Editable, so it can change after the call. Copy it
         * with toString() to keep it.
         */
        void onInputChange(CharSequence text);

    }

}
