/*
 * Describes one purchasable VIP product with its id, name and price strings. newTestItem fills it
 * with fixed sample values, and wrapFromList and wrapFrom map it from response models.
 */
package cn.prirenia.tools.teleprompter.data;

import cn.prirenia.tools.teleprompter.model.TPVipProductRes;

import java.util.ArrayList;

public class TPVipProductItemData {

    public String productId;
    public String productName;
    public String originPrice;
    public String nowPrice;
    public String discountPrice;
    public String badgeText;

    /**
     * Returns a product with fixed sample values. Prices stay strings, so nothing computes
     * nowPrice or discountPrice from originPrice.
     */
    public static TPVipProductItemData newTestItem() {
        TPVipProductItemData data = new TPVipProductItemData();
        data.productId = "cn.6pian.aiface.vip.month";
        data.productName = "月卡";
        data.originPrice = "29";
        data.nowPrice = "19";
        data.discountPrice = "10";
        data.badgeText = "超值";
        return data;
    }

    /**
     * Wraps each model in list order, one result per input; a null list throws
     * NullPointerException.
     */
    public static ArrayList<TPVipProductItemData> wrapFromList(ArrayList<TPVipProductRes.TPVipProductItemModel> list) {
        ArrayList<TPVipProductItemData> resultList = new ArrayList<>();

        for (TPVipProductRes.TPVipProductItemModel model : list) {
            resultList.add(wrapFrom(model));
        }

        return resultList;
    }

    /**
     * Field names differ between the model and this class: money becomes nowPrice, original_price
     * becomes originPrice, explain becomes discountPrice, and badge becomes badgeText.
     */
    public static TPVipProductItemData wrapFrom(TPVipProductRes.TPVipProductItemModel itemModel) {
        TPVipProductItemData data = new TPVipProductItemData();
        data.productId = itemModel.id;
        data.productName = itemModel.title;
        data.nowPrice = itemModel.money;
        data.originPrice = itemModel.original_price;
        data.discountPrice = itemModel.explain;
        data.badgeText = itemModel.badge;
        return data;
    }
}
