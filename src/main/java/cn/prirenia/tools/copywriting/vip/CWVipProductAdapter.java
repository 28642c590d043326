/*
 * Shows membership products as selectable cards in a horizontal list, with at most one selected at
 * a time. CWVipFragment passes the list in with setDataList and reads the choice with
 * getSelectedItemData. Selection state lives in the NPRecyclerView2 base class, and the overridden
 * setSelected switches each card's border to match. Every card gets the same width, fixed once in
 * the constructor from the screen width.
 */
package cn.prirenia.tools.copywriting.vip;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.common.util.NPArrays;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.viewdata.CWVipProductItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPCardView;

import java.util.ArrayList;

public class CWVipProductAdapter extends NPRecyclerView2.Adapter2<CWVipProductAdapter.VipProductViewHolder> {

    /**
     * Replaced wholesale by setDataList, which keeps the caller's list object itself rather than a
     * copy.
     */
    private ArrayList<CWVipProductItemData> mDataList = new ArrayList<>();

    private final int mItemWidth;

    public static class VipProductViewHolder extends NPRecyclerView2.ViewHolder2 {

        TextView mNameTV;               // 会员名字
        TextView mOriginPriceTV;        // 显示加删除线的原价
        TextView mNowPriceTV;           // 显示的会员会员价
        TextView mDiscountPriceTV;      // 折扣价格
        TextView mBadgeTV;              // 角标

        /**
         * Border colour for the selected card; unselected cards use NPColor.color_eee().
         */
        private final int mSelectedBorderColor = Color.parseColor("#C99439");

        public VipProductViewHolder(@NonNull View itemView) {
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

            // The item layout's root view must be an NPCardView, or this cast throws
            // ClassCastException.
            NPCardView cardView = (NPCardView) itemView;
            cardView.setSelected(selected);

            if (selected) {
                cardView.getViewExtension().setBorderColor(mSelectedBorderColor);
            }
            else {
                cardView.getViewExtension().setBorderColor(NPColor.color_eee());
            }
        }

        public void setup(CWVipProductItemData itemData) {
            mNameTV.setText(itemData.productName);
            mNowPriceTV.setText(itemData.nowPrice);
            mDiscountPriceTV.setText(itemData.discountPrice);
            mOriginPriceTV.setText(itemData.originPrice);

            // Puts a strike-through on the original price on every bind.
            TextPaint originPricePaint = mOriginPriceTV.getPaint();
            originPricePaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // A blank badgeText hides the badge, so a recycled holder does not keep showing the
            // previous product's badge.
            if (StringUtils.isBlank(itemData.badgeText)) {
                mBadgeTV.setVisibility(View.GONE);
                mBadgeTV.setText(itemData.badgeText);
            }
            else {
                mBadgeTV.setVisibility(View.VISIBLE);
                mBadgeTV.setText(itemData.badgeText);
            }
        }
    }

    public CWVipProductAdapter() {
        // Single selection with deselect-on-reselect means tapping the selected card again clears
        // the choice, so getSelectedItemData can return null.
        setSingleSelectEnable(true);
        setDeselectWhenReselect(true);

        int marginSpacing = ResUtils.dp2px(15);
        // Reserves four 15 dp gaps and splits the rest of the screen width between three cards.
        // For example, if dp2px(15) gives 45 on a 1080 px wide screen, each card is (1080 - 4 *
        // 45) / 3 = 300 px.
        mItemWidth = (ResUtils.screenWidth() - marginSpacing * 4) / 3;
    }

    public void setDataList(ArrayList<CWVipProductItemData> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public CWVipProductItemData getItemData(int position) {
        return NPArrays.getItemData(mDataList, position);
    }

    public CWVipProductItemData getSelectedItemData() {
        // Reads the base class's mSelectedPosition through NPArrays.getItemData; CWVipFragment
        // treats a null result as no product chosen.
        return NPArrays.getItemData(mDataList, mSelectedPosition);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public VipProductViewHolder onCreateViewHolder2(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ai_face_vip_product_item_layout, parent, false);
        // Sets the width on the inflated layout params before the holder is built, so every card
        // takes the width computed in the constructor.
        itemView.getLayoutParams().width = mItemWidth;
        return new VipProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder2(@NonNull VipProductViewHolder holder, int position) {
        CWVipProductItemData itemData = getItemData(position);
        // Binding is skipped when no item comes back for the position.
        if (itemData != null) {
            holder.setup(itemData);
        }
    }
}
