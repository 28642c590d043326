/*
 * Supplies a fixed list of six filter choices to a single-selection recycler view. Each choice
 * pairs normal and selected images with a display name and a library filter name. The constructor
 * enables single selection and preselects position 0, the entry without a filter name, so a new
 * adapter shows no filter chosen. Each row binds its name and drawable, and selection changes are
 * forwarded to the row's image view. A null dynamicColorName here is what
 * TPBeautyUtils.getDynamicColor turns into a null DynamicColor.
 */
package cn.prirenia.tools.teleprompter.lib.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;

import java.util.ArrayList;

public class TPFilterAdapter extends NPRecyclerView2.Adapter2<TPFilterAdapter.TPFilterViewHolder> {

    private ArrayList<TPFilterItemData> mDataList = new ArrayList<>();

    public TPFilterAdapter() {
        // Selection state lives in the base adapter. Position 0 is set before the list is filled
        // and matches the first entry added below.
        setSingleSelectEnable(true);
        setSelectedPosition(0);

        TPFilterItemData data;

        data = new TPFilterItemData();
        data.normalImgRes = R.drawable.tp_filter_no_transition_normal;
        data.selectedImgRes = R.drawable.tp_filter_no_transition_selected;
        // The first entry has no filter name, so resolving it yields no DynamicColor. It must stay
        // at index 0 to match the preselected position.
        data.dynamicColorName = null;
        data.filterName = "无";
        mDataList.add(data);

        data = new TPFilterItemData();
        data.normalImgRes = R.drawable.tp_filter_micro_light_normal;
        data.selectedImgRes = R.drawable.tp_filter_micro_light_selected;
        data.dynamicColorName = "healthy";
        data.filterName = "微光";
        mDataList.add(data);

        data = new TPFilterItemData();
        data.normalImgRes = R.drawable.tp_filter_pure_fresh_normal;
        data.selectedImgRes = R.drawable.tp_filter_pure_fresh_selected;
        data.dynamicColorName = "fairytale";
        data.filterName = "清新";
        mDataList.add(data);

        data = new TPFilterItemData();
        data.normalImgRes = R.drawable.tp_filter_quietly_elegant_normal;
        data.selectedImgRes = R.drawable.tp_filter_quietly_elegant_selected;
        data.dynamicColorName = "calm";
        data.filterName = "淡雅";
        mDataList.add(data);

        data = new TPFilterItemData();
        data.normalImgRes = R.drawable.tp_filter_white_skin_normal;
        data.selectedImgRes = R.drawable.tp_filter_white_skin_selected;
        data.dynamicColorName = "hudson";
        data.filterName = "白皙";
        mDataList.add(data);

        data = new TPFilterItemData();
        data.normalImgRes = R.drawable.tp_filter_ancient_normal;
        data.selectedImgRes = R.drawable.tp_filter_ancient_selected;
        data.dynamicColorName = "earlybird";
        data.filterName = "复古";
        mDataList.add(data);
    }

    public TPFilterItemData getItemData(int position) {
        return NPArrays.getItemData(mDataList, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public TPFilterViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tp_filter_item_layout, parent, false);
        return new TPFilterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder2(TPFilterViewHolder holder, int position) {
        // The recycler view asks only for positions 0 through getItemCount minus one, so direct
        // indexing stays within the six entries.
        holder.setup(mDataList.get(position));
    }

    @Override
    protected void onItemClickInternal(View itemView, int position) {
        super.onItemClickInternal(itemView, position);
    }

    public static class TPFilterViewHolder extends NPRecyclerView2.ViewHolder2 {
        ImageView mImageView;
        TextView mTextView;

        public TPFilterViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_sticker);
            mTextView = itemView.findViewById(R.id.tv_filter_name);
        }

        public void setup(TPFilterItemData itemData) {
            mTextView.setText(itemData.filterName);
            // The drawable comes from the item's getStateListDrawable. setSelected below toggles
            // the image view's selected state, so a state-aware drawable can switch between the
            // normal and selected images.
            mImageView.setImageDrawable(itemData.getStateListDrawable());
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            mImageView.setSelected(selected);
        }
    }
}
