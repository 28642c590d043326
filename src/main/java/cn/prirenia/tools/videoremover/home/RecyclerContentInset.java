package cn.prirenia.tools.videoremover.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表首尾的留白：第一个 item 左侧留 insetLeft，最后一个 item 右侧留 insetRight
 */
public class RecyclerContentInset extends RecyclerView.ItemDecoration {

    private int mInsetLeft = 0;
    private int mInsetRight = 0;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION (-1), for a view being removed, gets no inset.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.left = mInsetLeft;
        }
        // A single item gets both insets.
        if (parent.getAdapter() != null && position >= 0 && position == parent.getAdapter().getItemCount() - 1) {
            outRect.right = mInsetRight;
        }
    }

    public void setInsetLeft(int insetLeft) {
        mInsetLeft = insetLeft;
    }

    public void setInsetRight(int insetRight) {
        mInsetRight = insetRight;
    }
}
