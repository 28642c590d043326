/*
 * A horizontal row that pairs a title with a Switch. The setters forward straight to the inflated
 * title view and switch, so the row keeps no state of its own.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.tools.R;

public class TPSettingSwitcher extends LinearLayout {

    private TextView mTitleTV;
    private Switch mSwitch;

    public TPSettingSwitcher(@NonNull Context context) {
        super(context);
        onInit(context);
    }

    public TPSettingSwitcher(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public TPSettingSwitcher(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        // Horizontal, so the title and the switch from the inflated layout sit side by side.
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.tp_setting_switcher, this);

        mTitleTV = findViewById(R.id.tp_switcher_title_tv);
        mSwitch = findViewById(R.id.tp_switcher_switch);
    }

    public void setTitle(CharSequence title) {
        mTitleTV.setText(title);
    }

    /**
     * A Switch calls its change listener only when the checked state actually changes. Set the
     * initial state before setOnCheckedListener to avoid a callback for it.
     */
    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedListener) {
        mSwitch.setOnCheckedChangeListener(onCheckedListener);
    }
}
