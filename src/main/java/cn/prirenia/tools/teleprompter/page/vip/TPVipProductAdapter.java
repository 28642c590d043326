/*
 * Lists the VIP products in a single-select row, sized to fit three per screen, with a highlighted
 * border on the chosen item. The list arrives through setDataList and is read back by position
 * with getItemData. The buy button reads it with getSelectedItemData, which uses the base class's
 * selected position. onCreateViewHolder2 fixes each item's width, onBindViewHolder2 fills the
 * texts and badge, and the holder's setSelected swaps the border color.
 */
package cn.prirenia.tools.teleprompter.page.vip;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.data.TPVipProductItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPCardView;

import java.util.ArrayList;

public class TPVipProductAdapter extends NPRecyclerView2.Adapter2<TPVipProductAdapter.VipProductViewHolder> {

    /**
     * Not final, because setDataList swaps in the caller's list itself rather than copying it.
     */
    private ArrayList<TPVipProductItemData> mDataList = new ArrayList<>();
    private final int mItemWidth;

    public TPVipProductAdapter() {
        // Tapping the selected product again clears the selection instead of keeping it.
        setSingleSelectEnable(true);
        setDeselectWhenReselect(true);

        int itemSpacing = ResUtils.dp2px(15);
        // Computed once from the screen width. If dp2px(15) gives 45 px on a 1080 px screen, then
        // (1080 - 135) / 3 - 45 = 270 px per item.
        mItemWidth = (ResUtils.screenWidth() - itemSpacing * 3) / 3 - itemSpacing;
    }

    public void setDataList(ArrayList<TPVipProductItemData> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public TPVipProductItemData getItemData(int position) {
        return NPArrays.getItemData(mDataList, position);
    }

    public TPVipProductItemData getSelectedItemData() {
        return NPArrays.getItemData(mDataList, mSelectedPosition);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public VipProductViewHolder onCreateViewHolder2(@NonNull ViewGroup parent, int viewType) {
        var itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tp_vip_product_item_layout, parent, false);

        // Overrides the width from the layout, so every item gets the same computed size.
        itemView.getLayoutParams().width = mItemWidth;

        return new VipProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder2(VipProductViewHolder holder, int position) {
        var itemData = getItemData(position);

        // A null item is skipped, which leaves the holder showing whatever it was last bound with.
        if (itemData != null) {
            holder.setup(itemData);
        }
    }

    public static class VipProductViewHolder extends NPRecyclerView2.ViewHolder2 {

        TextView mNameTV;
        TextView mOriginPriceTV;
        TextView mNowPriceTV;
        TextView mDiscountPriceTV;
        TextView mBadgeTV;

        private final int mSelectedBorderColor = Color.parseColor("#C99439");

        public VipProductViewHolder(View itemView) {
            super(itemView);

            mNameTV = itemView.findViewById(R.id.vip_product_item_name_tv);
            mOriginPriceTV = itemView.findViewById(R.id.vip_product_item_origin_price_tv);
            mNowPriceTV = itemView.findViewById(R.id.vip_product_item_price_tv);
            mDiscountPriceTV = itemView.findViewById(R.id.vip_product_item_discount_price_tv);
            mBadgeTV = itemView.findViewById(R.id.vip_product_item_badge_tv);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);

            // The item layout's root must be an NPCardView, or this cast fails.
            var cardView = (NPCardView) itemView;
            cardView.setSelected(selected);

            // Both branches set the border because holders are reused and may still carry the
            // previous item's selected color.
            if (selected) {
                cardView.getViewExtension().setBorderColor(mSelectedBorderColor);
            } else {
                cardView.getViewExtension().setBorderColor(NPColor.color_eee());
            }
        }

        public void setup(TPVipProductItemData itemData) {
            mNameTV.setText(itemData.productName);

            mNowPriceTV.setText(itemData.nowPrice);
            mDiscountPriceTV.setText(itemData.discountPrice);

            mOriginPriceTV.setText(itemData.originPrice);
            mOriginPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // A blank badge is hidden and its text cleared, so a reused holder never shows the
            // badge of an earlier product.
            if (StringUtils.isBlank(itemData.badgeText)) {
                mBadgeTV.setVisibility(View.GONE);
                mBadgeTV.setText(null);
            } else {
                mBadgeTV.setVisibility(View.VISIBLE);
                mBadgeTV.setText(itemData.badgeText);
            }
        }
    }
}
