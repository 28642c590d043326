/*
 * View item for one purchasable VIP product, built from the server model by wrapFrom or
 * wrapFromList. Every price is kept as the string received, and no arithmetic is done on it.
 * newTestItem supplies a fixed sample.
 */
package cn.prirenia.tools.aiface.data;

import cn.prirenia.tools.aiface.model.AFVipProductRes;

import java.util.ArrayList;

public class AFVipProductItemData {

    public static AFVipProductItemData newTestItem() {
        AFVipProductItemData data = new AFVipProductItemData();
        data.productId = "com.example.aiface.vip.month";
        data.productName = "月卡";
        data.originPrice = "29";
        data.nowPrice = "19";
        // In the sample, the discount text equals the original price minus the current price: 29 −
        // 19 = 10.
        data.discountPrice = "10";
        data.badgeText = "超值";
        return data;
    }

    public static AFVipProductItemData wrapFrom(AFVipProductRes.AFVipProductItemModel itemModel) {
        AFVipProductItemData data = new AFVipProductItemData();
        data.productId = itemModel.id;
        data.productName = itemModel.title;
        // The model's money field becomes nowPrice, and original_price becomes originPrice.
        data.nowPrice = itemModel.money;
        data.originPrice = itemModel.original_price;
        // discountPrice takes the model's explain text unchanged and is not computed from the two
        // prices.
        data.discountPrice = itemModel.explain;
        data.badgeText = itemModel.badge;
        return data;
    }

    public static ArrayList<AFVipProductItemData> wrapFromList(ArrayList<AFVipProductRes.AFVipProductItemModel> list) {
        ArrayList<AFVipProductItemData> list1 = new ArrayList<>();
        // A null list throws NullPointerException; an empty list yields an empty result.
        for (AFVipProductRes.AFVipProductItemModel temp : list) {
            list1.add(wrapFrom(temp));
        }
        return list1;
    }

    public String productId;
    public String productName;
    public String nowPrice;
    public String originPrice;
    public String discountPrice;
    public String badgeText;

}
