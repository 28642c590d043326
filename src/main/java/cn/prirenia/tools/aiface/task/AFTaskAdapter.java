/*
 * RecyclerView adapter that shows task rows, each with a title, a time and a status text colored
 * by its status. setDataList swaps the whole list and addDataList appends to it, and each is
 * followed by the matching notify call. Each holder takes the click listener that was set at the
 * moment it was created.
 */
package cn.prirenia.tools.aiface.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.data.AFTaskItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;

import java.util.ArrayList;

public class AFTaskAdapter extends NPRecyclerView.NPAdapter<AFTaskAdapter.AFTaskViewHolder> {

    private ArrayList<AFTaskItemData> mDataList;
    private NPRecyclerView.OnItemClickListener mOnItemClickListener;

    public AFTaskAdapter() {
        mDataList = new ArrayList<>();
    }

    public void setOnItemClickListener(NPRecyclerView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setDataList(ArrayList<AFTaskItemData> dataList) {
        // Null or empty input is ignored, so this can't clear the list and the old rows stay.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // The caller's list object itself is kept, so later addDataList calls append into that
        // same list.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addDataList(ArrayList<AFTaskItemData> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // The start index is read before addAll, so with 30 rows plus 15 new ones the call is
        // notifyItemRangeInserted(30, 15).
        int start = mDataList.size();
        int count = dataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(start, count);
    }

    public AFTaskItemData getItemData(int index) {
        // This may return null, and both the fragment's click handler and onBindViewHolder check
        // for that.
        return NPArrays.getItemData(mDataList, index);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public AFTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.af_task_cell, parent, false);
        AFTaskViewHolder holder = new AFTaskViewHolder(v);
        // The listener is read only here, so setOnItemClickListener must run before holders are
        // created if every row is to get it.
        holder.setOnItemClickListener(mOnItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(AFTaskViewHolder holder, int position) {
        AFTaskItemData itemData = NPArrays.getItemData(mDataList, position);
        if (itemData != null) {
            holder.setup(itemData);
        }
    }

    public static class AFTaskViewHolder extends NPRecyclerView.NPViewHolder {

        TextView mTitleTV;
        TextView mTimeTV;
        TextView mStatusTV;

        public AFTaskViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.task_title_tv);
            mTimeTV = itemView.findViewById(R.id.task_time_tv);
            mStatusTV = itemView.findViewById(R.id.task_status_tv);
        }

        public void setup(AFTaskItemData itemData) {
            mTitleTV.setText(itemData.title);
            mTimeTV.setText(itemData.addTime);
            // status must be non-null here, since both the message and the text color come from
            // it.
            mStatusTV.setText(itemData.status.getMsg());
            mStatusTV.setTextColor(itemData.status.showColor());
        }
    }
}
