/*
 * TextView that can paint its text with a left-to-right two-color gradient, passes border and
 * background color calls to an NPViewExtension tied to it, and reports every setSelected call to
 * an optional listener. init lets the extension read its attributes, then reads the start and end
 * colors, either of which turns the gradient on. The shader is built in onSizeChanged from the new
 * width.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.prirenia.uikit.R;

public class NPTextView extends AppCompatTextView {

    private final NPViewExtension mViewExtension = new NPViewExtension(this);

    /**
     * The 0 default is transparent, so a single color set in XML fades to transparent at the other
     * end.
     */
    private int mStartTextColor = 0;
    private int mEndTextColor = 0;
    private boolean mGradientTextColorEnable = false;

    public NPTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NPTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mViewExtension.onInit(context, attrs, defStyle);

        //初始化文字样式
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NPTextView, defStyle, 0);
        if (a.hasValue(R.styleable.NPTextView_np_text_color_start)) {
            setGradientTextColorEnable(true);
            mStartTextColor = a.getColor(R.styleable.NPTextView_np_text_color_start, mStartTextColor);
        }
        if (a.hasValue(R.styleable.NPTextView_np_text_color_end)) {
            setGradientTextColorEnable(true);
            mEndTextColor = a.getColor(R.styleable.NPTextView_np_text_color_end, mEndTextColor);
        }
        a.recycle();
    }

    public void setOnSelectionChangeListener(NPView.OnSelectionChangeListener listener) {
        this.mOnSelectionChangeListener = listener;
    }

    /**
     * Only sets the flag, which onSizeChanged reads; false leaves any shader already set in place.
     */
    public void setGradientTextColorEnable(boolean enable) {
        this.mGradientTextColorEnable = enable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //更新渐变色
        if (mGradientTextColorEnable) {
            // Example: w = 200 puts the start color at x = 0 and the end color at x = 200; CLAMP
            // keeps the edge colors beyond that.
            getPaint().setShader(new LinearGradient(0, 0, w, 0, this.mStartTextColor, this.mEndTextColor, Shader.TileMode.CLAMP));
        }
    }

    public NPViewExtension getViewExtension() {
        return mViewExtension;
    }

    public void setNpBorderColor(int color) {
        mViewExtension.setBorderColor(color);
    }

    public void setNpBackgroundColor(int color) {
        mViewExtension.setNpBackgroundColor(color);
    }

    public void setNpBackgroundColor(int color1, int color2) {
        mViewExtension.setNpBackgroundColors(color1, color2);
    }


    private NPView.OnSelectionChangeListener mOnSelectionChangeListener = null;

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // super runs first, so isSelected already returns the new state inside the callback. The
        // listener hears every call, even one that repeats the current state.
        if (this.mOnSelectionChangeListener != null) {
            this.mOnSelectionChangeListener.onSelected(selected);
        }
    }


}
