/*
 * Centers the text with its left compound drawable horizontally, or, when there is no left
 * drawable, with its top drawable vertically, by shifting the canvas before the normal TextView
 * drawing runs.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 文字和图标居中
 */
public class NPTextView2 extends NPTextView {

    public NPTextView2(Context context) {
        super(context);
    }

    public NPTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reused on every draw to hold the text bounds, so onDraw allocates nothing.
     */
    Rect rect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable dls[] = getCompoundDrawables();
        Drawable dleft = dls[0];
        if(dleft != null){
            // Half the width left over after the text, padding and icon; e.g. width 300, text 100,
            // padding 8, icon 24 shifts (300-100-8-24)/2 = 84 px right.
            float x = (getWidth() - getPaint().measureText(getText().toString())
                    - getCompoundDrawablePadding() - dleft.getIntrinsicWidth() ) / 2;
            canvas.translate(x,0);
        } else {
            //垂直
            Drawable dtop = dls[1];
            if (dtop != null){
                getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), rect);
                // Uses the glyph bounds height, not the line height, to size the text part.
                float y = (getHeight() - (getCompoundDrawablePadding() + dtop.getIntrinsicHeight() + rect.height())) / 2.0f;
                canvas.translate(0,y);
            }

        }

        super.onDraw(canvas);
    }
}
