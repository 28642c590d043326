/*
 * Supplies a fixed list of four membership benefit entries, each a label and an icon, to a
 * recycler view. The list is filled once in the constructor and nothing here changes it
 * afterwards, so the item count stays at four. Binding copies the label and icon of the entry at
 * the given position into the holder's views.
 */
package cn.prirenia.tools.videoremover.vip;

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

public class VRVipEquityAdapter extends NPRecyclerView.NPAdapter<VRVipEquityAdapter.EquityViewHolder> {

    /**
     * Insertion order in the constructor is the display order.
     */
    private final ArrayList<AFVipEquityItemData> mDataList = new ArrayList<>();

    public VRVipEquityAdapter() {
        AFVipEquityItemData itemData = new AFVipEquityItemData();
        // The embedded "\n" is passed straight to setText, splitting the label into two lines.
        itemData.name = "每月可用\n300分钟";
        itemData.imageRes = R.drawable.ai_face_vip_equipty_beauty_ic;
        mDataList.add(itemData);

        AFVipEquityItemData itemData1 = new AFVipEquityItemData();
        itemData1.name = "AI智能自动抹除字幕";
        itemData1.imageRes = R.drawable.ai_face_vip_equipty_template_ic;
        mDataList.add(itemData1);

        AFVipEquityItemData itemData2 = new AFVipEquityItemData();
        itemData2.name = "免排队\n极速处理";
        itemData2.imageRes = R.drawable.ai_face_vip_equipty_priority_ic;
        mDataList.add(itemData2);

        AFVipEquityItemData itemData3 = new AFVipEquityItemData();
        itemData3.name = "抖音、快手等视频文字抹除";
        itemData3.imageRes = R.drawable.ai_face_vip_equipty_save_ic;
        mDataList.add(itemData3);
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

    public static class EquityViewHolder extends NPRecyclerView.NPViewHolder {

        ImageView mIconIV;
        TextView mNameTV;

        /**
         * Looks both child views up once per holder, so each rebind through setup only sets text
         * and image. Both ids must exist in the inflated item layout for setup to have views to
         * write to.
         */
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
}
