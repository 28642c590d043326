/*
 * A tab cell that inflates a title text and an underline view into itself, with the underline
 * shown only while the cell is selected.
 */
package cn.prirenia.tools.copywriting.home2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.widget.NPView;

public class CWHomeInputTabItem extends FrameLayout {

    private TextView mTextView;
    private NPView mLineView;

    public CWHomeInputTabItem(Context context) {
        super(context);
        onInit(context);
    }

    public CWHomeInputTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public CWHomeInputTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    /**
     * Every constructor calls this, so the child views exist whichever constructor is used, from
     * layout inflation or from code.
     */
    private void onInit(Context ctx) {

        inflate(ctx, R.layout.cw_home_input_tab_item, this);

        mTextView = findViewById(R.id.tab_title_tv);
        mLineView = findViewById(R.id.tab_line_vie);

    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setLineVisible(boolean visible) {
        mLineView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        // super records the selected state on the view, and the underline then follows it, so a
        // tab strip only needs to call setSelected.
        super.setSelected(selected);

        setLineVisible(selected);
    }
}
