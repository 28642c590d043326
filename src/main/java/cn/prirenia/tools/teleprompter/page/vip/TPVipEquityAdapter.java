/*
 * Shows a fixed list of membership benefits, each a name with an icon, in a RecyclerView. The
 * constructor builds all seven entries once. onCreateViewHolder inflates a row, EquityViewHolder
 * looks up its icon and name views, and onBindViewHolder copies the entry at that position into
 * them.
 */
package cn.prirenia.tools.teleprompter.page.vip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.data.TPVipEquityItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;

import java.util.ArrayList;

public class TPVipEquityAdapter extends NPRecyclerView.NPAdapter<TPVipEquityAdapter.EquityViewHolder> {

    /**
     * Filled only by the constructor and never changed afterwards, so getItemCount stays at seven
     * and every position passed to onBindViewHolder is in range.
     */
    private final ArrayList<TPVipEquityItemData> mDataList = new ArrayList<>();

    public TPVipEquityAdapter() {
        mDataList.add(new TPVipEquityItemData("提词板模式", R.drawable.tp_vip_equity_board_ic));
        mDataList.add(new TPVipEquityItemData("悬浮窗模式", R.drawable.tp_vip_equity_pip_ic));
        mDataList.add(new TPVipEquityItemData("录制模式", R.drawable.tp_vip_equity_record_ic));

        mDataList.add(new TPVipEquityItemData("滚动提词", R.drawable.tp_vip_equity_scrollable_ic));

        mDataList.add(new TPVipEquityItemData("AI提词", R.drawable.tp_vip_equity_ai_ic));
        mDataList.add(new TPVipEquityItemData("不限台本个数", R.drawable.tp_vip_equity_script_ic));

        mDataList.add(new TPVipEquityItemData("不限录制时长", R.drawable.tp_vip_equity_record_unlimit_ic));
    }

    @NonNull
    @Override
    public EquityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it here; the RecyclerView attaches it itself.
        var itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ai_face_vip_euity_item_layout, parent, false);

        return new EquityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EquityViewHolder holder, int position) {
        holder.setup(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public static class EquityViewHolder extends NPRecyclerView.NPViewHolder {

        ImageView mIconIV;
        TextView mNameTV;

        public EquityViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused on every rebind.
            mIconIV = itemView.findViewById(R.id.equity_icon_iv);
            mNameTV = itemView.findViewById(R.id.equity_name_tv);
        }

        public void setup(TPVipEquityItemData itemData) {
            mNameTV.setText(itemData.name);
            mIconIV.setImageResource(itemData.imageRes);
        }
    }
}
