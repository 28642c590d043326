/*
 * RecyclerView adapter that shows order rows from mDataList, all inflated from one cell layout.
 * setDataList replaces the rows and addDataList appends to them. The first row can show a section
 * header whose spinner and refresh button follow the shared mLoading flag. Each holder receives
 * the AdapterDelegate as its click listener when it is created, and that listener also gets copy
 * clicks. The refresh button bypasses the delegate and posts a refresh notification through
 * CWOrderFragment.notifyRefresh.
 */
package cn.prirenia.tools.copywriting.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.enums.CWTaskType;
import cn.prirenia.tools.copywriting.viewdata.CWOrderItemData;
import cn.prirenia.tools.copywriting.viewdata.CWOrderStatus;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPTextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;

public class CWOrderAdapter extends NPRecyclerView.NPAdapter<CWOrderAdapter.OrderViewHolder> {

    private ArrayList<CWOrderItemData> mDataList = new ArrayList<>();
    private AdapterDelegate mAdapterDelegate;
    private boolean mLoading = false;
    /**
     * When false, no row shows the header; when true, only the row at adapter position 0 shows it.
     */
    private boolean mSectionHeader = true;

    public void setSectionHeader(boolean sectionHeader) {
        this.mSectionHeader = sectionHeader;
    }

    public void setAdapterDelegate(AdapterDelegate adapterDelegate) {
        this.mAdapterDelegate = adapterDelegate;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list don't
     * reach the adapter. A null argument throws.
     */
    public void setDataList(ArrayList<CWOrderItemData> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows and reports only that range. With 20 rows and 5 new items,
     * positions 20 to 24 are reported as inserted.
     */
    public void addDataList(ArrayList<CWOrderItemData> dataList) {
        int start = mDataList.size();
        int count = dataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(start, count);
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public CWOrderItemData getItemData(int position) {
        return NPArrays.getItemData(mDataList, position);
    }

    public void setLoading(boolean loading) {
        this.mLoading = loading;
        // Only position 0 carries the spinner and refresh button, so only that row is rebound.
        // Other rows read mLoading whenever they are bound anyway.
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cw_order_cell, parent, false);
        OrderViewHolder viewHolder = new OrderViewHolder(view);
        // Holders keep the delegate they were created with, so a delegate set later reaches only
        // holders created after that.
        viewHolder.setOnItemClickListener(mAdapterDelegate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        CWOrderItemData itemData = getItemData(position);
        // A null item leaves the holder's views as they were.
        if (itemData != null) holder.setup(itemData, mLoading, mSectionHeader);
    }

    public static class OrderViewHolder extends NPRecyclerView.NPViewHolder {

        private RelativeLayout mHeader;
        private TextView mHeaderTv;
        private CircularProgressIndicator mProgressIndicator;
        private TextView mTitleTv;
        private TextView mStatusTv;
        private TextView mCopyTv;
        private NPTextView mRefreshBtn;
        private ImageView mImageView;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mHeader = (RelativeLayout) itemView.findViewById(R.id.cw_order_item_header);
            this.mHeaderTv = (TextView) itemView.findViewById(R.id.cw_order_list_title_tv);
            this.mProgressIndicator = (CircularProgressIndicator) itemView.findViewById(R.id.cw_order_list_loading_indicator);
            this.mTitleTv = (TextView) itemView.findViewById(R.id.cw_order_title_tv);
            this.mStatusTv = (TextView) itemView.findViewById(R.id.cw_order_status_tv);
            this.mCopyTv = (TextView) itemView.findViewById(R.id.cw_order_copy_tv);
            // Starts disabled; setup enables it only for orders whose status is SUCCESS.
            this.mCopyTv.setEnabled(false);
            this.mCopyTv.setOnClickListener(v -> {
                // The position is read at click time because rows can move after binding.
                // RecyclerView reports NO_POSITION (-1) when the row is not bound.
                int position = getBindingAdapterPosition();
                // Copy clicks go only to a listener that is an AdapterDelegate; a plain
                // OnItemClickListener receives nothing.
                if (mItemClickListener instanceof AdapterDelegate) ((AdapterDelegate) mItemClickListener).onItemCopyClick(position);
            });
            this.mRefreshBtn = (NPTextView) itemView.findViewById(R.id.cw_task_refresh_btn);
            // Goes through the refresh notification instead of the delegate, so the list reloads
            // without the holder needing a reference to the fragment.
            this.mRefreshBtn.setOnClickListener(v -> CWOrderFragment.notifyRefresh());
            this.mImageView = (ImageView) itemView.findViewById(R.id.cw_order_icon_iv);
        }

        public void setup(CWOrderItemData itemData, boolean loading, boolean sectionHeader) {
            // Only the holder bound at position 0 shows the header. The refresh button becomes
            // INVISIBLE rather than GONE while loading, so it keeps its space in the header.
            if (getBindingAdapterPosition() == 0 && sectionHeader) {
                this.mHeader.setVisibility(View.VISIBLE);
                this.mProgressIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
                this.mRefreshBtn.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            } else {
                this.mHeader.setVisibility(View.GONE);
            }
            // A blank title hides the view, but the text is still set so a recycled row never
            // keeps an old title.
            if (StringUtils.isBlank(itemData.title)) this.mTitleTv.setVisibility(View.GONE);
            else this.mTitleTv.setVisibility(View.VISIBLE);
            this.mTitleTv.setText(itemData.title);
            // status is used without a null check, so every item must carry one.
            this.mStatusTv.setText(itemData.status.getName());
            this.mStatusTv.setTextColor(itemData.status.showColor());
            // Both branches set the enabled state and the icon together, because a recycled holder
            // may come from a row with a different status.
            if (itemData.status == CWOrderStatus.SUCCESS) {
                this.mCopyTv.setEnabled(true);
                this.mCopyTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tools_copy_icon_enable, 0, 0, 0);
            } else {
                this.mCopyTv.setEnabled(false);
                this.mCopyTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tools_copy_icon_disable, 0, 0, 0);
            }
            // Task types other than video and audio leave the image view unchanged.
            if (itemData.taskType == CWTaskType.video) {
                this.mImageView.setImageResource(R.drawable.cw_order_icon1);
            } else if (itemData.taskType == CWTaskType.audio) {
                this.mImageView.setImageResource(R.drawable.cw_order_icon2);
            }
        }

    }


    /**
     * Adds a copy-button callback to the row click listener; CWOrderFragment implements both.
     */
    public interface AdapterDelegate extends NPRecyclerView.OnItemClickListener {

        void onItemCopyClick(int position);

    }

}
