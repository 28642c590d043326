/*
 * Shows a fixed list of four VIP privileges, each an icon with a caption, in a RecyclerView. The
 * constructor fills the list once and nothing changes it afterward, so the adapter always reports
 * four items; onCreateViewHolder inflates one row per holder and onBindViewHolder hands the item
 * at that position to the holder's setup.
 */
package cn.prirenia.tools.aiface.vip;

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

/**
 * 特权列表
 */
public class AFVipEquityAdapter extends NPRecyclerView.NPAdapter<AFVipEquityAdapter.EquityViewHolder> {

    /**
     * Filled only by the constructor; its order is the display order.
     */
    private final ArrayList<AFVipEquityItemData> mDataList = new ArrayList<>();

    public AFVipEquityAdapter() {

        AFVipEquityItemData itemData1 = new AFVipEquityItemData();
        itemData1.name = "智能美颜";
        itemData1.imageRes = R.drawable.ai_face_vip_equipty_beauty_ic;
        mDataList.add(itemData1);

        AFVipEquityItemData itemData2 = new AFVipEquityItemData();
        itemData2.name = "精美模版";
        itemData2.imageRes = R.drawable.ai_face_vip_equipty_template_ic;
        mDataList.add(itemData2);

        AFVipEquityItemData itemData3 = new AFVipEquityItemData();
        itemData3.name = "优先处理";
        itemData3.imageRes = R.drawable.ai_face_vip_equipty_priority_ic;
        mDataList.add(itemData3);

        AFVipEquityItemData itemData4 = new AFVipEquityItemData();
        itemData4.name = "随时保存";
        itemData4.imageRes = R.drawable.ai_face_vip_equipty_save_ic;
        mDataList.add(itemData4);
    }

    @NonNull
    @Override
    public EquityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ai_face_vip_euity_item_layout, parent, false);
        return new EquityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EquityViewHolder holder, int position) {
        holder.setup(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the icon and caption views once at creation, so each bind only sets text and image.
     */
    public static class EquityViewHolder extends NPRecyclerView.NPViewHolder {

        ImageView mIconIV;
        TextView mNameTV;

        public EquityViewHolder(View itemView) {
            super(itemView);
            mIconIV = itemView.findViewById(R.id.equity_icon_iv);
            mNameTV = itemView.findViewById(R.id.equity_name_tv);
        }

        /**
         * Overwrites both views on every bind, so a recycled holder never keeps an earlier item's
         * caption or icon.
         */
        public void setup(AFVipEquityItemData itemData) {
            mNameTV.setText(itemData.name);
            mIconIV.setImageResource(itemData.imageRes);
        }
    }
}
