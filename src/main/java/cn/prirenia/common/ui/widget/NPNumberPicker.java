/*
 * NumberPicker with helpers to block text editing and to restyle the selection divider. The
 * divider color is set by writing NumberPicker's private mSelectionDivider field through
 * reflection. The divider height uses the public setter from Android Q onward and the private
 * mSelectionDividerHeight field before that. A missing or inaccessible field only prints a stack
 * trace and leaves the picker unchanged.
 */
package cn.prirenia.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import androidx.annotation.ColorInt;

import java.lang.reflect.Field;

public class NPNumberPicker extends NumberPicker {
    public NPNumberPicker(Context context) {
        super(context);
    }

    public NPNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 设置不能进入编辑
    public void setEditDisable() {
        // Keeps the inner input field from taking focus, so its text cannot be typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setDividerColor(@ColorInt int colorInt) {
        try {
            Field selectionDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            selectionDivider.set(NPNumberPicker.this, new ColorDrawable(colorInt));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setNumberPickerDividerHeight(int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setSelectionDividerHeight(height);
        } else {
            try {
                // Fields are scanned by name, so if none matches, nothing is set and no exception
                // is raised.
                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                for (Field pf : pickerFields) {
                    if (pf.getName().equals("mSelectionDividerHeight")) {
                        pf.setAccessible(true);
                        pf.set(NPNumberPicker.this, height);
                        break;
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
