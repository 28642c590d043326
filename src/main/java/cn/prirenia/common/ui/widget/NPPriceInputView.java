/*
 * Rounded, light-grey input row for whole-number prices, built from an inflated label and edit
 * text. setPrice and getPrice convert between a long and the edit text's contents. Focus calls are
 * routed to the edit text.
 */
package cn.prirenia.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirenia.common.R;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPLinearLayout;

public class NPPriceInputView extends NPLinearLayout {
    private TextView mTextView;
    private EditText mEditText;

    public NPPriceInputView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NPPriceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NPPriceInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);
        setMinimumHeight(ResUtils.dp2px(context, 60));
        getViewExtension().setNpBackgroundColor(ResUtils.getColor(R.color.color_eee), ResUtils.dp2px(8));

        LayoutInflater.from(context).inflate(R.layout.common_price_input_layout, this);
        mTextView = findViewById(R.id.price_input_tv);
        mEditText = findViewById(R.id.price_input_et);
    }

    @Override
    public void clearFocus() {
        // Focus is dropped from the edit text before the container itself.
        mEditText.clearFocus();
        super.clearFocus();
    }

    public boolean requestFocus2() {
        // Tries the edit text first and falls back to the container only when the edit text
        // refuses focus.
        return mEditText.requestFocus() || super.requestFocus();
    }

    public void setPrice(long price) {
        mEditText.setText(String.valueOf(price));
    }

    public long getPrice() {
        String value = mEditText.getText().toString();
        // Blank text gives 0. Text that Long.parseLong rejects, such as 12.5 or a number beyond
        // the long range, also gives 0.
        if (StringUtils.isBlank(value)) {
            return 0;
        }

        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
