/*
 * FrameLayout that can fix its height from its measured width with a width-to-height ratio, and
 * forwards border and background color setters to an NPViewExtension tied to it. init reads the
 * ratio before the extension reads its own attributes, and onMeasure applies the ratio after a
 * normal measure pass.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.uikit.R;

public class NPFrameLayout extends FrameLayout implements NPViewExtension.IExtension {

    /**
     * Width divided by height; 0 or less keeps plain FrameLayout measuring.
     */
    private float mWhAspectRatio = 0.0f;
    protected final NPViewExtension mViewExtension = new NPViewExtension(this);

    public NPFrameLayout(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public NPFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NPFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NPFrameLayout, defStyle, 0);
        if (ta.hasValue(R.styleable.NPFrameLayout_np_wh_aspect_ratio)) {
            mWhAspectRatio = ta.getFloat(R.styleable.NPFrameLayout_np_wh_aspect_ratio, 0.0f);
        }
        ta.recycle();
        mViewExtension.onInit(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first. With a ratio, the frame and its children are measured
        // again at exactly w by h.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.mWhAspectRatio > 0.0f) {
            int w = getMeasuredWidth();
            // Unlike NPCardView this uses the width from the first pass, so a width decided by the
            // children is used too. Example: a measured width of 400 with ratio 2 gives h = 200.
            int h = (int) (w / mWhAspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            // Stores h as the minimum height, which FrameLayout's measure reads on later passes,
            // including the first pass of the next onMeasure.
            setMinimumHeight(h);
        }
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
