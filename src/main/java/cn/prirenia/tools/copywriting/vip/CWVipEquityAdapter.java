/*
 * Supplies a fixed, in-memory list of four benefit tiles to a RecyclerView. The constructor fills
 * mDataList once, onCreateViewHolder inflates one tile layout per holder, and onBindViewHolder
 * hands the entry at each position to EquityViewHolder.setup, which copies its text and icon into
 * the views. Nothing changes the list after construction, so the item count is always four.
 */
package cn.prirenia.tools.copywriting.vip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.data.AFVipEquityItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;

import java.util.ArrayList;

public class CWVipEquityAdapter extends NPRecyclerView.NPAdapter<CWVipEquityAdapter.EquityViewHolder> {

    /**
     * Filled only in the constructor. getItemCount and onBindViewHolder both read it, so every
     * position the RecyclerView asks for, 0 to 3, is in range for mDataList.get.
     */
    private final ArrayList<AFVipEquityItemData> mDataList = new ArrayList<>();

    /**
     * Looks up the icon and name views once per inflated tile, so rebinding a recycled tile only
     * sets values.
     */
    public static class EquityViewHolder extends NPRecyclerView.NPViewHolder {

        ImageView mIconIV;
        TextView mNameTV;

        public EquityViewHolder(@NonNull View itemView) {
            super(itemView);
            mIconIV = itemView.findViewById(R.id.equity_icon_iv);
            mNameTV = itemView.findViewById(R.id.equity_name_tv);
        }

        public void setup(AFVipEquityItemData itemData) {
            mNameTV.setText(itemData.name);
            mIconIV.setImageResource(itemData.imageRes);
        }
    }

    /**
     * Each braced block builds one entry in its own scope, so the local name itemData can be
     * reused. The order of the adds is the order the tiles appear. A \n inside a name breaks that
     * label onto a second line in the TextView.
     */
    public CWVipEquityAdapter() {
        {
            AFVipEquityItemData itemData = new AFVipEquityItemData();
            itemData.name = "每月可用\n500分钟";
            itemData.imageRes = R.drawable.ai_face_vip_equipty_beauty_ic;
            mDataList.add(itemData);
        }

        {
            AFVipEquityItemData itemData = new AFVipEquityItemData();
            itemData.name = "音视频提取\n演讲内容";
            itemData.imageRes = R.drawable.ai_face_vip_equipty_template_ic;
            mDataList.add(itemData);
        }

        {
            AFVipEquityItemData itemData = new AFVipEquityItemData();
            itemData.name = "免排队\n极速处理";
            itemData.imageRes = R.drawable.ai_face_vip_equipty_priority_ic;
            mDataList.add(itemData);
        }

        {
            AFVipEquityItemData itemData = new AFVipEquityItemData();
            itemData.name = "抖音、快手等视频文案提取";
            itemData.imageRes = R.drawable.ai_face_vip_equipty_save_ic;
            mDataList.add(itemData);
        }
    }

    @NonNull
    @Override
    public EquityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ai_face_vip_euity_item_layout, parent, false);
        return new EquityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EquityViewHolder holder, int position) {
        AFVipEquityItemData itemData = mDataList.get(position);
        holder.setup(itemData);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
