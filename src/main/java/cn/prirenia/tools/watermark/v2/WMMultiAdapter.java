/*
 * Lists parsed results as cover-and-title rows in multi-select mode. Each row's checkbox mirrors
 * the selection state that the base adapter applies through setSelected. setDataList replaces the
 * data and addDataList appends the next page. getSelectedAuthList maps the selected positions back
 * to items for the caller.
 */
package cn.prirenia.tools.watermark.v2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.common.libs.glide.Glider;
import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.watermark.data.WMResultItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;

import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;

public class WMMultiAdapter extends NPRecyclerView2.Adapter2<WMMultiAdapter.ResultViewHolder> {

    /**
     * Owned by the adapter: setDataList and addDataList copy the given items into this list rather
     * than keeping the caller's list.
     */
    private final ArrayList<WMResultItemData> mDataList = new ArrayList<>();

    public WMMultiAdapter() {
        setMultiSelectEnable(true);
    }

    /**
     * Clears and refills the list, then redraws every row.
     */
    public void setDataList(ArrayList<WMResultItemData> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Appends and reports only the new range. With 20 rows and 10 new items, positionStart is 20
     * and itemCount is 10, so the existing rows are not rebound.
     */
    public void addDataList(ArrayList<WMResultItemData> dataList) {
        int positionStart = mDataList.size();
        int itemCount = dataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public WMResultItemData getItemData(int position) {
        return NPArrays.getItemData(mDataList, position);
    }

    /**
     * Follows the order of getSelectedPositionList. Positions whose lookup returns null are
     * skipped, so the result can be shorter than the selection.
     */
    public ArrayList<WMResultItemData> getSelectedAuthList() {
        ArrayList<WMResultItemData> result = new ArrayList<>();
        for (Integer position : getSelectedPositionList()) {
            WMResultItemData itemData = getItemData(position);
            if (itemData != null) {
                result.add(itemData);
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder2(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wm_multi_result_cell, parent, false);
        return new ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder2(@NonNull ResultViewHolder holder, int position) {
        // A null item skips setup and leaves the row's previous cover and title.
        WMResultItemData itemData = getItemData(position);
        if (itemData != null) {
            holder.setup(itemData);
        }
    }


    public static class ResultViewHolder extends NPRecyclerView2.ViewHolder2 {

        private MaterialCheckBox mCheckBox;
        private ImageView mCoverIv;
        private TextView mTitleTv;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.wm_check_box);
            mCoverIv = itemView.findViewById(R.id.wm_cover_iv);
            mTitleTv = itemView.findViewById(R.id.wm_title_tv);
            // The checkbox takes no clicks itself; only setSelected changes its checked state.
            mCheckBox.setClickable(false);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            mCheckBox.setChecked(selected);
        }

        public void setup(WMResultItemData itemData) {
            Glider.setImage(mCoverIv, itemData.cover);
            mTitleTv.setText(itemData.title);
        }
    }
}
