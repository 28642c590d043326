/*
 * Shows a list of language items with one checkbox per row, and lets at most one row be selected
 * at a time. The list comes from setDataList, and the picked item is read back through the
 * selected position that the base adapter tracks. Only the row's name is bound here; the checkbox
 * is driven by the base adapter through the holder's setSelected.
 */
package cn.prirenia.tools.videotranslate.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.videotranslate.viewmodel.VTLanguageRes;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;

import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;

public class VTLanguageAdapter extends NPRecyclerView2.Adapter2<VTLanguageAdapter.VTLanguageViewHolder> {
    
    private ArrayList<VTLanguageRes.VTLanguageItemModel> mDataList = new ArrayList<>();
    
    public VTLanguageAdapter() {
        // Turns on the base adapter's single-select mode, so selecting one row clears the previous
        // selection and mSelectedPosition holds one index.
        setSingleSelectEnable(true);
    }
    
    public void setDataList(ArrayList<VTLanguageRes.VTLanguageItemModel> dataList) {
        // Keeps the caller's list object itself rather than a copy, so later changes the caller
        // makes to that list show up here on the next rebind.
        mDataList = dataList;
        
        notifyDataSetChanged();
    }
    
    public VTLanguageRes.VTLanguageItemModel getSelectedItemData() {
        // Returns null when the selection is out of range, for example -1 or a position kept from
        // a longer, earlier list.
        if (mSelectedPosition >= 0 && mSelectedPosition < mDataList.size()) {
            return NPArrays.getItemData(mDataList, mSelectedPosition);
        }
        return null;
    }
    
    public VTLanguageRes.VTLanguageItemModel getItemData(int position) {
        return NPArrays.getItemData(mDataList, position);
    }
    
    @Override
    public VTLanguageViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vt_language_pick_cell, parent, false);
        return new VTLanguageViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder2(VTLanguageViewHolder holder, int position) {
        VTLanguageRes.VTLanguageItemModel itemData = getItemData(position);
        // Binding is skipped when the lookup gives null, so the row keeps whatever name it showed
        // before.
        if (itemData != null) {
            holder.setName(itemData.name);
        }
    }
    
    @Override
    public int getItemCount() {
        return mDataList.size();
    }
    
    public static class VTLanguageViewHolder extends NPRecyclerView2.ViewHolder2 {
        private TextView mNameTV;
        private MaterialCheckBox mCheckBox;
        
        public VTLanguageViewHolder(View itemView) {
            super(itemView);
            
            mNameTV = (TextView) itemView.findViewById(R.id.language_name_tv);
            mCheckBox = (MaterialCheckBox) itemView.findViewById(R.id.language_checkbox);
        }
        
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            mCheckBox.setChecked(selected);
        }
        
        public void setName(String name) {
            mNameTV.setText(name);
        }
    }
}
