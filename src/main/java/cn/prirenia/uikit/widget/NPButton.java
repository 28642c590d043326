/*
 * Button that can paint its text with a left-to-right two-color gradient and passes border and
 * background color calls on to an NPViewExtension tied to it. init lets the extension read its
 * attributes first, then reads the start and end text colors; finding either one turns the
 * gradient on. The shader is built in onSizeChanged, since its span needs the width.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import cn.prirenia.uikit.R;

public class NPButton extends AppCompatButton {

    private final NPViewExtension mViewExtension = new NPViewExtension(this);
    /**
     * The 0 default is transparent, so with only a start color set the text fades from that color
     * to transparent.
     */
    private int mStartTextColor = 0;
    private int mEndTextColor = 0;
    private boolean mGradientTextColorEnable = false;

    public NPButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NPButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mViewExtension.onInit(context, attrs, defStyle);

        //初始化按钮样式
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NPButton, defStyle, 0);
        if (a.hasValue(R.styleable.NPButton_np_text_color_start)) {
            setGradientTextColorEnable(true);
            mStartTextColor = a.getColor(R.styleable.NPButton_np_text_color_start, mStartTextColor);
        }
        if (a.hasValue(R.styleable.NPButton_np_text_color_end)) {
            setGradientTextColorEnable(true);
            mEndTextColor = a.getColor(R.styleable.NPButton_np_text_color_end, mEndTextColor);
        }
        a.recycle();
    }

    /**
     * Only sets the flag, which onSizeChanged reads. A change shows at the next size change, and
     * false leaves a shader already set in place.
     */
    public void setGradientTextColorEnable(boolean enable) {
        this.mGradientTextColorEnable = enable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //更新渐变色
        if (mGradientTextColorEnable) {
            // Example: w = 300 gives the start color at x = 0, an even mix at x = 150 and the end
            // color at 300; CLAMP keeps the end colors past the edges.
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
}
