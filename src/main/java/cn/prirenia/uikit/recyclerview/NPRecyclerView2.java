/*
 * Builds an adapter and holder framework with click routing and optional single or multi
 * selection. Adapter2 makes creation and binding final: creation wires each ViewHolder2's click
 * and long-click into the adapter, and binding pushes the stored selection into the holder before
 * the subclass's onBindViewHolder2 runs. A click goes from the holder to onItemClickInternal,
 * which toggles multi selection, moves single selection, or, when neither is on, passes the click
 * to the AdapterDelegate2. Selection is kept in the adapter by position, and visible holders are
 * updated directly through the attached RecyclerView instead of being rebound.
 */
package cn.prirenia.uikit.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class NPRecyclerView2 extends RecyclerView {

    public NPRecyclerView2(Context context) {
        super(context);
    }

    public NPRecyclerView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NPRecyclerView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Private, so only code inside NPRecyclerView2, such as Adapter2.onCreateViewHolder, can
     * supply these listeners to a holder.
     */
    private interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    private interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }


    /**
     * Every method has an empty default, so implementers override only what they need; onItemClick
     * is reached only when neither selection mode is on.
     */
    public interface AdapterDelegate2 {

        default void onItemClick(View itemView, int position) {}

        /** only when item selected state change */
        default void onItemSelected(View itemView, int position) {}

        /** only when item selected state change */
        default void onItemDeselected(View itemView, int position) {}

    }

    /**
     * ViewHolder
     */
    public static abstract class ViewHolder2 extends RecyclerView.ViewHolder {

        private OnItemClickListener mOnItemClickListener;
        private OnItemLongClickListener mOnItemLongClickListener;
        /**
         * Protected so subclasses can draw selected state; it is set before onBindViewHolder2 runs
         * when a selection mode is on.
         */
        protected boolean mSelected = false;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);

            // Listener fields are read at event time, so listeners assigned after construction
            // still take effect.
            itemView.setOnClickListener(this::onItemClick);
            itemView.setOnLongClickListener(this::onItemLongClick);
        }

        protected void onItemClick(View view) {
            if (mOnItemClickListener != null) {
                // Passes itemView rather than the view argument; they are the same because only
                // itemView is registered.
                mOnItemClickListener.onItemClick(itemView, getBindingAdapterPosition());
            }
        }

        protected boolean onItemLongClick(View view) {
            if (mOnItemLongClickListener != null) {
                return mOnItemLongClickListener.onItemLongClick(itemView, getBindingAdapterPosition());
            }
            // Returning false tells Android the long-click was not consumed.
            return false;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        public void setOnItemLongClickListener(OnItemLongClickListener listener) {
            this.mOnItemLongClickListener = listener;
        }

        /**
         * selectItem and deselectItem call this on visible holders without rebinding, so an
         * override that also refreshes the view shows the change at once.
         */
        public void setSelected(boolean flag) {
            mSelected = flag;
        }
    }

    /**
     * Adapter
     *
     * @param <VH> ViewHolder
     */
    public static abstract class Adapter2<VH extends ViewHolder2> extends RecyclerView.Adapter<VH> {

        public boolean isEmpty() {
            return getItemCount() == 0;
        }

        /**
         * Non-null only while attached; when null, findViewHolder returns null and selection
         * changes skip the views.
         */
        @Nullable
        protected RecyclerView mRecyclerView;

        protected AdapterDelegate2 mAdapterDelegate2;
        public void setAdapterDelegate2(AdapterDelegate2 delegate) {
            this.mAdapterDelegate2 = delegate;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            mRecyclerView = null;
        }

        public ViewHolder findViewHolder(int position) {
            // Returns null for positions with no laid-out holder, such as off-screen items.
            return mRecyclerView == null ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Final, so every holder gets wired to the adapter's internal handlers no matter how
            // the subclass builds it.
            VH viewHolder = onCreateViewHolder2(parent, viewType);
            viewHolder.setOnItemClickListener(this::onItemClickInternal);
            viewHolder.setOnItemLongClickListener(this::onItemLongClickInternal);
            return viewHolder;
        }

        @Override
        public final void onBindViewHolder(@NonNull VH holder, int position) {
            // Multi selection wins if both modes are on; with neither, setSelected is not called,
            // so a recycled holder keeps its previous mSelected.
            if (mMultiSelectEnable) {
                holder.setSelected(isMultiSelected(position));
            } else if (mSingleSelectEnable) {
                holder.setSelected(position == mSelectedPosition);
            }
            onBindViewHolder2(holder, position);
        }

        public abstract VH onCreateViewHolder2(@NonNull ViewGroup parent, int viewType);

        public abstract void onBindViewHolder2(@NonNull VH holder, int position);

        public boolean isAllSelected() {
            // Compares sizes only; with no items and an empty list it returns true.
            return mSelectedPositionList.size() == getItemCount();
        }

        public void setAllSelected(boolean flag) {
            // Does nothing unless multi selection is on; the delegate is not notified, and the
            // full rebind lets each holder pick up its state in onBindViewHolder.
            if (!mMultiSelectEnable) return;
            if (flag) {
                mSelectedPositionList.clear();
                for (int i = 0; i < getItemCount(); i++) {
                    mSelectedPositionList.add(i);
                }
                notifyDataSetChanged();
            } else {
                mSelectedPositionList.clear();
                notifyDataSetChanged();
            }
        }

        protected boolean onItemLongClickInternal(View v, int position) {
            // Long clicks are not consumed by default; subclasses override this to act and return
            // true.
            return false;
        }
        protected void onItemClickInternal(View v, int position) {
            // The branch order sets precedence: multi, then single, then a plain delegate click.
            if (mMultiSelectEnable) {
                handleMultiSelect(position);
            } else if (mSingleSelectEnable) {
                handleSingleSelect(position);
            } else {
                if (mAdapterDelegate2 != null) {
                    mAdapterDelegate2.onItemClick(v, position);
                }
            }
        }

        // 是否开启单选
        protected boolean mSingleSelectEnable = false;
        // 是否开启多选
        protected boolean mMultiSelectEnable = false;
        // 支持反选 （开启 单选）
        protected boolean mDeselectWhenReselect = true;
        // 选中项的 position（用于单选）
        protected int mSelectedPosition = -1;
        // 选中项的 position 集合（用于多选）
        private final ArrayList<Integer> mSelectedPositionList = new ArrayList<>();

        /**
         * Trace: selected 2, click 5 deselects 2, then stores and selects 5; clicking 5 again
         * clears to -1 only when mDeselectWhenReselect is true, and otherwise does nothing.
         */
        private void handleSingleSelect(int position) {
            if (mSingleSelectEnable) {
                if (position == mSelectedPosition) {
                    if (mDeselectWhenReselect) {
                        deselectItem(position, true);
                        mSelectedPosition = -1;
                    }
                } else {
                    // When nothing was selected, mSelectedPosition is -1 and deselectItem returns
                    // at once.
                    deselectItem(mSelectedPosition, true);
                    mSelectedPosition = position;
                    selectItem(mSelectedPosition, true);
                }
            }
        }

        private void handleMultiSelect(int position) {
            if (mMultiSelectEnable) {
                if (isMultiSelected(position)) {
                    // Integer.valueOf picks remove(Object); with list [3, 7], remove(7) by int
                    // would mean index 7 and throw.
                    mSelectedPositionList.remove(Integer.valueOf(position));
                    deselectItem(position, true);
                } else {
                    // Positions are appended in click order, so the list is not sorted.
                    mSelectedPositionList.add(position);
                    selectItem(position, true);
                }
            }
        }

        public boolean isMultiSelected(int position) {
            return mSelectedPositionList.contains(position);
        }

        /**
         * Only a visible holder is changed, and the delegate hears only then and only for clicks;
         * otherwise the stored state is applied at the next bind.
         */
        protected void deselectItem(int position, boolean fromClick) {
            if (position != -1) {
                final ViewHolder vh = findViewHolder(position);
                if (vh instanceof ViewHolder2) {
                    ((ViewHolder2) vh).setSelected(false);
                    if (mAdapterDelegate2 != null && fromClick) {
                        mAdapterDelegate2.onItemDeselected(vh.itemView, position);
                    }
                }
            }
        }

        protected void selectItem(int position, boolean fromClick) {
            if (position != -1) {
                final ViewHolder vh = findViewHolder(position);
                if (vh instanceof ViewHolder2) {
                    ((ViewHolder2) vh).setSelected(true);
                    if (mAdapterDelegate2 != null && fromClick) {
                        mAdapterDelegate2.onItemSelected(vh.itemView, position);
                    }
                }
            }
        }

        public boolean isSingleSelectEnable() {
            return mSingleSelectEnable;
        }
        /**
         * Switching modes neither clears the stored selection nor refreshes views.
         */
        public void setSingleSelectEnable(boolean singleSelectEnable) {
            mSingleSelectEnable = singleSelectEnable;
        }

        public boolean isMultiSelectEnable() {
            return mMultiSelectEnable;
        }
        public void setMultiSelectEnable(boolean multiSelectEnable) {
            mMultiSelectEnable = multiSelectEnable;
        }

        public void setDeselectWhenReselect(boolean deselectWhenReselect) {
            mDeselectWhenReselect = deselectWhenReselect;
        }
        public boolean isDeselectWhenReselect() {
            return mDeselectWhenReselect;
        }

        public void setSelectedPosition(int pos) {
            // Stores the value without updating views; visible holders reflect it only once
            // rebound.
            mSelectedPosition = pos;
        }
        public int getSelectedPosition() {
            return mSelectedPosition;
        }

        /**
         * Returns the internal list itself, so caller changes alter the selection directly.
         */
        public ArrayList<Integer> getSelectedPositionList() {
            return mSelectedPositionList;
        }

    }

}
