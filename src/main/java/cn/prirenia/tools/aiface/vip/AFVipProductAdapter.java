/*
 * Shows the purchasable VIP plans as fixed-width cards with single selection and exposes the
 * chosen plan. setDataList replaces the list wholesale. Binding and getSelectedItemData both look
 * items up through NPArrays.getItemData, using either the row position or the inherited
 * mSelectedPosition. Each holder fills in the name and prices, strikes through the original price,
 * and gives the selected card its own border colour.
 */
package cn.prirenia.tools.aiface.vip;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.data.AFVipProductItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPCardView;

import java.util.ArrayList;

/**
 * VIP产品列表
 */
public class AFVipProductAdapter extends NPRecyclerView2.Adapter2<AFVipProductAdapter.VipProductViewHolder> {

    private ArrayList<AFVipProductItemData> mDataList = new ArrayList<>();
    /**
     * Card width in pixels, computed once from the screen width so that three cards fit alongside
     * four gaps.
     */
    private int mItemWidth = 0;
    private int mItemSpacing = 0;

    public AFVipProductAdapter() {
        // 单选
        setSingleSelectEnable(true);
        setDeselectWhenReselect(true);
        mItemSpacing = ResUtils.dp2px(15);
        // For example, on a 1080px screen where 15dp is 45px: (1080 - 45 * 4) / 3 = 300px per
        // card.
        mItemWidth = (ResUtils.screenWidth() - mItemSpacing * 4) / 3;
    }

    public void setDataList(ArrayList<AFVipProductItemData> dataList) {
        // Keeps the caller's list rather than copying it, then rebinds every row.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public AFVipProductItemData getItemData(int position) {
        return NPArrays.getItemData(mDataList, position);
    }

    public AFVipProductItemData getSelectedItemData() {
        // The fragment treats a null result here as no plan chosen.
        return NPArrays.getItemData(mDataList, mSelectedPosition);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public VipProductViewHolder onCreateViewHolder2(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ai_face_vip_product_item_layout, parent, false);
        // Overrides the inflated width so every card gets mItemWidth, whatever the layout file
        // says.
        view.getLayoutParams().width = mItemWidth;
        return new VipProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder2(@NonNull VipProductViewHolder holder, int position) {
        AFVipProductItemData itemData = getItemData(position);
        // Rows whose lookup gives null are left unbound.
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
            NPCardView cardView = (NPCardView) (itemView);
            cardView.setSelected(selected);

            if (selected) {
                // Selected cards get the fixed colour and unselected ones fall back to
                // NPColor.color_eee, so each call fully resets the border.
                cardView.getViewExtension().setBorderColor(mSelectedBorderColor);
            } else {
                cardView.getViewExtension().setBorderColor(NPColor.color_eee());
            }
        }

        public void setup(AFVipProductItemData itemData) {

            mNameTV.setText(itemData.productName);
            mNowPriceTV.setText(itemData.nowPrice);
            mDiscountPriceTV.setText(itemData.discountPrice);

            mOriginPriceTV.setText(itemData.originPrice);
            // setFlags replaces the paint's whole flag set with the strike-through flag alone.
            mOriginPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // Blank badge text hides the badge; the text is still set so a recycled holder does
            // not keep an earlier badge.
            if (StringUtils.isBlank(itemData.badgeText)) {
                mBadgeTV.setVisibility(View.GONE);
                mBadgeTV.setText(itemData.badgeText);
            } else {
                mBadgeTV.setVisibility(View.VISIBLE);
                mBadgeTV.setText(itemData.badgeText);
            }
        }
    }
}
