/*
 * Converts category models from the network into serializable items and keeps a converted list in
 * UserDefaults as JSON under a single key. saveToDefaults and resumeFromDefaults round-trip that
 * list through JSON, so only fields that serialise, here id and name, survive.
 */
package cn.prirenia.tools.aiface.data;

import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.tools.aiface.model.AFCategoryRes;

import java.io.Serializable;
import java.util.ArrayList;

public class AFCategoryItemData implements Serializable {

    /**
     * Only id and name are copied from the model.
     */
    public static AFCategoryItemData wrapFrom(AFCategoryRes.AFCategoryItemModel itemModel) {
        AFCategoryItemData data = new AFCategoryItemData();
        data.id = itemModel.id;
        data.name = itemModel.name;
        return data;
    }

    public static ArrayList<AFCategoryItemData> wrapFromList(ArrayList<AFCategoryRes.AFCategoryItemModel> list) {
        ArrayList<AFCategoryItemData> list1 = new ArrayList<>();
        // A null list throws NullPointerException; an empty list yields an empty result.
        for (AFCategoryRes.AFCategoryItemModel temp : list) {
            list1.add(wrapFrom(temp));
        }
        return list1;
    }

    public static void saveToDefaults(ArrayList<AFCategoryItemData> dataList) {
        UserDefaults.putJson("ai_face_category_list", dataList);
    }

    public static ArrayList<AFCategoryItemData> resumeFromDefaults() {
        // The array-backed result is cast unchecked to a raw ArrayList, so element types are only
        // checked when items are read.
        return (ArrayList) UserDefaults.getArrayFromJson("ai_face_category_list", AFCategoryItemData[].class);
    }

    public String id;
    public String name;

}
