package cn.prirenia.uikit.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Waiting spinner that draws an IndicatorDrawable. It shows only while animating: startAnimating
 * makes it visible and stopAnimating hides it again (GONE).
 */
public class IndicatorView extends View {

    private final IndicatorDrawable mDrawable;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDrawable = new IndicatorDrawable(context, IndicatorDrawable.StyleSmall);
        mDrawable.setCallback(this);
        setVisibility(GONE);
    }

    public void startAnimating() {
        setVisibility(VISIBLE);
        mDrawable.start();
    }

    public void stopAnimating() {
        mDrawable.stop();
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content uses the drawable's small size (24dp).
        int size = mDrawable.getIntrinsicWidth();
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // The petals are laid out on a square, centred in the content area.
        int side = Math.min(contentWidth, contentHeight);
        int left = getPaddingLeft() + (contentWidth - side) / 2;
        int top = getPaddingTop() + (contentHeight - side) / 2;
        mDrawable.setBounds(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = mDrawable.getBounds();
        // IndicatorDrawable draws from (0, 0), so the canvas is moved to the bounds' corner.
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        mDrawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == mDrawable || super.verifyDrawable(who);
    }
}
