/*
 * Copies product fields from a response model into display data, either for one item or for a
 * whole list in order.
 */
package cn.prirenia.tools.copywriting.viewdata;

import cn.prirenia.tools.copywriting.model.CWVipProductRes;

import java.util.ArrayList;

public class CWVipProductItemData {
    public String productId;
    public String productName;
    public String nowPrice;
    public String originPrice;
    public String discountPrice;
    public String badgeText;// 角标文字描述

    public static CWVipProductItemData wrapFrom(CWVipProductRes.CWVipProductItemModel itemModel) {
        CWVipProductItemData data = new CWVipProductItemData();
        data.productId = itemModel.id;
        data.productName = itemModel.title;
        data.nowPrice = itemModel.money;
        data.originPrice = itemModel.original_price;
        // The model's explain field is stored as discountPrice.
        data.discountPrice = itemModel.explain;
        // The badge text is copied as-is, including null.
        data.badgeText = itemModel.badge;
        return data;
    }

    /**
     * Keeps input order; a null list throws a NullPointerException at the loop.
     */
    public static ArrayList<CWVipProductItemData> wrapFromList(ArrayList<CWVipProductRes.CWVipProductItemModel> list) {
        ArrayList<CWVipProductItemData> result = new ArrayList<>();
        for (CWVipProductRes.CWVipProductItemModel itemModel : list) {
            result.add(CWVipProductItemData.wrapFrom(itemModel));
        }
        return result;
    }
}
