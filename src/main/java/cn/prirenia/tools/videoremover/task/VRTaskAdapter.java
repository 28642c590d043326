/*
 * Recycler adapter for the task list. It keeps its own copy of the order items and binds each one
 * to an OrderViewHolder cell. The first cell also serves as the list header, and only when section
 * headers are enabled. Depending on the loading flag, that header shows either a progress
 * indicator or a refresh button. A tap on a cell goes to the delegate as an item click, and a tap
 * on the copy label goes to its onItemCopyClick. The refresh button posts the task-refresh
 * notification that VRTaskFragment listens for.
 */
package cn.prirenia.tools.videoremover.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.videoremover.viewdata.VROrderItemData;
import cn.prirenia.tools.videoremover.viewdata.VROrderStatus;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPTextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;

public class VRTaskAdapter extends NPRecyclerView.NPAdapter<VRTaskAdapter.OrderViewHolder> {

    /**
     * Adds a copy callback to item clicks. The holder calls it only when the listener it was given
     * is of this type.
     */
    public interface AdapterDelegate extends NPRecyclerView.OnItemClickListener {
        void onItemCopyClick(int position);
    }


    /**
     * The adapter's own list. The setters copy items in, so adding to or removing from the
     * caller's list later does not change what is shown.
     */
    private final ArrayList<VROrderItemData> mDataList = new ArrayList<>();
    private AdapterDelegate mAdapterDelegate;
    /**
     * Read when binding the first cell, to choose between the spinner and the refresh button.
     */
    private boolean mLoading = false;
    /**
     * When false, no cell shows the header, not even the first one.
     */
    private boolean mSectionHeader = true;

    public void setSectionHeader(boolean sectionHeader) {
        this.mSectionHeader = sectionHeader;
    }

    public void setAdapterDelegate(AdapterDelegate adapterDelegate) {
        mAdapterDelegate = adapterDelegate;
    }

    /**
     * Replaces every item and redraws all cells. infoList must not be null, because addAll would
     * throw.
     */
    public void setDataList(ArrayList<VROrderItemData> infoList) {
        mDataList.clear();
        mDataList.addAll(infoList);

        notifyDataSetChanged();
    }

    /**
     * Appends and notifies only the new range. For example, with 20 items already present, adding
     * 10 inserts positions 20 to 29.
     */
    public void addDataList(ArrayList<VROrderItemData> infoList) {
        int startPosition = mDataList.size();
        int itemCount = infoList.size();
        mDataList.addAll(infoList);

        notifyItemRangeInserted(startPosition, itemCount);
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }


    public VROrderItemData getItemData(int position) {
        return NPArrays.getItemData(mDataList, position);
    }

    public void setLoading(boolean loading) {
        this.mLoading = loading;
        // Only cell 0 carries the header, so only that cell is rebound. When the list is empty
        // there is no cell to show the spinner.
        notifyItemChanged(0);
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_order_cell, parent, false);
        OrderViewHolder viewHolder = new OrderViewHolder(view);
        // The delegate is handed over when the holder is created. Set it before the adapter is
        // attached, or the cells made earlier will not get it.
        viewHolder.setOnItemClickListener(mAdapterDelegate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        VROrderItemData itemData = getItemData(position);
        if (itemData != null) {
            holder.setup(itemData, mLoading, mSectionHeader);
        }
    }


    /**
     * One task cell. Its header views exist in every cell but are shown only on the first.
     */
    public static class OrderViewHolder extends NPRecyclerView.NPViewHolder {

        private TextView mHeaderTv;
        private final CircularProgressIndicator mProgressIndicator;
        private final RelativeLayout mHeader;
        private final TextView mStatusTv;
        private final TextView mTitleTv;
        private final TextView mCopyTv;
        private final NPTextView mRefreshBtn;
        private ImageView mImageView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.cw_order_item_header);
            mHeaderTv = itemView.findViewById(R.id.cw_order_list_title_tv);
            // The header title is fixed text meaning task records.
            mHeaderTv.setText("任务记录");
            mProgressIndicator = itemView.findViewById(R.id.cw_order_list_loading_indicator);
            mTitleTv = itemView.findViewById(R.id.cw_order_title_tv);
            mStatusTv = itemView.findViewById(R.id.cw_order_status_tv);
            mCopyTv = itemView.findViewById(R.id.cw_order_copy_tv);
            // Starts out disabled. setup enables it only for SUCCESS items.
            mCopyTv.setEnabled(false);
            mCopyTv.setOnClickListener(view -> {

                // The position is read at click time rather than at bind time, so inserts made
                // since binding are reflected.
                int position = this.getBindingAdapterPosition();
                if (null == mItemClickListener) {
                    return;
                }
                // A plain item-click listener that is not an AdapterDelegate gets no copy
                // callback.
                if (mItemClickListener instanceof AdapterDelegate) {
                    ((AdapterDelegate) mItemClickListener).onItemCopyClick(position);
                }
            });

            mRefreshBtn = itemView.findViewById(R.id.cw_task_refresh_btn);
            mRefreshBtn.setOnClickListener(view -> {
                // The refresh goes through the notification centre, so the cell needs no reference
                // to the fragment.
                VRTaskFragment.notifyRefresh();
            });
            mImageView = itemView.findViewById(R.id.cw_order_icon_iv);
        }

        public void setup(VROrderItemData item, boolean loading, boolean headerVisible) {

            // Uses this binding's adapter position, so only the cell now at position 0 can show
            // the header.
            int position = this.getBindingAdapterPosition();

            if (position == 0 && headerVisible) {
                mHeader.setVisibility(View.VISIBLE);
                // While loading, the spinner shows and the refresh button is made INVISIBLE rather
                // than GONE. The button keeps its space, so the header layout does not shift.
                mProgressIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
                mRefreshBtn.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            } else {
                mHeader.setVisibility(View.GONE);
            }

            // A blank title hides its text view instead of leaving an empty line.
            if (StringUtils.isBlank(item.title)) {
                mTitleTv.setVisibility(View.GONE);
            } else {
                mTitleTv.setVisibility(View.VISIBLE);
            }
            mTitleTv.setText(item.title);
            // item.status must not be null, because both its name and its colour are read here.
            mStatusTv.setText(item.status.getName());
            mStatusTv.setTextColor(item.status.showColor());
            // Both branches set the enabled state and the icon, because a recycled cell would
            // otherwise keep the previous item's state.
            if (item.status == VROrderStatus.SUCCESS) {
                mCopyTv.setEnabled(true);
                mCopyTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tools_copy_icon_enable, 0, 0, 0);
            } else {
                mCopyTv.setEnabled(false);
                mCopyTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tools_copy_icon_disable, 0, 0, 0);
            }

        }
    }
}
