/*
 * A composite view that shows a text label with a delete icon beside it, inflated from one layout
 * and set up from optional XML attributes. Callers such as the location picker then drive its
 * text, the icon's visibility and whether it is clickable. The picker treats a tap on a deletable
 * label as a request to clear that selection level.
 */
package cn.prirenia.common.features.location;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirenia.common.R;
import cn.prirenia.uikit.view.TextViewUtils;

public class DeletableLabel extends RelativeLayout {

    private TextView mTextView;

    private ImageView mDeleteImgV;

    public DeletableLabel(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DeletableLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DeletableLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Inflates the layout into this view before the two child lookups so that both can succeed.
     * Every constructor routes here, and the no-attribute constructor passes null, so XML styling
     * is skipped.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        LayoutInflater.from(context).inflate(R.layout.comm_layout_deletable_label, this);

        mTextView = findViewById(R.id.deletable_tv);
        mDeleteImgV = findViewById(R.id.deletable_label_iv);
        if (attrs != null) {
            TypedArray a;
            {
                a = context.obtainStyledAttributes(attrs, R.styleable.DeletableLabel, defStyle, 0);
            }
            // 背景
            if (a.hasValue(R.styleable.DeletableLabel_label_background)) {
                mTextView.setBackground(a.getDrawable(R.styleable.DeletableLabel_label_background));
            }
            if (a.hasValue(R.styleable.DeletableLabel_label_color)) {
                int color = a.getColor(R.styleable.DeletableLabel_label_color, 0);
                // A resolved color of 0 is ignored, so a fully transparent color cannot be set
                // through this attribute.
                if (color != 0) {
                    mTextView.setTextColor(color);
                }
            }
            if (a.hasValue(R.styleable.DeletableLabel_label_text)) {
                mTextView.setText(a.getText(R.styleable.DeletableLabel_label_text));
            }
            a.recycle();
        }
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
        // Unlike text set from XML, text set at runtime also gets the marquee ellipsize treatment.
        TextViewUtils.setTextViewEllipsizeMarque(mTextView);
    }

    /**
     * 隐藏删除按钮
     */
    public void setDeleteHidden(boolean isHide) {
        mDeleteImgV.setVisibility(isHide ? GONE : VISIBLE);
    }

    /**
     * 是否可点击删除
     */
    public void setDeletable(boolean deletable) {
        // With clickable off, taps no longer reach the click listener. Calling setOnClickListener
        // afterwards turns clickable back on, so the order of calls matters.
        setClickable(deletable);
        if (deletable) {
            mDeleteImgV.setVisibility(VISIBLE);
        } else {
            mDeleteImgV.setVisibility(GONE);
        }
    }
}
