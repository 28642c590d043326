/*
 * Gives grid items equal gaps from a span count, two spacings and an edge flag set through
 * setters; mRowSpacing drives left and right insets, mColumnSpacing top and bottom.
 */
package cn.prirenia.uikit.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int mRowSpacing = 0;//行间距
    private int mColumnSpacing = 0; //列间距
    private int mSpanCount = 2;
    private boolean mIncludeEdge = true;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // mSpanCount must stay above zero because it divides here and below.
        int column = position % mSpanCount; //item所在的列数

        if (mIncludeEdge) {
            //左 右 上 下
            outRect.left = mRowSpacing - column * mRowSpacing / mSpanCount;
            outRect.right = (column + 1) * mRowSpacing / mSpanCount;

            if (position < mSpanCount) outRect.top = mColumnSpacing; // top edge
            outRect.bottom = mColumnSpacing;

        } else {

            // With s=30 and n=3, columns get 0/20, 10/10 and 20/0, so inner gaps stay 30 while the
            // outer edges get 0.
            outRect.left = mRowSpacing * column / mSpanCount;
            outRect.right = mRowSpacing - (column + 1) * mRowSpacing / mSpanCount;

            // Only rows after the first get a top gap, and no bottom is set.
            if (position >= mSpanCount) outRect.top = mColumnSpacing;

        }
    }

    public void setIncludeEdge(boolean includeEdge) { mIncludeEdge = includeEdge; }

    public void setRowSpacing(int rowSpacing) { mRowSpacing = rowSpacing; }

    public void setColumnSpacing(int columnSpacing) { mColumnSpacing = columnSpacing; }

    public void setSpanCount(int spanCount) { mSpanCount = spanCount; }

}
