/*
 * CardView that can fix its height from its width with a width-to-height ratio, and sends border
 * and background color setters to an NPViewExtension tied to it. init reads the ratio, then lets
 * the extension read its own attributes; onMeasure applies the ratio on every measure pass.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cn.prirenia.uikit.R;

public class NPCardView extends CardView implements NPViewExtension.IExtension {

    /**
     * Width divided by height; 0 or less leaves measuring to CardView.
     */
    private float mWhAspectRatio = 0.0f;
    protected final NPViewExtension mViewExtension = new NPViewExtension(this);

    public NPCardView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public NPCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NPCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NPCardView, defStyle, 0);
        if (ta.hasValue(R.styleable.NPCardView_np_wh_aspect_ratio)) {
            mWhAspectRatio = ta.getFloat(R.styleable.NPCardView_np_wh_aspect_ratio, 0.0f);
        }
        ta.recycle();
        mViewExtension.onInit(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.mWhAspectRatio > 0.0f) {
            // The width is the spec's size whatever its mode. Example: width 301 and ratio 1.5
            // give (int) 200.67 = 200, and both sizes go to CardView as EXACTLY.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / mWhAspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
        // pressedColor goes to the extension as the second of its two background colors.
        mViewExtension.setNpBackgroundColors(color, pressedColor);
    }
}
