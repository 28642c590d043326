/*
 * TextView that can draw outlined text. When the stroke width is above 0, onDraw runs the normal
 * TextView draw twice: first as a stroke in the stroke color, then as a fill in the fill color on
 * top. It also has a vertical mode that narrows the view to one em so characters stack. onInit
 * reads the orientation, the stroke width and both colors from XML.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.utils.ResUtils;

public class NPStrokeTextView extends AppCompatTextView {

    /**
     * Pixels; 0 draws the text once with no outline.
     */
    private int mStrokeWidth = 0;
    private int mStrokeColor = 0xFFFF0000;
    private int mFillColor = 0xFF000000;
    private boolean mVertical = false;

    public NPStrokeTextView(Context context) {
        this(context, null);
    }

    public NPStrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NPStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.onInit(context, attrs, defStyle);
    }

    private void onInit(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NPStrokeTextView, defStyle, 0);
        if (a.hasValue(R.styleable.NPStrokeTextView_np_text_orientation)) {
            int orientation = a.getInt(R.styleable.NPStrokeTextView_np_text_orientation, 0);
            // Values other than 0 and 1 leave the mode as it was.
            if (orientation == 1) {
                setVertical(true);
            } else if (orientation == 0) {
                setVertical(false);
            }
        }
        if (a.hasValue(R.styleable.NPStrokeTextView_np_stroke_width)) {
            this.mStrokeWidth = a.getDimensionPixelSize(R.styleable.NPStrokeTextView_np_stroke_width, 0);
        }
        if (a.hasValue(R.styleable.NPStrokeTextView_np_stroke_text_color)) {
            this.mStrokeColor = a.getColor(R.styleable.NPStrokeTextView_np_stroke_text_color, mStrokeColor);
        }
        if (a.hasValue(R.styleable.NPStrokeTextView_np_fill_text_color)) {
            this.mFillColor = a.getColor(R.styleable.NPStrokeTextView_np_fill_text_color, mFillColor);
        }
        a.recycle();
    }

    public void setVertical(boolean vertical) {
        // Calls with the current value do nothing. Since mVertical starts false, the horizontal
        // settings run only when switching back from vertical.
        if (mVertical != vertical) {
            this.mVertical = vertical;
            if (vertical) {
                setMinLines(0);
                setMaxLines(Integer.MAX_VALUE);
                // One em of width with no line cap lets the text wrap about one character per
                // line.
                setEms(1);
            } else {
                setMinWidth(0);
                setMaxWidth(ResUtils.screenWidth());
                setLines(1);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mStrokeWidth > 0) {
            Paint paint = getPaint();
            //设置画笔模式为描边
            paint.setStyle(Paint.Style.STROKE);
            // 设置画笔粗细
            paint.setStrokeWidth(mStrokeWidth);
            //设置画笔颜色 描边颜色
            setTextColor(mStrokeColor);
            super.onDraw(canvas);

            //填充颜色
            setTextColor(mFillColor);
            paint.setStyle(Paint.Style.FILL);
            // The stroke is centred on each glyph edge, so the fill covers its inner half; e.g. a
            // width of 4 leaves a 2-pixel rim outside the glyph.
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        this.mStrokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.mFillColor = fillColor;
        // Sets the text color at once, so the color shows even without a stroke.
        setTextColor(fillColor);
    }


}
