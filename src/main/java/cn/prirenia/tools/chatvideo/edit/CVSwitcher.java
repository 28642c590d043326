/*
 * Compound row that pairs a title text with a switch, inflated from a layout into this horizontal
 * LinearLayout. Every constructor routes through onInit, which inflates the children, looks them
 * up, and applies the optional title, title colour and checked state from XML attributes. The
 * public setters forward straight to the inner TextView and Switch, so a listener set here
 * receives the Switch's own check-change callbacks.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.prirenia.tools.R;

public class CVSwitcher extends LinearLayout {

    private TextView mTitleTV;
    private Switch mSwitch;

    public CVSwitcher(Context context) {
        super(context);
        onInit(context, null, 0);
    }

    public CVSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context, attrs, 0);
    }

    public CVSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context, attrs, defStyleAttr);
    }

    private void onInit(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);

        // Inflating with this view as root attaches the layout's views as children, and the
        // findViewById calls below depend on that; both ids must exist in that layout.
        inflate(context, R.layout.cv_switcher_bar, this);

        mTitleTV = findViewById(R.id.cv_switcher_title_tv);
        mSwitch = findViewById(R.id.cv_switcher_switch);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CVSwitcher, defStyleAttr, 0);

        // Each attribute is applied only when hasValue reports it, so any attribute left out keeps
        // whatever the inflated layout already sets.
        if (typedArray.hasValue(R.styleable.CVSwitcher_cv_switcher_title)) {
            CharSequence title = typedArray.getText(R.styleable.CVSwitcher_cv_switcher_title);
            mTitleTV.setText(title);
        }
        if (typedArray.hasValue(R.styleable.CVSwitcher_cv_switcher_title_color)) {
            int color = typedArray.getColor(R.styleable.CVSwitcher_cv_switcher_title_color, Color.WHITE);
            mTitleTV.setTextColor(color);
        }
        if (typedArray.hasValue(R.styleable.CVSwitcher_cv_switch_checked)) {
            boolean checked = typedArray.getBoolean(R.styleable.CVSwitcher_cv_switch_checked, false);
            mSwitch.setChecked(checked);
        }

        // The TypedArray must be recycled once it has been read so the framework can reuse it.
        typedArray.recycle();
    }

    public void setTitle(CharSequence text) {
        mTitleTV.setText(text);
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

}
