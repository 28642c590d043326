/*
 * Supplies template cells to an NPRecyclerView, each showing a cover image, a hit count and a VIP
 * badge. The list can be replaced as a whole or extended at the end for paging, and each case
 * sends its matching change notification, so appending inserts only the new rows. Item clicks from
 * each view holder are mapped back to the data item by position and forwarded to an optional
 * AdapterDelegate.
 */
package cn.prirenia.tools.aiface.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirenia.common.libs.glide.Glider;
import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.data.AFTemplateItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.view.ViewUtils;

import java.util.ArrayList;

public class AFTemplateAdapter extends NPRecyclerView.NPAdapter<AFTemplateAdapter.TemplateViewHolder> {

    public void setAdapterDelegate(AdapterDelegate adapterDelegate) {
        mAdapterDelegate = adapterDelegate;
    }

    public void setDataList(ArrayList<AFTemplateItemData> dataList) {
        // The caller's list object itself is kept, so later addDataList calls append into that
        // same list; passing null would make getItemCount fail.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addDataList(ArrayList<AFTemplateItemData> dataList) {
        // start is read before addAll so that it points at the first new row; for example, 10
        // existing rows plus 5 new ones notifies an insert at positions 10 through 14.
        int start = mDataList.size();
        int addCount = dataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(start, addCount);
    }

    public AFTemplateItemData getItemData(int position) {
        // Callers in this adapter check the result for null before using it.
        return NPArrays.getItemData(mDataList, position);
    }

    private ArrayList<AFTemplateItemData> mDataList = new ArrayList<>();

    private AdapterDelegate mAdapterDelegate;


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ai_face_template_cell_layout, parent, false);
        TemplateViewHolder viewHolder = new TemplateViewHolder(view);
        // The listener is set once, when the holder is created, rather than on every bind; the
        // clicked position is supplied at click time and resolved in onItemClick.
        viewHolder.setOnItemClickListener(this::onItemClick);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        AFTemplateItemData itemData = getItemData(position);
        // A row whose item lookup yields null is not bound.
        if (itemData != null) {
            holder.setup(itemData);
        }
    }

    private void onItemClick(View view, int position) {
        AFTemplateItemData itemData = getItemData(position);
        // The click is ignored when no delegate is set or when the position has no item.
        if (mAdapterDelegate != null && itemData != null) {
            mAdapterDelegate.onItemClick(itemData);
        }
    }

    public static class TemplateViewHolder extends NPRecyclerView.NPViewHolder {

        ImageView mCoverIV;
        ImageView mVipIV;
        TextView mHotTV;

        public TemplateViewHolder(View itemView) {
            super(itemView);

            mCoverIV = itemView.findViewById(R.id.template_cell_cover_iv);
            mVipIV = itemView.findViewById(R.id.template_cell_vip_iv);
            mHotTV = itemView.findViewById(R.id.template_cell_hot_tv);
        }

        public void setup(AFTemplateItemData itemData) {
            Glider.setImage(mCoverIV, itemData.coverPath, R.drawable.ai_face_template_cover_plh);

            // hits is formatted with %s, so its string form is shown after the 热度 label.
            mHotTV.setText(String.format("热度 %s", itemData.hits));
            // The badge's visibility follows vipRequire, so non-VIP templates show no badge.
            ViewUtils.setVisibleWithGone(mVipIV, itemData.vipRequire);
        }

    }

    public interface AdapterDelegate {
        void onItemClick(AFTemplateItemData itemData);
    }
}
