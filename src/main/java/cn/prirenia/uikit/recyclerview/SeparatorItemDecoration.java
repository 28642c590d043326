/*
 * Draws a horizontal line at the bottom edge of each RecyclerView child, on top of the children.
 * drawVertical takes its left and right edges from padding and the set margins, and may clip to
 * the padded area. It then fills a rectangle mSeparatorHeight tall that ends at each child's
 * decorated bottom, moved by the child's translationY. The Paint is built lazily on first draw
 * from the color and height set at that moment.
 */
package cn.prirenia.uikit.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 在 RecyclerView 中 item 间添加分割线
 */
public class SeparatorItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_COLOR = 0xffeeeeee;
    private int mSeparatorColor = DEFAULT_COLOR;
    /**
     * In pixels. No item offset is reserved, so the line is drawn inside the bottom of each item's
     * box rather than below it.
     */
    private float mSeparatorHeight = 1;
    private int mLeftMargin = 0;
    private int mRightMargin = 0;
    private Paint mSeparatorPaint;
    private final Rect mBounds = new Rect();

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        drawVertical(c, parent);
    }

    /**
     * 在纵向排列的每个 item 底部画分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // save and restore keep the clip from affecting later drawing on the canvas.
        c.save();
        final int left;
        final int right;
        //noinspection AndroidLintNewApi - NewApi lint fails to handle overrides.
        if (parent.getClipToPadding()) {//clipToPadding:是否允许Padding内部显示
            left = parent.getPaddingLeft() + mLeftMargin;
            right = parent.getWidth() - parent.getPaddingRight() - mRightMargin;
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = mLeftMargin;
            right = parent.getWidth() - mRightMargin;
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Decorated bounds include other decorations' offsets and the child's margins, so the
            // line sits at the bottom of that whole box; translationY makes it follow moving
            // items.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            final float bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final float top = bottom - mSeparatorHeight;

            c.drawRect(left, top, right, bottom, getSeparatorPaint());
        }
        c.restore();
    }

    /**
     * Built once, so a color or height set after the first draw does not reach the Paint.
     */
    private Paint getSeparatorPaint() {
        if (mSeparatorPaint == null) {
            mSeparatorPaint = new Paint();
            mSeparatorPaint.setAntiAlias(true);
            mSeparatorPaint.setColor(mSeparatorColor);
            mSeparatorPaint.setStyle(Paint.Style.FILL);
            mSeparatorPaint.setStrokeWidth(mSeparatorHeight);
        }
        return mSeparatorPaint;
    }

    /**
     * 设置分割线的颜色
     */
    public void setSeparatorColor(int color) {
        mSeparatorColor = color;
    }

    /**
     * 设置分割线高度
     */
    public void setSeparatorHeight(float height) {
        mSeparatorHeight = height;
    }

    /**
     * 设置分割线左侧 Margin 值
     */
    public void setLeftMargin(int margin) {
        mLeftMargin = margin;
    }

    /**
     * 设置分割线右侧 Margin 值
     */
    public void setRightMargin(int margin) {
        mRightMargin = margin;
    }
}
