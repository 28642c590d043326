/*
 * Adapter for a single-select font list whose first row is always a system default entry placed
 * ahead of any supplied fonts. setFontList replaces the fonts, keeps that default first and resets
 * the selection to it. updateItemExits flips an item's download flag and rebinds its row. Each
 * holder draws an accent border when selected, shows a download icon when its font's exits flag is
 * false, and shows a bundled icon for the default entry or the preview URL otherwise.
 */
package cn.prirenia.tools.triptych.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.prirenia.common.libs.glide.Glider;
import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.triptych.data.TCFontData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.widget.NPFrameLayout;

import java.util.ArrayList;

public class TCFontAdapter extends NPRecyclerView2.Adapter2<TCFontAdapter.TCFontViewHolder> {

    /**
     * Index 0 is always the system default, so supplied fonts sit one position after their index
     * in the given list.
     */
    private final ArrayList<TCFontData.TCFontItemData> mFontList = new ArrayList<>();

    public TCFontAdapter() {
        mFontList.add(TCFontData.TCFontItemData.systemDefault());

        setSingleSelectEnable(true);
        // Selection starts on the default entry.
        mSelectedPosition = 0;
    }

    public void setFontList(ArrayList<TCFontData.TCFontItemData> fontList) {
        // Null or empty input is ignored, leaving the current list and selection untouched.
        if (fontList == null || fontList.isEmpty()) {
            return;
        }

        mFontList.clear();
        mFontList.add(TCFontData.TCFontItemData.systemDefault());
        mFontList.addAll(fontList);
        // The selection returns to the default, because old positions may not match the new list.
        mSelectedPosition = 0;

        notifyDataSetChanged();
    }

    public TCFontData.TCFontItemData getItemData(int position) {
        return NPArrays.getItemData(mFontList, position);
    }

    /**
     * Only this row is rebound, which refreshes its download icon through setup.
     */
    public void updateItemExits(boolean exits, int position) {
        TCFontData.TCFontItemData item = getItemData(position);
        item.exits = exits;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mFontList.size();
    }

    @NonNull
    @Override
    public TCFontViewHolder onCreateViewHolder2(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tc_font_item_layout, parent, false);
        return new TCFontViewHolder(view);
    }

    @Override
    public void onBindViewHolder2(@NonNull TCFontViewHolder holder, int position) {
        TCFontData.TCFontItemData data = getItemData(position);
        // A row with no data is left as it was last bound.
        if (data == null) {
            return;
        }

        holder.setup(data);
    }

    public static class TCFontViewHolder extends NPRecyclerView2.ViewHolder2 {

        /**
         * Resolved once per holder, when it is created.
         */
        final int mAccentColor = ResUtils.getColor(R.color.triptych_accent_color);

        ImageView mImageView;
        NPFrameLayout mBorderLayout;
        ImageView mDownloadImgView;

        public TCFontViewHolder(@NonNull View itemView) {
            super(itemView);

            mImageView = (ImageView)itemView.findViewById(R.id.tc_font_preview_iv);
            mBorderLayout = (NPFrameLayout)itemView.findViewById(R.id.tc_font_border_layout);

            mDownloadImgView = (ImageView)itemView.findViewById(R.id.tc_font_download_iv);
            // 先都不需要显示下载图标
            mDownloadImgView.setVisibility(View.GONE);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);

            if (selected) {
                // Selected rows get a 1dp accent border. Deselected rows keep the colour but drop
                // the width to 0, so no border shows.
                mBorderLayout.getViewExtension().setNpBorder(ResUtils.dp2px(1), mAccentColor);
            } else {
                mBorderLayout.getViewExtension().setNpBorder(0, mAccentColor);
            }
        }

        public void setup(TCFontData.TCFontItemData data) {
            // Re-evaluated on every bind, overriding the hidden state set in the constructor, so a
            // font whose exits flag is false shows the download icon.
            if (data.exits) {
                mDownloadImgView.setVisibility(View.GONE);
            } else {
                mDownloadImgView.setVisibility(View.VISIBLE);
            }

            if (data.isDefault()) {
                mImageView.setImageResource(R.drawable.tc_font_default_icon);
            } else {
                Glider.setImage(mImageView, data.previewUrl);
            }

        }

    }
}
