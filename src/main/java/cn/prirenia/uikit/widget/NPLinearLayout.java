package cn.prirenia.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A LinearLayout that uses NPViewExtension styling (corners, border, background colours).
 */
public class NPLinearLayout extends LinearLayout implements NPViewExtension.IExtension {

    protected final NPViewExtension mViewExtension = new NPViewExtension(this);

    public NPLinearLayout(@NonNull Context context) {
        super(context);
        mViewExtension.onInit(context, null, 0);
    }

    public NPLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mViewExtension.onInit(context, attrs, 0);
    }

    public NPLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewExtension.onInit(context, attrs, defStyle);
    }

    public NPViewExtension getViewExtension() {
        return mViewExtension;
    }

    @Override
    public void setBorderColor(int color) {
        mViewExtension.setBorderColor(color);
    }

    @Override
    public void setNPBackgroundColor(int color, int pressedColor) {
        mViewExtension.setNpBackgroundColors(color, pressedColor);
    }
}
