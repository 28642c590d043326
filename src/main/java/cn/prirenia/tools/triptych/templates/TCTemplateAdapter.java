/*
 * Recycler adapter that lists the triptych templates as images. The list is built once in the
 * constructor from TCTemplateData and never replaced, so the item count and the data returned by
 * getItemData stay fixed for the adapter's life. Each bound holder shows its template's image
 * resource.
 */
package cn.prirenia.tools.triptych.templates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.triptych.data.TCTemplateData;
import cn.prirenia.tools.triptych.data.TCTemplateItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;

import java.util.List;

public class TCTemplateAdapter extends NPRecyclerView2.Adapter2<TCTemplateAdapter.TemplateViewHolder> {

    private final List<TCTemplateItemData> mTemplateList;
    public TCTemplateAdapter() {
        super();
        mTemplateList = TCTemplateData.makeTemplateList();
    }

    /**
     * Public so click handlers can map a clicked position back to its template; the lookup goes
     * through NPArrays.
     */
    public TCTemplateItemData getItemData(int position) {
        return NPArrays.getItemData(mTemplateList, position);
    }

    @Override
    public int getItemCount() {
        return mTemplateList.size();
    }

    @Override
    public TemplateViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the recycler view adds the item view
        // itself while the parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tc_template_item_layout, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder2(TemplateViewHolder holder, int position) {
        holder.setup(getItemData(position));
    }

    public static class TemplateViewHolder extends NPRecyclerView2.ViewHolder2 {

        ImageView mImageView;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.tc_template_image_view);
        }

        public void setup(TCTemplateItemData itemData) {
            mImageView.setImageResource(itemData.tempImageRes);
        }
    }
}
