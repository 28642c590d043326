/*
 * Custom view that draws a filled rectangle whose height-to-width ratio is mScaleRatio, centred
 * inside the measured size less a small padding on each side. When the view is selected, the fill
 * uses the accent colour and a stroked border of the same colour is drawn around it; otherwise the
 * fill is dark grey. setScaleRatio stores the ratio and invalidates, so the next draw uses it.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.ResUtils;

public class CVScaleView extends View {

    private float mScaleRatio = 1.0f;
    private Paint mPaint;
    private Paint mBorderPaint;
    private final int mPadding = ResUtils.dp2px(2);
    private int mSelectedColor = ResUtils.getColor(R.color.cv_accent_green);

    public CVScaleView(Context context) {
        super(context);
    }

    public CVScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CVScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScaleRatio(float scale) {
        mScaleRatio = scale;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Both paints are created on the first draw and then reused. The fill colour is set again
        // on every draw because the selected state can change between draws.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(Color.DKGRAY);
        }
        if (isSelected()) {
            mPaint.setColor(mSelectedColor);
        } else {
            mPaint.setColor(Color.DKGRAY);
        }

        int measuredWidth = getMeasuredWidth() - mPadding * 2;
        int measuredHeight = getMeasuredHeight() - mPadding * 2;

        // ratio is height / width: tall shapes fill the height, wide ones fill the width
        int left, top, width, height;
        // Example with a 44×44 view and 2 px padding, which leaves 40×40. A ratio of 1.78 gives
        // width 22 and height 40, with left = 2 + (40 - 22) / 2 = 11. A ratio of 0.5 gives width
        // 40 and height 20, with top = 2 + 10 = 12.
        if (mScaleRatio >= 1) {
            width = (int) (measuredHeight / mScaleRatio);
            height = measuredHeight;
            top = mPadding;
            left = mPadding + (measuredWidth - width) / 2;
        } else {
            width = measuredWidth;
            height = (int) (measuredWidth * mScaleRatio);
            top = mPadding + (measuredHeight - height) / 2;
            left = mPadding;
        }

        float startX = left;
        float startY = top;
        float stopX = left + width;
        float stopY = top + height;
        canvas.drawRect(startX, startY, stopX, stopY, mPaint);

        if (isSelected()) {
            if (mBorderPaint == null) {
                mBorderPaint = new Paint();
                mBorderPaint.setStyle(Paint.Style.STROKE);
                mBorderPaint.setStrokeWidth(ResUtils.dp2px(1.5f));
                mBorderPaint.setColor(mSelectedColor);
            }
            // A stroke is centred on the rectangle's edges, so widening the rectangle by half the
            // stroke puts the stroke's inner edge on the fill's outline.
            float halfStroke = mBorderPaint.getStrokeWidth() / 2;
            startX -= halfStroke;
            startY -= halfStroke;
            stopX += halfStroke;
            stopY += halfStroke;
            canvas.drawRect(startX, startY, stopX, stopY, mBorderPaint);
        }
    }
}
