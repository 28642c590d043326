/*
 * Holds the point records for the records page and binds each to a cell showing title, time and
 * signed points. setDataList replaces the whole list for a first page or refresh. addDataList
 * appends a later page and notifies only the inserted range, so rows already shown are not
 * rebound.
 */
package cn.prirenia.auth.ui.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.auth.R;
import cn.prirenia.auth.viewdata.ACIntegralRecordItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.DateUtils;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.ArrayList;

public class ACIntegralRecordAdapter extends NPRecyclerView.NPAdapter<ACIntegralRecordAdapter.RecordViewHolder> {

    /**
     * Never null, because setDataList substitutes an empty list; getItemCount and addDataList rely
     * on that.
     */
    private ArrayList<ACIntegralRecordItemData> mDataList = new ArrayList<>();

    public void setDataList(ArrayList<ACIntegralRecordItemData> dataList) {
        // The caller's list object itself is kept, so later addDataList calls append into that
        // same list.
        mDataList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
    }

    public void addDataList(ArrayList<ACIntegralRecordItemData> dataList) {
        // A null or empty page changes nothing and sends no notification.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        // For example, 20 existing rows plus a page of 20 gives notifyItemRangeInserted(20, 20).
        int originCount = mDataList.size();
        int newItems = dataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(originCount, newItems);
    }

    @Nullable
    public ACIntegralRecordItemData getItemData(int position) {
        // Out-of-range positions give null, and onBindViewHolder then leaves that holder as it
        // was.
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }

        return mDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ac_layout_integral_record_cell, parent, false);
        return new RecordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        ACIntegralRecordItemData itemData = getItemData(position);
        if (itemData != null) {
            holder.setup(itemData);
        }
    }

    /**
     * 积分记录
     */
    public static class RecordViewHolder extends NPRecyclerView.NPViewHolder {

        TextView mTitleTV;

        TextView mPointsTV;

        TextView mTimeTV;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);

            mTitleTV = itemView.findViewById(R.id.ac_record_title_tv);
            mPointsTV = itemView.findViewById(R.id.ac_record_points_tv);
            mTimeTV = itemView.findViewById(R.id.ac_record_time_tv);
        }

        public void setup(ACIntegralRecordItemData itemData) {
            mTitleTV.setText(itemData.recordTitle);

            // Shown with the full date and time down to seconds.
            String recTime = DateUtils.stringFromDate(itemData.recordTime, "yyyy-MM-dd HH:mm:ss");
            mTimeTV.setText(recTime);

            // Incoming points get the accent color and a plus sign, and outgoing points a dark
            // color and a minus sign. The value is printed as stored, so 5 shows as "+ 5" or "-
            // 5". Both branches set the color, so a reused holder never keeps the previous row's
            // color.
            if (itemData.isIncoming) {
                mPointsTV.setTextColor(ResUtils.getColor(R.color.color_accent));
                String txt = StringUtils.format("+ %d", itemData.points);
                mPointsTV.setText(txt);
            } else {
                mPointsTV.setTextColor(ResUtils.getColor(R.color.color_333));
                String txt = StringUtils.format("- %d", itemData.points);
                mPointsTV.setText(txt);
            }
        }
    }
}
