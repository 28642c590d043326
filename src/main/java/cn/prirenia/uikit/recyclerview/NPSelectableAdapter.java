/*
 * Keeps one selected position for an adapter whose holders extend NPSelectableViewHolder.
 * onCreateViewHolder wraps the subclass's onCreateViewHolder2 and sends each holder's item clicks
 * to onItemClick. onItemClick stores the clicked position and, while the adapter is attached,
 * clears the flag on the old visible holder and sets it on the new one. The attached RecyclerView
 * is tracked through the attach and detach callbacks so holders can be found by adapter position.
 */
package cn.prirenia.uikit.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 添加选中状态，每次只能有一项处于选中状态
 * <p>
 * VH: 需要是 {@link NPSelectableViewHolder} 的子类。
 */
public abstract class NPSelectableAdapter<VH extends NPSelectableAdapter.NPSelectableViewHolder> extends NPRecyclerView.NPAdapter<VH> {

    /**
     * Holder base that only records its selected state; mSelected is protected so subclasses can
     * read it.
     */
    public static abstract class NPSelectableViewHolder extends NPRecyclerView.NPViewHolder {
        protected boolean mSelected = false;

        public NPSelectableViewHolder(View itemView) {
            super(itemView);
        }

        public void setSelected(boolean selected) {
            this.mSelected = selected;
        }
    }

    /**
     * -1 means nothing is selected, so a click on any real position counts as a change.
     */
    protected int mSelectedPosition = -1;
    private RecyclerView mRecyclerView;

    /**
     * 设置选中项的 position
     *
     * @param selectedPosition 当前选中项的 position
     */
    public void setSelectedPosition(int selectedPosition) {
        // Only stores the value; holders already on screen keep their current flag until something
        // updates them.
        mSelectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Final so that every holder gets the click hookup; subclasses create holders in
     * onCreateViewHolder2 instead.
     */
    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH viewHolder = onCreateViewHolder2(parent, viewType);
        viewHolder.setOnItemClickListener(this::onItemClick);
        return viewHolder;
    }

    public abstract VH onCreateViewHolder2(ViewGroup parent, int viewType);

    /**
     * 处理 item 点击事件
     *
     * @param view     被点击的 view
     * @param position 被点击的 item 的 position
     */
    protected void onItemClick(View view, int position) {
        int oldSelected = mSelectedPosition;
        int newSelected = position;
        // A second click on the selected item changes nothing. For example, clicking 3 twice
        // leaves 3 selected rather than toggling it off.
        if (newSelected == oldSelected) {
            return;
        }
        mSelectedPosition = newSelected;
        // With no attached RecyclerView only the position is kept, because visible holders cannot
        // be looked up.
        if (mRecyclerView == null) {
            return;
        }
        // The lookup yields null for a position that is not laid out, or for -1 when nothing was
        // selected before, so such holders are skipped.
        NPSelectableViewHolder lastSelectedHolder = (NPSelectableViewHolder) mRecyclerView.findViewHolderForAdapterPosition(oldSelected);
        if (lastSelectedHolder != null) {
            lastSelectedHolder.setSelected(false);
        }
        NPSelectableViewHolder selectedHolder = (NPSelectableViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mSelectedPosition);
        if (selectedHolder != null) {
            selectedHolder.setSelected(true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clears the reference only when the detaching view is the stored one, so a detach from
        // another RecyclerView keeps the current one.
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }
}
