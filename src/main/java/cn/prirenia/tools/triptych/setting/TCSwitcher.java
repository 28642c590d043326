/*
 * Compound view that pairs a title label with a switch in one horizontal row. Every constructor
 * routes to onInit, which inflates the row layout into this view, looks up both children and
 * applies the optional XML attributes. The setters and getSwitch then act directly on those
 * children.
 */
package cn.prirenia.tools.triptych.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import cn.prirenia.tools.R;

public class TCSwitcher extends LinearLayout {

    private TextView mTitleTV;
    private Switch mSwitch;

    public TCSwitcher(Context context) {
        super(context);

        this.onInit(context, null, 0);
    }

    public TCSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.onInit(context, attrs, 0);
    }

    public TCSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.onInit(context, attrs, defStyleAttr);
    }

    private void onInit(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.HORIZONTAL);

        // Inflates with this view as parent and attaches the children, so the findViewById calls
        // below find them.
        inflate(context, R.layout.tc_setting_switcher, this);

        mTitleTV = findViewById(R.id.tc_switcher_title_tv);
        mSwitch = findViewById(R.id.tc_switcher_switch);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TCSwitcher,  defStyleAttr, 0);

        // Each attribute is applied only when it is set, so an unset title, colour or checked flag
        // keeps what the layout defines, and the fallback values passed to the getters are never
        // used.
        if (typedArray.hasValue(R.styleable.TCSwitcher_tc_switcher_title)) {
            CharSequence title = typedArray.getText(R.styleable.TCSwitcher_tc_switcher_title);
            mTitleTV.setText(title);
        }

        if (typedArray.hasValue(R.styleable.TCSwitcher_tc_switcher_title_color)) {
            @ColorInt int titleColor = typedArray.getColor(R.styleable.TCSwitcher_tc_switcher_title_color, Color.WHITE);
            mTitleTV.setTextColor(titleColor);
        }

        if (typedArray.hasValue(R.styleable.TCSwitcher_tc_switch_checked)) {
            boolean checked = typedArray.getBoolean(R.styleable.TCSwitcher_tc_switch_checked, false);
            mSwitch.setChecked(checked);
        }

        // The TypedArray must be recycled once reading is done.
        typedArray.recycle();
    }

    public void setTitle(CharSequence title) {
        mTitleTV.setText(title);
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    /**
     * The listener is set on the inner switch, so the callback's button argument is that switch,
     * not this row.
     */
    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedListener) {
        mSwitch.setOnCheckedChangeListener(onCheckedListener);
    }

    public Switch getSwitch() {
        return mSwitch;
    }
}
