/*
 * Converts order item models from a response into view data: the success string becomes a status,
 * and the title loses its line breaks. fromList applies the same conversion to each element,
 * keeping the order.
 */
package cn.prirenia.tools.videoremover.viewdata;

import cn.prirenia.tools.videoremover.model.VROrderRes;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.ArrayList;

public class VROrderItemData {
    public String videoPath;
    public String title;
    public String content;
    public VROrderStatus status = VROrderStatus.PROCESSING;

    public static VROrderItemData from(VROrderRes.VROrderItemModel model) {
        VROrderItemData itemData = new VROrderItemData();
        itemData.status = VROrderStatus.from(model.success);
        itemData.content = model.content;
        itemData.videoPath = model.video_path;
        itemData.title = model.title;
        // Only a non-blank title is rewritten, so "A\nB" becomes "AB" and a blank title is kept as
        // it came.
        if (StringUtils.isNotBlank(itemData.title)) {
            itemData.title = itemData.title.replace("\n", "");
        }
        return itemData;
    }

    public static ArrayList<VROrderItemData> fromList(ArrayList<VROrderRes.VROrderItemModel> list) {
        ArrayList<VROrderItemData> result = new ArrayList<>();
        for (VROrderRes.VROrderItemModel model : list) {
            result.add(VROrderItemData.from(model));
        }
        return result;
    }
}
