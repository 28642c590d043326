/*
 * Backs the ring grid with a list whose first entry is always the "none" item. It allows one
 * selection at a time, and tapping a selected item again does not deselect it. Each holder draws a
 * 1 dp green border when selected, and labels its item as none, custom, or by the item's name.
 */
package cn.prirenia.tools.chatvideo.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirenia.tools.R;
import cn.prirenia.tools.chatvideo.data.CVRingItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.widget.NPFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CVRingAdapter extends NPRecyclerView2.Adapter2<CVRingAdapter.EffectHolder> {

    public interface CVRingAdapterDelegate extends NPRecyclerView2.AdapterDelegate2 {

    }

    /**
     * Index 0 is always the "none" item, and the fragment's saved positions index this list
     * directly.
     */
    private final List<CVRingItemData> mDataList = new ArrayList<>();

    public CVRingAdapter() {
        mDataList.add(CVRingItemData.none());
        setSingleSelectEnable(true);
        setDeselectWhenReselect(false);
    }

    // only the "none" entry is present until the ring list has been loaded
    public boolean isNeedPull() {
        return mDataList.size() < 2;
    }

    public void setDataList(List<CVRingItemData> dataList) {
        mDataList.clear();
        // "None" is put back first, so position 0 keeps its meaning. The passed list's items are
        // copied in, so later changes to that list are not seen here.
        mDataList.add(CVRingItemData.none());
        mDataList.addAll(dataList);
        this.notifyDataSetChanged();
    }

    public CVRingItemData getItemData(int position) {
        // A position outside 0 to size - 1 throws IndexOutOfBoundsException.
        return mDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public EffectHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.cv_effect_item_layout, parent, false);
        return new EffectHolder(view);
    }

    @Override
    public void onBindViewHolder2(EffectHolder holder, int position) {
        CVRingItemData data = getItemData(position);
        holder.setup(data);
    }

    public static class EffectHolder extends NPRecyclerView2.ViewHolder2 {

        private final ImageView mImageView;
        private final TextView mTextView;
        private final NPFrameLayout mEffectFL;
        private final int borderWidth;
        private final int borderColor;

        public EffectHolder(View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.cv_effect_item_iv);
            mTextView = itemView.findViewById(R.id.cv_effect_item_tv);
            mEffectFL = itemView.findViewById(R.id.cv_effect_fl);

            // The border width and colour are resolved once per holder, not on every selection
            // change.
            borderWidth = ResUtils.dp2px(itemView.getContext(), 1);
            borderColor = ResUtils.getColor(R.color.cv_accent_green);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (selected) {
                mEffectFL.getViewExtension().setNpBorder(borderWidth, borderColor);
            } else {
                // A width of 0 removes the border.
                mEffectFL.getViewExtension().setNpBorder(0, -1);
            }
        }

        public void setup(CVRingItemData itemData) {
            // "None" is checked first, then custom. Any other item shows its own name.
            if (itemData.isNone()) {
                mImageView.setImageResource(R.drawable.cv_ring_none_ic);
                mTextView.setText("无");
            } else if (itemData.isCustom()) {
                mImageView.setImageResource(R.drawable.cv_ring_effect_ic);
                mTextView.setText("自定义");
            } else {
                mImageView.setImageResource(R.drawable.cv_ring_effect_ic);
                mTextView.setText(itemData.name);
            }
        }
    }
}
