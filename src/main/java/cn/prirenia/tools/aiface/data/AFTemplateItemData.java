/*
 * Serializable view item for one template, built from the list model by wrapFrom or wrapFromList,
 * which turn the server's is_vip flag into a boolean. newTestItem builds a fixed sample that has
 * no video path.
 */
package cn.prirenia.tools.aiface.data;

import cn.prirenia.tools.aiface.model.AFTemplateListRes;

import java.io.Serializable;
import java.util.ArrayList;

public class AFTemplateItemData implements Serializable {

    public AFTemplateItemData() {
        // Items are not VIP-only until wrapFrom or newTestItem sets vipRequire.
        vipRequire = false;
    }

    public String templateId;
    public String coverPath;
    public String videoPath;
    public String hits;
    public boolean vipRequire;

    /**
     * The sample leaves videoPath null, so code that plays video must handle that.
     */
    public static AFTemplateItemData newTestItem() {
        AFTemplateItemData data = new AFTemplateItemData();
        data.templateId = "1";
        data.coverPath = "https://images.example/static/uploads/images/2021/01/3fc02c2a654d0c84af55c996a442aee9.jpg";
        data.hits = "23235";
        data.vipRequire = true;
        return data;
    }

    public static ArrayList<AFTemplateItemData> wrapFromList(ArrayList<AFTemplateListRes.AFTemplateItemModel> list) {
        ArrayList<AFTemplateItemData> list1 = new ArrayList<>();
        // A null list throws NullPointerException; an empty list yields an empty result.
        for (AFTemplateListRes.AFTemplateItemModel temp : list) {
            list1.add(wrapFrom(temp));
        }
        return list1;
    }

    public static AFTemplateItemData wrapFrom(AFTemplateListRes.AFTemplateItemModel itemModel) {
        AFTemplateItemData data = new AFTemplateItemData();
        data.templateId = itemModel.id;
        data.coverPath = itemModel.cover;
        data.videoPath = itemModel.video_path;
        data.hits = itemModel.hits;
        // Only the exact value "2" marks a template as VIP-only; "1", null or any other value
        // leaves it false.
        data.vipRequire = "2".equals(itemModel.is_vip);
        return data;
    }

}
