/*
 * Modal text-entry dialog anchored to the bottom of the screen that hands the entered text to
 * OnCompleteListener. Callers fill the public fields (title, preset text, hint, input type and
 * length limits). onCreateContentView reads those fields once to configure the EditText, so later
 * changes do not reach the field. On completion the text is checked against minLength. A short
 * entry shows a toast and keeps the dialog open; otherwise the listener receives the text and the
 * dialog closes.
 */
package cn.prirenia.common.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.prirenia.common.R;
import cn.prirenia.uikit.utils.ToastUtils;

public class NPInputDialog extends CommonModalDialog {

	/**
	 * 弹窗标题
	 */
	public CharSequence title;

	/**
	 * 默认可编辑文本
	 */
	public CharSequence editingText;

	/**
	 * 文本编辑提示
	 */
	public CharSequence editingHint;
	/**
	 * 用于接收用户输入回调的监听器
	 */
	public OnCompleteListener completeListener;
	
	/**
	 * 输入框类型，默认多行text，还可设置number和phone等
	 * {@link InputType#TYPE_CLASS_TEXT}
	 * {@link InputType#TYPE_TEXT_FLAG_MULTI_LINE}
	 * {@link InputType#TYPE_CLASS_NUMBER}
	 * {@link InputType#TYPE_TEXT_VARIATION_PASSWORD}
	 * {@link InputType#TYPE_CLASS_PHONE}
	 */
	public int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

    protected EditText mEditText;
    /**
     * 0 means no limit; a positive value installs a LengthFilter that caps both typed text and the
     * preset text.
     */
    public int maxLength = 0;
    /**
     * 0 disables the check; a positive value is enforced only when completing, not while typing.
     */
    public int minLength = 0;

	public NPInputDialog(Context context) {
		super(context);
	}


	@Override
	public void setTitle(CharSequence title) {
		// Only stores the title for preferredTitle; a null title later yields an empty string
		// there.
		this.title = title;
	}

	@Override
	protected String preferredTitle() {
		return title == null ? "" : title.toString();
	}

	@Override
	protected View onCreateContentView(Context context) {
		View inputView = LayoutInflater.from(context).inflate(R.layout.common_dialog_input, null);
        mEditText = inputView.findViewById(R.id.input_et);
        if (maxLength > 0) {
            // setFilters replaces any filters the layout declared with this single length filter.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        mEditText.setText(editingText);
        mEditText.setHint(editingHint);
        mEditText.setInputType(inputType);
        try {
            if (!TextUtils.isEmpty(editingText)) {
                // The cursor goes to the end of the preset text, but the filter may have shortened
                // it, so the position is capped. For example, a 12-character preset with maxLength
                // 8 puts the cursor at 8.
                if (maxLength > 0) {
                    mEditText.setSelection(Math.min(maxLength, editingText.length()));
                } else {
                    mEditText.setSelection(editingText.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return inputView;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCompleteClick() {
        String text = mEditText.getText().toString();
        // Length counts UTF-16 chars. For example, minLength 6 with 4 characters entered shows a
        // toast and returns without calling the listener or dismissing.
        if (minLength > 0 && text.length() < minLength) {
            ToastUtils.toast(title + "长度不能低于" + minLength + "个字符");
            return;
        }
		if (completeListener != null) {
            completeListener.onComplete(String.valueOf(mEditText.getText()));
		}
        mEditText.clearFocus();
        dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected boolean preferredEditing() {
		return true;
	}

	@Override
	protected int preferredGravity() {
		return Gravity.BOTTOM;
	}

    public void setNumberInputType() {
        inputType = InputType.TYPE_CLASS_NUMBER;
    }
    public void setPhoneInputType() {
        inputType = InputType.TYPE_CLASS_PHONE;
    }

	public interface OnCompleteListener {
		void onComplete(String input);
	}
}
