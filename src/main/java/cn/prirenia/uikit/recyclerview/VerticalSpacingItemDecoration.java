/*
 * Reserves space around items in a single-column list through getItemOffsets. The first item gets
 * mTopSpacing above, later items get mMiddleSpacing above, and the last item gets mBottomSpacing
 * below. Every item also gets the left and right spacing.
 */
package cn.prirenia.uikit.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 内容排列为一列时，item 之间的分隔区域
 */

public class VerticalSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mTopSpacing = 0;
    private int mMiddleSpacing = 0;
    private int mBottomSpacing = 0;
    private int mLeftSpacing = 0;
    private int mRightSpacing = 0;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed reports -1 and matches neither top case, so it gets no top offset.
        // With a single item, position 0 gets both top and bottom spacing.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.top = mTopSpacing;
        }
        if (position > 0) {
            outRect.top = mMiddleSpacing;
        }
        if (parent.getAdapter() != null) {
            if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = mBottomSpacing;
            }
        }
        outRect.left = mLeftSpacing;
        outRect.right = mRightSpacing;
    }

    public void setTopSpacing(int topSpacing) {
        this.mTopSpacing = topSpacing;
    }

    public void setMiddleSpacing(int middleSpacing) {
        this.mMiddleSpacing = middleSpacing;
    }

    public void setBottomSpacing(int bottomSpacing) {
        this.mBottomSpacing = bottomSpacing;
    }

    public void setLeftSpacing(int leftSpacing) {
        this.mLeftSpacing = leftSpacing;
    }

    public void setRightSpacing(int rightSpacing) {
        this.mRightSpacing = rightSpacing;
    }

}
