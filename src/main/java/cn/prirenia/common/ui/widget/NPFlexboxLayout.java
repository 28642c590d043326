/*
 * Flexbox container that turns two spacing values into a transparent divider shown only between
 * items, so gaps appear between neighbours but not at the edges. Spacing comes from XML attributes
 * or from the two setters. Each setter rebuilds the divider from both current values. In the
 * layout editor, three grey "Item" text views are added for preview.
 */
package cn.prirenia.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.prirenia.common.R;

import com.google.android.flexbox.FlexboxLayout;

public class NPFlexboxLayout extends FlexboxLayout {
    private int mHorizonSpacing = 0;
    private int mVerticalSpacing = 0;

    public NPFlexboxLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NPFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NPFlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NPFlexboxLayout, defStyleAttr, 0);
        if(typedArray.hasValue(R.styleable.NPFlexboxLayout_flexbox_horizon_spacing)){
            mHorizonSpacing = typedArray.getDimensionPixelOffset(R.styleable.NPFlexboxLayout_flexbox_horizon_spacing, 0);
        }
        if(typedArray.hasValue(R.styleable.NPFlexboxLayout_flexbox_vertical_spacing)){
            mVerticalSpacing = typedArray.getDimensionPixelOffset(R.styleable.NPFlexboxLayout_flexbox_vertical_spacing, 0);
        }
        typedArray.recycle();
        // With neither spacing set, no divider is installed and FlexboxLayout keeps its default
        // dividers.
        if (mHorizonSpacing > 0 || mVerticalSpacing > 0) {
            applySpacing();
        }

        if(isInEditMode()){
            for (int i = 0; i < 3; i++) {
                TextView textView = new TextView(context);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setText("Item");
                textView.setTextColor(Color.DKGRAY);
                addView(textView);
            }
        }
    }

    public void setHorizonSpacing(int horizonSpacing) {
        this.mHorizonSpacing = horizonSpacing;
        applySpacing();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.mVerticalSpacing = verticalSpacing;
        applySpacing();
    }

    private void applySpacing() {
        // The divider's intrinsic width is the gap between items in a line, and its height is the
        // gap between lines. For example, 8px and 4px leave 8px between neighbours and 4px between
        // rows.
        ShapeDrawable spaceDrawable = new ShapeDrawable();
        // Tinted transparent so only the size matters and nothing visible is drawn in the gaps.
        spaceDrawable.setTint(Color.TRANSPARENT);
        spaceDrawable.setIntrinsicWidth(mHorizonSpacing);
        spaceDrawable.setIntrinsicHeight(mVerticalSpacing);

        setDividerDrawable(spaceDrawable);
        setShowDivider(SHOW_DIVIDER_MIDDLE);
    }
}
