/*
 * Turns the items of a multi-link parse response into display records. It copies title and url as
 * they are and takes cover from the item's img field.
 */
package cn.prirenia.tools.watermark.data;

import cn.prirenia.common.model.NPProguardKeepType;
import cn.prirenia.tools.watermark.model.WMMultiRes;

import java.util.ArrayList;

public class WMResultItemData implements NPProguardKeepType {

    public String title;
    public String url;
    public String cover;

    /**
     * Copies the fields one to one and renames img to cover. A null model throws
     * NullPointerException.
     */
    public static WMResultItemData from(WMMultiRes.WMResultItemModel model) {
        WMResultItemData data = new WMResultItemData();
        data.title = model.title;
        data.url = model.url;
        data.cover = model.img;
        return data;
    }

    /**
     * Builds a new list in the same order as the input. An empty input gives an empty list, and a
     * null input throws.
     */
    public static ArrayList<WMResultItemData> fromList(ArrayList<WMMultiRes.WMResultItemModel> modelList) {
        ArrayList<WMResultItemData> list = new ArrayList<>();
        for (WMMultiRes.WMResultItemModel model : modelList) {
            list.add(from(model));
        }
        return list;
    }

}
