/*
 * Drives a RecyclerView of subtitle orders: it holds a list of SBOrderCellData, inflates one row
 * per item and fills in the title, status and creation-time labels. Callers either replace the
 * whole list with setDataList or append a page with addDataList, and each call notifies the
 * RecyclerView of the matching change. The click listeners are stored on the adapter and handed to
 * each view holder when it is created, so they must be set before the first rows are created.
 */
package cn.prirenia.tools.smartsubtitles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;

import java.util.ArrayList;

public class SBOrderAdapter extends RecyclerView.Adapter<SBOrderAdapter.SBOrderViewHolder> {

    /**
     * Never null, because setDataList substitutes an empty list for null, so size and isEmpty can
     * always be called.
     */
    private ArrayList<SBOrderCellData> mDataList = new ArrayList<>();
    private NPRecyclerView.OnItemClickListener mOnItemClickListener;
    private OnCellMoreClickListener mOnCellMoreClickListener;

    public void setOnItemClickListener(NPRecyclerView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnCellMoreClickListener(OnCellMoreClickListener listener) {
        mOnCellMoreClickListener = listener;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes the caller makes to that
     * list reach the adapter. A full data-set change redraws every row.
     */
    public void setDataList(ArrayList<SBOrderCellData> cellDataList) {
        mDataList = cellDataList != null ? cellDataList : new ArrayList<SBOrderCellData>();
        notifyDataSetChanged();
    }

    /**
     * Only the appended range is announced. For example, with 10 rows and 5 new ones, positions 10
     * to 14 are reported as inserted. A null list is ignored.
     */
    public void addDataList(ArrayList<SBOrderCellData> cellDataList) {
        if (cellDataList == null) return;
        int sz = mDataList.size();
        int cnt = cellDataList.size();
        mDataList.addAll(cellDataList);
        notifyItemRangeInserted(sz, cnt);
    }

    /**
     * Returns null for any out-of-range position, and the fragment's actions rely on that to skip
     * stale or -1 positions.
     */
    public SBOrderCellData getItemData(int position) {
        if (position < 0 || position >= mDataList.size()) return null;
        return mDataList.get(position);
    }

    public boolean isEmpty() {
        return mDataList.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public SBOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sb_layout_subtitle_order, parent, false);
        SBOrderViewHolder viewHolder = new SBOrderViewHolder(cellView);
        // Listeners are copied when the holder is created, so changing them on the adapter later
        // does not reach holders that already exist.
        viewHolder.setOnItemClickListener(mOnItemClickListener);
        viewHolder.setOnCellMoreClickListener(mOnCellMoreClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SBOrderViewHolder viewHolder, int position) {
        SBOrderCellData cellData = getItemData(position);
        if (cellData != null) {
            viewHolder.setup(cellData);
        } else {
            // Clears the labels so a recycled row does not keep the text of an earlier order.
            viewHolder.reset();
        }
    }

    public interface OnCellMoreClickListener {
        void onMoreClick(View anchor, int itemPosition);
    }

    public static class SBOrderViewHolder extends NPRecyclerView.NPViewHolder {

        private TextView mTitleTV;
        private TextView mStatusTv;
        private TextView mCreateTimeTV;
        private Button mMoreBtn;
        private OnCellMoreClickListener mOnCellMoreClickListener;

        public SBOrderViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.sb_order_title_tv);
            mStatusTv = itemView.findViewById(R.id.sb_order_state_tv);
            mCreateTimeTV = itemView.findViewById(R.id.sb_order_time_tv);
            mMoreBtn = itemView.findViewById(R.id.sb_order_more_btn);

            // The listener field is read at click time, and the position is looked up on click so
            // it stays correct after inserts. If the row is not bound, getBindingAdapterPosition
            // gives -1, which is passed on as is and makes getItemData return null.
            mMoreBtn.setOnClickListener(v -> {
                if (mOnCellMoreClickListener != null) {
                    mOnCellMoreClickListener.onMoreClick(itemView, getBindingAdapterPosition());
                }
            });
        }

        public void setOnCellMoreClickListener(OnCellMoreClickListener listener) {
            mOnCellMoreClickListener = listener;
        }

        public void reset() {
            mTitleTV.setText(null);
            mStatusTv.setText(null);
            mCreateTimeTV.setText(null);
        }

        public void setup(SBOrderCellData cellData) {
            mTitleTV.setText(cellData.orderName);
            mStatusTv.setText(cellData.orderStatus.showName());
            mCreateTimeTV.setText(cellData.getCreateTime());
        }
    }
}
