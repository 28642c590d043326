/*
 * Shows task rows, each with a title, a status coloured by the task's success code, and a copy
 * button. The button is enabled only for finished tasks. Row taps and copy taps go to one
 * AdapterDelegate that each holder receives when it is created. The adapter owns its list:
 * setDataList replaces the contents, addDataList appends a page and announces only the inserted
 * range, and clear empties it.
 */
package cn.prirenia.tools.videotranslate.ui.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.videotranslate.viewmodel.VTTaskRes;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.ArrayList;

public class VTTaskAdapter extends NPRecyclerView.NPAdapter<VTTaskAdapter.OrderViewHolder> {
    
    /**
     * Final and owned by the adapter: incoming lists are copied in, so the caller's list can
     * change without affecting the rows shown.
     */
    private final ArrayList<VTTaskRes.VTTaskItemModel> mDataList = new ArrayList<>();
    /**
     * Passed to every row on bind, together with mSectionHeader.
     */
    private boolean mLoading = false;
    private boolean mSectionHeader = true;
    private AdapterDelegate mAdapterDelegate;
    
    public void setSectionHeader(boolean enable) {
        mSectionHeader = enable;
    }
    
    public void setAdapterDelegate(AdapterDelegate adapterDelegate) {
        mAdapterDelegate = adapterDelegate;
    }
    
    public void setDataList(ArrayList<VTTaskRes.VTTaskItemModel> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        
        notifyDataSetChanged();
    }
    
    /**
     * Announces only the new range. For example, with 20 rows present and 10 arriving, start is 20
     * and count is 10, so the rows already shown are not rebound.
     */
    public void addDataList(ArrayList<VTTaskRes.VTTaskItemModel> dataList) {
        int start = mDataList.size();
        int count = dataList.size();
        
        mDataList.addAll(dataList);
        
        notifyItemRangeInserted(start, count);
    }
    
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
    
    public VTTaskRes.VTTaskItemModel getItemData(int position) {
        return NPArrays.getItemData(mDataList, position);
    }
    
    public void setLoading(boolean loading) {
        mLoading = loading;
        
        // Only position 0 is rebound, so only the first row receives the new loading value until
        // the others are bound again.
        notifyItemChanged(0);
    }
    
    @Override
    public int getItemCount() {
        return mDataList.size();
    }
    
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vt_task_cell, parent, false);
        OrderViewHolder viewHolder = new OrderViewHolder(view);
        // The holder keeps the delegate that is current when it is created, so setAdapterDelegate
        // has to be called before the RecyclerView creates any holders; holders created earlier
        // would keep the old delegate or null.
        viewHolder.setOnItemClickListener(mAdapterDelegate);
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        VTTaskRes.VTTaskItemModel itemData = getItemData(position);
        if (itemData != null) {
            holder.setup(itemData, mLoading, mSectionHeader);
        }
    }
    
    public interface AdapterDelegate extends NPRecyclerView.OnItemClickListener {
        void onItemCopyClick(int position);
    }
    
    public static class OrderViewHolder extends NPRecyclerView.NPViewHolder {
        
        private final TextView mTitleTv;
        private final TextView mStatusTv;
        private final TextView mCopyTv;
        private ImageView mImageView;
        
        public OrderViewHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.cw_order_title_tv);
            mStatusTv = itemView.findViewById(R.id.cw_order_status_tv);
            mCopyTv = itemView.findViewById(R.id.cw_order_copy_tv);
            // Starts disabled; setup enables it only for finished tasks, so a fresh holder never
            // accepts a copy tap before it is bound.
            mCopyTv.setEnabled(false);
            mCopyTv.setOnClickListener(v -> {
                // The position is passed on unchecked and can be RecyclerView.NO_POSITION while
                // the row is being removed, so the receiver has to check it.
                int adapterPosition = getBindingAdapterPosition();
                // Copy taps reach the listener only when it is an AdapterDelegate; a plain
                // item-click listener gets nothing.
                if (mItemClickListener instanceof AdapterDelegate) {
                    ((AdapterDelegate) mItemClickListener).onItemCopyClick(adapterPosition);
                }
            });
            mImageView = itemView.findViewById(R.id.cw_order_icon_iv);
        }
        
        public void setup(VTTaskRes.VTTaskItemModel itemModel, boolean loading, boolean sectionHeader) {
            // A blank title hides the title view, so the row collapses to status and copy. The
            // text is still set, so the view holds the current value if it is shown again.
            if (StringUtils.isBlank(itemModel.title)) {
                mTitleTv.setVisibility(View.GONE);
            } else {
                mTitleTv.setVisibility(View.VISIBLE);
            }
            mTitleTv.setText(itemModel.title);
            mStatusTv.setText(itemModel.status);
            // Success code "2" gives green, "1" gives red, and anything else, including null or
            // "0", gives blue. A null code falls through because equalsIgnoreCase returns false
            // for a null argument.
            if ("2".equalsIgnoreCase(itemModel.success)) {
                mStatusTv.setTextColor(ResUtils.getColor(R.color.np_system_green));
            } else if ("1".equalsIgnoreCase(itemModel.success)) { // 失败
                mStatusTv.setTextColor(ResUtils.getColor(R.color.np_system_red));
            } else {
                mStatusTv.setTextColor(ResUtils.getColor(R.color.np_system_blue));
            }
            
            // Enabled state and icon change together: only code "2" enables copying. Every other
            // code sets both back to the disabled look, which matters because holders are reused
            // for other rows.
            if ("2".equalsIgnoreCase(itemModel.success)) {
                mCopyTv.setEnabled(true);
                mCopyTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tools_copy_icon_enable, 0, 0, 0);
            } else {
                mCopyTv.setEnabled(false);
                mCopyTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tools_copy_icon_disable, 0, 0, 0);
            }
        }
    }
}
