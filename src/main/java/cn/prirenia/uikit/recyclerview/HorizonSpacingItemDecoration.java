package cn.prirenia.uikit.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 内容排列为一行时，item 之间的分隔区域
 */
public class HorizonSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mMiddleSpacing = 0;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item after the first gets the middle spacing on its left, so the spacing lies
        // only between items. A view being removed has position -1 and gets none.
        int position = parent.getChildAdapterPosition(view);
        if (position > 0) {
            outRect.left = mMiddleSpacing;
        }
    }

    public void setMiddleSpacing(int middleSpacing) {
        this.mMiddleSpacing = middleSpacing;
    }
}
