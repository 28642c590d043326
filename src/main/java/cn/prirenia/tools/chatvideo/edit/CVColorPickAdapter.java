/*
 * Supplies the preset colors for the background sheet as a RecyclerView adapter. Each position
 * maps to one parsed color. A holder paints its item with that color and switches its border
 * between an accent color and white as the base adapter marks it selected or not.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.widget.NPFrameLayout;

import java.util.ArrayList;

public class CVColorPickAdapter extends NPRecyclerView2.Adapter2<CVColorPickAdapter.ColorHolder> {

    /**
     * Holds parsed ARGB ints in display order; the adapter position is the index.
     */
    private final ArrayList<Integer> mColorList = new ArrayList<>();

    public CVColorPickAdapter() {
        // 预设颜色
        final String[] colorStrings = new String[]{
                "#f5f5f9", "#FFFFFF", "#D9D9D9", "#878787", "#535353", "#272727", "#93bcfe", "#0c349c",
                "#1558fe", "#4c8dfe", "#2badab", "#3bedeb", "#7cf5f3", "#1c7070", "#88eec8", "#3ce29e", "#2bae70",
                "#1c6f4a", "#AFde97", "#76c351", "#4d972a", "#32601d", "#def286", "#c4e835", "#9abd13", "#61770e",
                "#feef7a", "#fde025", "#d2b306", "#847103", "#fbd07b", "#f92ca6", "#d18004", "#845204", "#fab485",
                "#f77d36", "#ea4c08", "#8e3104", "#f89ea1", "#f35c61", "#ec0a1e", "#9b000b", "#f295c5", "#f35c61",
                "#dd0070", "#870044", "#df99df", "#c951ca", "#aa16ab", "#68aa6a", "#9196f1", "#454ae7", "#1209d0",
                "#0d097f"
        };

        // The bound 18 * 3 = 54 equals the number of strings above, so each string becomes exactly
        // one position in order. A string added without raising the bound would never be shown.
        // Color.parseColor throws IllegalArgumentException on a malformed entry, which would fail
        // the constructor.
        for (int i = 0; i < 18 * 3; i++) {
            mColorList.add(Color.parseColor(colorStrings[i]));
        }

        // Selection behaviour of the base adapter is configured once here, before any binding.
        setSingleSelectEnable(true);
        setDeselectWhenReselect(false);
    }

    public int getColor(int adapterPosition) {
        // Throws IndexOutOfBoundsException for positions outside 0 to 53.
        return mColorList.get(adapterPosition);
    }

    @Override
    public int getItemCount() {
        return mColorList.size();
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder2(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_color_pick_item_layout, parent, false);
        return new ColorHolder(itemView);
    }

    @Override
    public void onBindViewHolder2(@NonNull ColorHolder holder, int position) {
        holder.setup(mColorList.get(position));
    }

    public static class ColorHolder extends NPRecyclerView2.ViewHolder2 {

        private final NPFrameLayout mFrameLayout;
        /**
         * Resolved once per holder at construction, so each recycled holder reuses it.
         */
        private final int mSelectedBorderColor = ResUtils.getColor(R.color.cv_accent_green);

        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            mFrameLayout = (NPFrameLayout) itemView;
        }

        @Override
        public void setSelected(boolean isSelected) {
            // Every state change rewrites the border, so a recycled holder never keeps the
            // previous item's border.
            super.setSelected(isSelected);
            if (isSelected) {
                mFrameLayout.getViewExtension().setBorderColor(mSelectedBorderColor);
            } else {
                mFrameLayout.getViewExtension().setBorderColor(Color.WHITE);
            }
        }

        public void setup(Integer integer) {
            // Only the fill changes here; the border is left to setSelected.
            mFrameLayout.getViewExtension().setNpBackgroundColor(integer);
        }
    }

}
