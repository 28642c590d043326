/*
 * Container that punches a transparent oval into its own drawing at a rectangle chosen by the
 * caller. Nothing is cleared until setTipRect is called, which copies the rectangle, turns drawing
 * on and requests a redraw.
 */
package cn.prirenia.uikit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NPTipMaskView extends FrameLayout {
    private Paint mArcPaint;
    private RectF mTipRect = new RectF();

    public NPTipMaskView(@NonNull Context context) {
        super(context);
    }

    public NPTipMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NPTipMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTipRect(RectF tipRect) {
        mTipRect.set(tipRect);
        // A FrameLayout without a background skips onDraw unless drawing is enabled.
        setWillNotDraw(false);
        invalidate();
    }

    /**
     * Created lazily on first use and reused afterwards; the CLEAR mode erases the pixels under
     * the shape instead of painting a colour.
     */
    private Paint getArcPaint()
    {
        if (mArcPaint == null)
        {
            mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            mArcPaint.setXfermode(porterDuffXfermode);
            mArcPaint.setAntiAlias(true);
        }
        return mArcPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint arcPaint = getArcPaint();
        // A full 360 degree sweep fills the oval inscribed in the rectangle; children are drawn
        // after onDraw, so they are not cut by it.
        canvas.drawArc(mTipRect, 0, 360, true, arcPaint);
    }
}
